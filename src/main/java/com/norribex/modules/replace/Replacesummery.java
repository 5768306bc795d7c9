/*
 * Dialog that summarises the products picked for return and submits them. onCreate takes the
 * product list from the arguments. onCreateView shows the product count and the quantity total,
 * and joins the ids and quantities into comma-separated strings. The order button requires a
 * remark and then asks for confirmation. Yes posts the ids, quantities, customer id and remark as
 * JSON to Config.returnOrder, and the outcome is reported in a dialog.
 */
package com.norribex.modules.replace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.replace.models.ProductDetails;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.util.ArrayList;

import org.json.JSONObject;

public class Replacesummery  extends DialogFragment {
    HomeActivity parent;
    View view;
    Button btnOrder;
    ArrayList<ProductDetails> cartPro;
    TextView totalProduct;

    /**
     * product_id and qty are built with a leading comma, e.g. ",12,15", and the first character is
     * cut off when they are posted.
     */
    String product_id = "";
    String qty = "";
    String customer_id = "";
    TextView totalQty;
    EditText remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.orderSummaryreplace));
        // The list is expected under "ListObject", the key Returnfragment uses. If no arguments
        // were set, getArguments() returns null and this line throws.
        cartPro = (ArrayList<ProductDetails>) getArguments().getSerializable("ListObject");

    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();


    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.summerypopupofreolace, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.orderSummaryreplace));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent, view);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);
        // requestFeature must run before the dialog's content view is set, so the title bar is
        // removed here rather than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        btnOrder = (Button)view.findViewById(R.id.btnOrder);
        totalProduct = (TextView)view.findViewById(R.id.totalProduct);
        totalQty = (TextView)   view.findViewById(R.id.totalQty);
        remark = (EditText)view.findViewById(R.id.editText_remark);
        customer_id = ((NorriBex)parent.getApplicationContext()).session.getUserid();

        // When the session holds no user id, the fixed id shown is sent as the customer id.
        if(customer_id ==null)
            customer_id = "7013";
        totalProduct.setText(""+cartPro.size());
        int qtySum = 0;
        // Example: with ids 12 and 15 and qtys "2" and "3", product_id becomes ",12,15", qty
        // becomes ",2,3" and qtySum becomes 5. A non-numeric qty makes parseInt throw.
        for (int i = 0;i < cartPro.size();i++)
        {
            ProductDetails pro = cartPro.get(i);
            product_id = product_id + "," + pro.getEntity_id();
            qty = qty+ "," + pro.getQty();
            qtySum = qtySum + Integer.parseInt(pro.getQty());
        }
        totalQty.setText(""+qtySum);
        btnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty remark, nothing is sent; the field gets focus and an error message
                // instead.
                if(remark.getText().length()==0)
                {
                    remark.requestFocus();
                    remark.setError("Please enter Your Remark");
                }
                else {


                    AlertDialog.Builder builder = new AlertDialog.Builder(parent);
                    builder.setMessage("Do you want to return the product?")
                            .setCancelable(false)
                            .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        JSONObject valueObject = new JSONObject();
                                        // substring(1) drops the leading comma, so ",12,15"
                                        // becomes "12,15". With an empty list the string is "", so
                                        // substring(1) throws and the catch shows the failure
                                        // message.
                                        valueObject.put("product_id", product_id.substring(1,product_id.length()));
                                        valueObject.put("qty", qty.substring(1,qty.length()));
                                        valueObject.put("customer_id", customer_id);
                                        valueObject.put("remark", ""+remark.getText().toString());
                                        String jsonResponse = HttpURLUtility.postData(Config.returnOrder, valueObject.toString()).toString().trim();
                                        // Success is judged only by the trimmed reply being two
                                        // characters long, such as "[]". Any other reply counts as
                                        // a failed return.
                                        if (jsonResponse.length() == 2)//JSONArray
                                        {
                                            Utility.showDialogwelcome(parent,"Return Sucessfully");
                                            // After a successful return, HomeCategory replaces the
                                            // content of flContent.
                                            Utility.replaceFragment(new HomeCategory(), R.id.flContent, parent.fragmentManager, true);
                                        } else {
                                            Utility.showDialogwelcome(parent, parent.getString(R.string.Returnunsucessable));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Utility.showDialogwelcome(parent, parent.getString(R.string.Returnunsucessable));
                                    }
                                }
                            });
                    // No only closes the confirmation; nothing is posted.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });

                    AlertDialog alert = builder.create();

                    alert.show();


                }
            }
        });
        return view;
    }
}
