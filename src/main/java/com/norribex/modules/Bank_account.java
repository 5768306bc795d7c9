/*
 * Collects bank details and a password on the last step of a registration flow, checks them
 * together with the fields of the Personal_details step, and posts the combined record to the
 * registration endpoint. The button handler checks fields in a fixed order and stops at the first
 * failure. When the failing field belongs to Personal_details, it also switches the host's pager
 * back to the first page. When every check passes, it copies the bank data and password into
 * fields of the HomeActivity host and starts RegisterAsync, which builds the body with getAPrams
 * off the main thread and then either opens Bda_login or shows the server's message.
 */
package com.norribex.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.io.JSONTaskField;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Bank_account extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Host activity, assigned in onCreate; onCreateView, the click handler and RegisterAsync all
     * read host fields through it, so onCreate must have run first.
     */
    HomeActivity parent;
    Spinner spnrAccountType;
    TextView txt_checkbox;
    CheckBox checkbox_agree;
    EditText txtBankAccountNo,txtBankName,txtIFSCNo,txtBdaPassword,txtBdaConfirmPassword;
    String reposnseHeader="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast has no check, so this fragment can only be hosted by HomeActivity; any other
        // host fails here with a ClassCastException.
        parent =(HomeActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.bank_details, container, false);

        Utility.toolbar(parent,Bank_account.this);
        spnrAccountType=(Spinner)rootView.findViewById(R.id.spnrAccountType);
        // These widgets belong to the host, not to this fragment's layout, so they stay changed
        // after this screen is replaced unless another screen resets them.
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent,rootView);
        // The three labels fill the spinner, and whichever label is selected is passed to
        // onItemSelected.
        List<String> list = new ArrayList<String>();
        list.add("Saving");
        list.add("Current");
        list.add("Salary Account");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(),
                R.layout.spinnertext, list);
        dataAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);
        Button btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
        txtBankAccountNo = (EditText)rootView.findViewById(R.id.txtBankAccountNo);
        txtBankName = (EditText)rootView.findViewById(R.id.txtBankName);
        txtIFSCNo = (EditText)rootView.findViewById(R.id.txtIFSCNo);
        txtBdaPassword= (EditText)rootView.findViewById(R.id.txtBdaPassword);
        txtBdaConfirmPassword=(EditText)rootView.findViewById(R.id.txtBdaConfirmPassword);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks form one else-if chain, so each click reports only the first failing
                // field. The Personal_details fields are read through static references, so that
                // step's views must already exist when this button is pressed.
                if(Personal_details.txtFullName.length()==0)
                {
                    Personal_details.txtFullName.requestFocus();
                    // Switching the pager to page 0 puts the Personal_details step on screen, so
                    // the error set on its field is visible.
                    parent.pager.setCurrentItem(0);
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtFullName.setError("Please Enter Full Name");
                    Personal_details.txtFullName.requestFocus();
                }
                else if(Personal_details.txtBdaEmail.length()==0)
                {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaEmail.setError("Please Enter EmailAddress");
                    parent.pager.onSaveInstanceState();
                }
                else if(!Personal_details.txtBdaEmail.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+"))
                {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaEmail.setError(" Email Address of form you@domain.com");
                    parent.pager.onSaveInstanceState();
                }
                else if(Personal_details.txtBdacontactno.length()==0)
                {
                    Personal_details.txtBdacontactno.requestFocus();
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdacontactno.setError("Please Enter Mobile No");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdacontactno.requestFocus();

                }
                else if(!Personal_details.txtBdacontactno.getText().toString().trim().matches("[0-9]{10}"))
                {
                    // Exactly ten digits are required after trimming; "+919876543210" fails on
                    // both the plus sign and its length.
                    Personal_details.txtBdacontactno.requestFocus();
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdacontactno.setError(" Enter Valid Mobile no");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdacontactno.requestFocus();
                }
                else if(Personal_details.txtBdaAddress.length()==0){
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaAddress.setError("Please Enter Your Address");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdaAddress.requestFocus();
                }
                else if(Personal_details.txtBdaPinCode.length()!=6){
                    // Only the length is tested, so an empty field and "12345" both land here, and
                    // six letters would pass.
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaPinCode.setError("Please Enter valid Pin code");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdaPinCode.requestFocus();
                }
                else if(Personal_details.txtBdaCity.length()==0){
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtBdaCity.setError("Please Enter city");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtBdaCity.requestFocus();
                }
                else if(Personal_details.txtbda_id_proof.length()==0)
                {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtbda_id_proof.setError("Please Enter Id Proof Name");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtbda_id_proof.requestFocus();
                }
               else if(Personal_details.txtbda_id_proofno.length()==0)
                {
                    parent.pager.setCurrentItem(0);
                    Personal_details.txtbda_id_proofno.setError("Please Enter Id Proof Number");
                    parent.pager.onSaveInstanceState();
                    Personal_details.txtbda_id_proofno.requestFocus();
                }
                else if (txtBankAccountNo.length()==0) {
                    // Errors from here on are on this page's own fields, so the pager is left
                    // where it is.
                    txtBankAccountNo.setError("Please Enter Account Number");
                } else if (txtBankAccountNo.length()<11) {
                    // Any length from 1 to 10 is rejected and 11 or more passes, with no check on
                    // which characters were typed.
                    txtBankAccountNo.requestFocus();
                    txtBankAccountNo.setError("Please Enter Valid Account Number");
                }
                else if (txtBankName.length()==0) {
                    txtBankName.requestFocus();
                    txtBankName.setError("Please Enter  Bank Name");
                }
                else if (txtIFSCNo.length()==0) {
                    txtIFSCNo.requestFocus();
                    txtIFSCNo.setError("Please Enter IFSC Code");
                }
                else if (txtBdaPassword.length()==0) {
                    txtBdaPassword.requestFocus();
                    txtBdaPassword.setError("Please Enter Password");
                }
                else if (txtBdaPassword.length()<6) {
                    txtBdaPassword.requestFocus();
                    txtBdaPassword.setError("Please Enter at least 6 character ");
                }
                else if (txtBdaConfirmPassword.length()==0) {
                    txtBdaConfirmPassword.requestFocus();
                    txtBdaConfirmPassword.setError("Please Enter Confirm Password");
                }
                else if(!txtBdaPassword.getText().toString().equals(txtBdaConfirmPassword.getText().toString())) {
                    // The two texts are compared untrimmed, so a trailing space in only one field
                    // counts as a mismatch.
                    txtBdaConfirmPassword.setError("Password mismatch");
                }
                else
                {
                    // These values are stored on the host just before the request. Assigning
                    // bank_details here overwrites the label the spinner last wrote, so the typed
                    // bank name is what getAPrams sends.
                    parent.bda_bank_account_no=txtBankAccountNo.getText().toString();
                    parent.bda_ifsc_code=txtIFSCNo.getText().toString();
                    parent.password=txtBdaPassword.getText().toString();
                    parent.bank_details=txtBankName.getText().toString();
                    registerDetails();
                }
            }
        });
        spnrAccountType.setAdapter(dataAdapter);
        // Once registered, the listener writes each selected account type into
        // parent.bank_details, the same host field that later carries the bank name.
        spnrAccountType.setOnItemSelectedListener(this);
        return rootView;
    }

    private void registerDetails()
    {
        new RegisterAsync().execute();
    }

    /**
     * The request runs in doInBackground, while onPreExecute and onPostExecute run on the main
     * thread, so the dialog and the fragment change happen there.
     */
    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject>
    {
        ProgressDialog progressBar;
        JSONObject responseObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to the host activity and is dismissed in onPostExecute whatever
            // the outcome.
            progressBar=new ProgressDialog(parent);
            progressBar.setMessage("Updating ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            JSONObject obj=getAPrams();
            // getAPrams reads the EditText contents from this background thread, and the cast
            // assumes postData hands back a JSONObject.
            responseObj =(JSONObject)new JSONTaskField(Config.registerUrl,obj,parent.getApplicationContext()).postData();
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (progressBar.isShowing())
            {
                progressBar.dismiss();
            }
            // Success is recognised only by this exact message text; any other text, including
            // other wording of success, goes to the dialog branch.
            if(getErrorMsg(result).equals("Register Successfully !!"))
            {
               Toast.makeText(parent.getApplicationContext(),"Registered Successfully",Toast.LENGTH_SHORT).show();
                Utility.replaceFragment(new Bda_login(), R.id.flContent, parent.fragmentManager,false);
            }
            else
            {
                // For a null result or a missing message key, getErrorMsg returns the exception's
                // text, and that text is what the dialog shows.
                Utility.showDialogwelcome(parent, getErrorMsg(result));
            }
        }
    }

    /**
     * Builds the registration body from both steps, and the "" + prefix turns each value into a
     * String. parent_bda and bda_state are always sent empty and status is always "Enabled". The
     * second address line and the PAN number are sent without having been checked.
     */
    private JSONObject getAPrams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("bda_name", "" + Personal_details.txtFullName.getText().toString());
            obj.put("bda_email","" + Personal_details.txtBdaEmail.getText().toString());
            obj.put("bda_mobile_no", "" + Personal_details.txtBdacontactno.getText().toString());
            obj.put("bda_address", "" + Personal_details.txtBdaAddress.getText().toString());
            obj.put("bda_address_line1","" + Personal_details.txtBdaAddressLine.getText().toString());
            obj.put("parent_bda","");
            obj.put("bda_pincode","" + Personal_details.txtBdaPinCode.getText().toString());
            obj.put("bda_state","");
            obj.put("bda_city","" + Personal_details.txtBdaCity.getText().toString());
            obj.put("bda_pan_card_no","" + Personal_details.txtBdaPanCardNo.getText().toString());
            obj.put("bda_id_proof_name","" + Personal_details.txtbda_id_proof.getText().toString());
            obj.put("bda_id_proof_no","" + Personal_details.txtbda_id_proofno.getText().toString());
            // The bank name comes from the host field set in the click handler, while the account
            // number, IFSC code and password are read again from the views.
            obj.put("bda_bank_name","" + parent.bank_details);
            obj.put("bda_bank_account_no","" + txtBankAccountNo.getText().toString());
            obj.put("bda_ifsc_code","" + txtIFSCNo.getText().toString());
            obj.put("password", "" + txtBdaPassword.getText().toString());
            obj.put("status", "Enabled");
        } catch (JSONException e) {
            // If a put fails, the keys added before it are still returned and posted.
            e.printStackTrace();
        }
        return obj;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The parameter named parent shadows the field, so this.parent is needed to reach the
        // host; choosing "Current", for example, stores "Current" in bank_details.
        this.parent.bank_details=parent.getItemAtPosition(position).toString();
    }

    /**
     * Returns the response's message field. A null result or a missing key throws, and the catch
     * returns the exception's toString() instead, so callers always get a non-null string.
     */
    public String getErrorMsg(JSONObject result)
    {
        String result_data = "";
        try {
            result_data = result.getString("message");
        } catch (Exception err) {
            result_data = err.toString();
        }
        return result_data;
    }
    
    /**
     * With nothing selected, bank_details keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
