/*
 * Form fragment for personal details that, as a DataUpdate, copies what was typed into the host
 * HomeActivity's bda_* fields. onCreate stores the host, and onCreateView binds the fields and
 * sets the heading and background. setData reads the EditTexts that onCreateView assigned, so it
 * works only after the view has been created. The fields are static, so every instance and any
 * other class in the app reach the same views.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

public class Personal_details extends Fragment implements DataUpdate {

    HomeActivity parent;
    /**
     * Static fields point at the views of the most recently created layout, not at those of a
     * particular instance.
     */
    public static EditText txtFullName, txtBdaEmail, txtBdaAddress, txtBdaAddressLine, txtBdaPinCode,
            txtBdaCity, txtBdaPanCardNo, txtbda_id_proof, txtbda_id_proofno,txtBdacontactno,number_id;


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.personal_details, container, false);

        Utility.toolbar(parent, this);
        txtFullName = (EditText) layout.findViewById(R.id.txtFullName);
        txtBdaEmail = (EditText) layout.findViewById(R.id.txtBdaEmail);
        txtBdaAddress = (EditText) layout.findViewById(R.id.txtBdaAddress);
        txtBdaAddressLine = (EditText) layout.findViewById(R.id.txtBdaAddressLine);
        txtBdaPinCode = (EditText) layout.findViewById(R.id.txtBdaPinCode);
        txtBdaCity = (EditText) layout.findViewById(R.id.txtBdaCity);
        txtBdaPanCardNo = (EditText) layout.findViewById(R.id.txtBdaPanCardNo);
        txtbda_id_proof = (EditText) layout.findViewById(R.id.txtbda_id_proof);
        txtbda_id_proofno = (EditText) layout.findViewById(R.id.txtbda_id_proofno);
        txtBdacontactno = (EditText) layout.findViewById(R.id.txtBdaConatctNo);

        Utility.hideCircularMenu(parent, layout);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_register_heading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);


        number_id = (EditText)layout.findViewById(R.id.txt_numberid);
        // The number field is prefilled with the +91 country calling code.
        number_id.setText("+91");

        parent.searchBar.setVisibility(View.INVISIBLE);

        return layout;
    }


    @Override
    public void setData() {

        parent.bda_id_proof_name = txtbda_id_proof.getText().toString();
        parent.bda_id_proof_no = txtbda_id_proofno.getText().toString();
        parent.bda_pan_card_no = txtBdaPanCardNo.getText().toString();
        parent.bda_city = txtBdaCity.getText().toString();
        parent.bda_address = txtBdaAddress.getText().toString();
        parent.bda_address_line1 = txtBdaAddressLine.getText().toString();
        parent.bda_email = txtBdaEmail.getText().toString();
        parent.bda_name = txtFullName.getText().toString();
        parent.bda_pincode = txtBdaPinCode.getText().toString();
    }
}
