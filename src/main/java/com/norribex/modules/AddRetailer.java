/*
 * Collects a retailer's name, phone, shop address and pincode for the customer given in the
 * entity_id argument, and posts them as a new address. On submit it checks the fields in a fixed
 * order, and the first empty one gets focus and an error. When all are filled, getAddressParam
 * rebuilds the payload and resolves the city from the pincode service, and the result goes to the
 * retailer-address endpoint. A success message leads back to OnBehalfOff, while error responses
 * and exceptions are shown in a dialog. Both network calls are made directly in the click handler
 * and their results are used at once.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import org.json.JSONObject;

public class AddRetailer extends Fragment {
    HomeActivity parent;
    View view;
    Button btnSubmit;
    EditText txtFirstName, txtLastName, telephone, pincode, street, city;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_retailer, null);
        Utility.toolbar(parent, this);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        Utility.hideCircularMenu(parent, view);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.addnewaddress));

        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        txtFirstName = (EditText) view.findViewById(R.id.txtFirstName);
        txtLastName = (EditText) view.findViewById(R.id.txtLastName);
        telephone = (EditText) view.findViewById(R.id.telephone);
        pincode = (EditText) view.findViewById(R.id.pincode);
        street = (EditText) view.findViewById(R.id.street);
        // The arguments bundle must be present; with no arguments this throws
        // NullPointerException, and a missing key gives a null entity_id.
        final String entity_id = getArguments().getString("entity_id");


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of checks decides which field is flagged: first name, last name,
                // pincode, street, then telephone. Only emptiness is tested, so input that is just
                // spaces passes.
                if (txtFirstName.getText().length() == 0) {
                    txtFirstName.requestFocus();
                    txtFirstName.setError("Enter First Name!");
                } else if (txtLastName.getText().length() == 0) {
                    txtLastName.requestFocus();
                    txtLastName.setError("Please Enter Last Name");
                } else if (pincode.getText().length() == 0) {
                    pincode.requestFocus();
                    pincode.setError("Please Enter Pincode");
                } else if (street.getText().length() == 0) {
                    street.requestFocus();
                    street.setError("Please Enter Shop Address");
                }else if (telephone.getText().length()==0){
                    telephone.requestFocus();
                    telephone.setError("Please Enter Mobile No");
                }else {

                    try {
                        // getAddressParam reads these keys back, shop_address and pin_code among
                        // them, so renaming one here breaks that copy.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("first_name", txtFirstName.getText().toString());
                        jsonObject.put("last_name", txtLastName.getText().toString());
                        jsonObject.put("telephone", telephone.getText().toString());
                        jsonObject.put("shop_address", street.getText().toString());
                        jsonObject.put("pin_code", pincode.getText().toString());

                        // Replaces the form object with a new one that adds customer_id and city
                        // and stores shop_address under street.
                        jsonObject = getAddressParam(entity_id, jsonObject);
                        Log.d(":::", "OBJ::" + jsonObject);
                        // A city of two characters or fewer blocks the post with no message here;
                        // that includes the empty city stored when the pincode lookup fails, whose
                        // dialog comes from getAddressParam. If getAddressParam failed before city
                        // was put, get throws JSONException and the catch below shows the
                        // contact-admin dialog.
                        if (jsonObject.get("city").toString().length() > 2) {
                            JSONObject data = HttpURLUtility.postData(Config.bdacollectionReatailerAddress, jsonObject.toString());
                            // Success means the whole response text contains no "error" substring
                            // anywhere, in keys or in values.
                            if (!data.toString().contains("error")) {
                                String msg = data.get("message").toString();
                                Utility.showDialogwelcome(parent, msg);
                                // Shows the server message and then swaps OnBehalfOff into
                                // flContent.
                                Utility.replaceFragment(new OnBehalfOff(), R.id.flContent, parent.fragmentManager, true);
                            } else {
                                Utility.showDialogwelcome(parent, Utility.getErrorMsg(data.toString()));
                            }
                        }
                    } catch (Exception ex) {
                        Log.e("Error:::", ex.toString());
                        Utility.showDialogwelcome(parent, "Please contact admin for Retailer Address");
                    }

                }
            }
        });

        return view;

    }

    /**
     * Copies the form fields under the keys the endpoint uses and looks up the city for the
     * pincode. Exceptions are only logged, so the returned object can be partial; if the lookup
     * throws, city is absent and the caller's get("city") then throws.
     */
    public JSONObject getAddressParam(String entity_id, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("customer_id", entity_id);
            json.put("first_name", data.get("first_name"));
            json.put("last_name", data.get("last_name"));
            json.put("telephone", data.get("telephone"));
            json.put("street", data.get("shop_address"));
            json.put("pin_code", data.get("pin_code"));

            // The pincode is appended to the checker endpoint string as typed, with no encoding.
            JSONObject responseObj = HttpURLUtility.getRequestAddAddress(Config.pincodeChecker + data.get("pin_code"));
            Log.d("flag", "****responseObj:  " + responseObj);
            // Uses the same substring test as the caller. Any "error" in the response text takes
            // the failure branch, which stores an empty city so that the caller skips the post.
            if (!responseObj.toString().contains("error")) {
                json.put("city", "" + responseObj.getString("city_name"));
            } else {
                json.put("city", "");
                Utility.showDialogwelcome(parent, Utility.getErrorMsg(responseObj.toString()));
            }
        } catch (Exception ex) {
            Log.d("Error", ":  " + ex.toString());
        }
        return json;
    }

}
