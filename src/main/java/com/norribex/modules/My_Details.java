/*
 * Lets the signed-in user view and edit their profile, with the form shaped by the session's login
 * type. onCreateView fills the fields from the NorriBex application session. "bda_login" users see
 * email and BDA number but no shop fields, while other users see shop name, adhar number and
 * photos loaded with Picasso. Submit checks name and address, then getparms builds a body per
 * login type, and either updateBda (UpdateBdaAsync) or UpdateRetailer (JSONTask) sends it. Session
 * values and the activity's username header change only after a successful reply, so a failed
 * request leaves them as they were.
 */
package com.norribex.modules;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.io.JSONTask;
import com.norribex.io.UpdateBdaAsync;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Utility;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class My_Details extends Fragment {
    HomeActivity parent;
    View view;

    EditText edt_mobile,edt_shopname, edt_ownername, edt_email, edt_address, edt_shopcat, edt_BdaNo, edt_adharNo, edt_password, edt_cfmpassword;
    TextView txt_cfmpassword, txt_password, txt_shopname, txtShopcat, txtShopcategory, txtemail, tv_address, txtBdaNo ,txtadhar;
    Button my_btnSubmit, my_btnBack;
    LinearLayout emailLayer;
    CheckBox txt_passwords_link;
 final   String emailPattern = "[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+", mobilePattern = "[0-9]{10}";

    CircleImageView profilepic1;
    ImageView shoppic1;
    ImageView shoppic2;
    ImageView shoppic3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host's header is set here, once per fragment instance and before any view exists;
        // getActivity() must be a HomeActivity.
        parent = (HomeActivity) getActivity();

        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.mydetails));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);

    }
           @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState){
            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.my_details, null);

            Utility.toolbar(parent, this);

            edt_shopname = (EditText) view.findViewById(R.id.edt_shopname);
            edt_ownername = (EditText) view.findViewById(R.id.edt_ownername);
            edt_email = (EditText) view.findViewById(R.id.edt_email);
            edt_mobile= (EditText) view.findViewById(R.id.txtOwnerNo);
            edt_address = (EditText) view.findViewById(R.id.edt_address);
            edt_shopcat = (EditText) view.findViewById(R.id.edt_shopcat);
            txtShopcategory = (TextView) view.findViewById(R.id.txtShopcategory);
            txt_shopname = (TextView) view.findViewById(R.id.txtShopname);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            txtShopcat = (TextView) view.findViewById(R.id.txtShopcat);
            txtemail = (TextView) view.findViewById(R.id.txt_email);
            my_btnSubmit = (Button) view.findViewById(R.id.my_btnsave);
            my_btnBack = (Button) view.findViewById(R.id.my_btnback);

            emailLayer = (LinearLayout) view.findViewById(R.id.emailLayer);
            edt_BdaNo = (EditText) view.findViewById(R.id.edt_BdaNo);
            txtBdaNo = (TextView) view.findViewById(R.id.txtBdaNo);
            txtadhar = (TextView) view.findViewById(R.id.txtadhar);
            edt_adharNo = (EditText) view.findViewById(R.id.edt_adharNo);
            Utility.hideCircularMenu(parent, view);


            // A stored name that contains "null" anywhere, such as "null" or "x null", is left out
            // completely rather than shown in part.
            if (!((NorriBex) parent.getApplicationContext()).session.getUserName().contains("null")) {
                edt_ownername.append(((NorriBex) parent.getApplicationContext()).session.getUserName());

            }
            edt_shopname.setText(((NorriBex) parent.getApplicationContext()).session.getShopname());


            profilepic1 = (CircleImageView) view.findViewById(R.id.profilepic1);
            shoppic1 = (ImageView) view.findViewById(R.id.shoppic1);
            // Local drawable shown in each shop image unless a Picasso load below replaces it.
            shoppic1.setImageResource(R.drawable.babaimage);
            shoppic2 = (ImageView) view.findViewById(R.id.shoppic2);
            shoppic2.setImageResource(R.drawable.babaimage);
            shoppic3 = (ImageView) view.findViewById(R.id.shoppic3);
            shoppic3.setImageResource(R.drawable.babaimage);
            // If any session getter here returns null, the NullPointerException is caught below
            // and the rest of this block is skipped, while the view is still built.
            try {
                if (!((NorriBex) parent.getApplicationContext()).session.getLogin_type().toString().equals("bda_login")) {

                    String adharnumber = ((NorriBex) parent.getApplicationContext()).session.getAadhar();
                    // Both a Java null and the literal text "null" count as no stored number.
                    if (adharnumber != null && !adharnumber.equals("null")) {
                        edt_adharNo.setText(adharnumber);
                    }


                    String RegURLProfilePic = ((NorriBex) parent.getApplicationContext()).session.getprofilepic();
                    String RegURLShopPic1 = ((NorriBex) parent.getApplicationContext()).session.getshoppic1();
                    String RegURLShopPic2 = ((NorriBex) parent.getApplicationContext()).session.getshoppic2();
                    String RegURLShopPic3 = ((NorriBex) parent.getApplicationContext()).session.getshoppic3();

                    if (RegURLProfilePic == null) {
                        edt_BdaNo.setVisibility(View.GONE);
                        txtBdaNo.setVisibility(View.GONE);
                    } else {
                        try {
                            // Each load shows the defaults drawable while loading and on failure;
                            // fit() waits until the view is measured, and centerInside keeps the
                            // aspect ratio.
                            Picasso.with(parent)
                                    .load(RegURLProfilePic)
                                    .placeholder(R.drawable.defaults)
                                    .fit()
                                    .centerInside()
                                    .error(R.drawable.defaults)
                                    .into(profilepic1);

                            Picasso.with(parent)
                                    .load(RegURLShopPic1)
                                    .placeholder(R.drawable.defaults)
                                    .fit()
                                    .centerInside()
                                    .error(R.drawable.defaults)
                                    .into(shoppic1);

                            Picasso.with(parent)
                                    .load(RegURLShopPic2)
                                    .placeholder(R.drawable.defaults)
                                    .fit()
                                    .centerInside()
                                    .error(R.drawable.defaults)
                                    .into(shoppic2);

                            Picasso.with(parent)
                                    .load(RegURLShopPic3)
                                    .placeholder(R.drawable.defaults)
                                    .fit()
                                    .centerInside()
                                    .error(R.drawable.defaults)
                                    .into(shoppic3);
                        } catch (Exception x) {
                            // An exception thrown by one load stops the loads after it, but the
                            // BDA fields below are still made visible.
                            Log.d("Tag", "Error***" + x);
                            x.printStackTrace();
                        }
                        edt_BdaNo.setVisibility(View.VISIBLE);
                        txtBdaNo.setVisibility(View.VISIBLE);
                    }


                } else {
                    // BDA users get no shop category, photos or adhar field, only the BDA number.
                    txtShopcat.setVisibility(View.GONE);
                    edt_shopcat.setVisibility(View.GONE);
                    profilepic1.setVisibility(View.GONE);
                    shoppic1.setVisibility(View.GONE);

                    shoppic2.setVisibility(View.GONE);
                    shoppic3.setVisibility(View.GONE);
                    edt_BdaNo.setVisibility(View.VISIBLE);
                    txtBdaNo.setVisibility(View.VISIBLE);
                    edt_adharNo.setVisibility(View.GONE);
                    txtadhar.setVisibility(View.GONE);
                }
            } catch (Exception ea) {
                ea.printStackTrace();

            }


            // Second pass over the BDA number: for non-BDA users the stored value alone decides
            // visibility. For example, a profile picture present with a bdano of "null" still ends
            // hidden.
            try {
                if (!((NorriBex) parent.getApplicationContext()).session.getLogin_type().toString().equals("bda_login")) {
                    // If getBdano() returns null, the exception is caught below and the address is
                    // then not filled either.
                    if (((NorriBex) parent.getApplicationContext()).session.getBdano().equals("null")) {
                        edt_BdaNo.setVisibility(View.GONE);
                        txtBdaNo.setVisibility(View.GONE);
                    } else {
                        edt_BdaNo.setText(((NorriBex) parent.getApplicationContext()).session.getBdano());
                        edt_BdaNo.setVisibility(View.VISIBLE);
                        txtBdaNo.setVisibility(View.VISIBLE);
                    }
                } else {
                    txtShopcat.setVisibility(View.GONE);
                    edt_shopcat.setVisibility(View.GONE);


                    edt_BdaNo.setVisibility(View.VISIBLE);
                    txtBdaNo.setVisibility(View.VISIBLE);

                    edt_BdaNo.setText(((NorriBex) parent.getApplicationContext()).session.getBdano());
                }
                // A stored literal "null" address shows as an empty field, which then fails the
                // address check on submit.
                if (((NorriBex) parent.getApplicationContext()).session.getShopAddress().toString().equals("null")) {
                    edt_address.setText("");
                }
                else
                {
                    edt_address.setText(((NorriBex) parent.getApplicationContext()).session.getShopAddress());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Filled for every login type, though BDA users never see this field.
            edt_shopcat.setText(((NorriBex) parent.getApplicationContext()).session.getShopCategory());

            // BDA users see email and mobile in emailLayer and lose the shop name and category
            // label; everyone else sees only the mobile number.
            if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                edt_email.setText(((NorriBex) parent.getApplicationContext()).session.getEmailid());
                edt_mobile.setText(((NorriBex) parent.getApplicationContext()).session.getMobilenumber());
                emailLayer.setVisibility(View.VISIBLE);
                txtShopcategory.setVisibility(View.GONE);
                edt_shopname.setVisibility(View.GONE);
                txt_shopname.setVisibility(View.GONE);


            } else {
                edt_mobile.setText(((NorriBex) parent.getApplicationContext()).session.getMobilenumber());
                emailLayer.setVisibility(View.GONE);
            }

            my_btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utility.replaceFragment(new HomeCategory(), R.id.flContent, getFragmentManager(), true);

                }
            });


            my_btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first empty field, name before address, gets focus and an error.
                    // Length counts spaces, so whitespace-only text passes.
                    if (edt_ownername.getText().length() == 0) {
                        edt_ownername.requestFocus();
                        edt_ownername.setError("Enter your Name");
                    } else if (edt_address.getText().length() == 0) {
                        edt_address.requestFocus();
                        edt_address.setError("Enter your Address Please");
                    }  else {

                        // Only "bda_login" and "reatiler_login" send anything; any other login
                        // type passes the checks and nothing happens.
                        if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {

                            updateBda();
                            Log.d("message", "messagebdamessagebda");

                        } else if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                            new UpdateRetailer().execute();
                            Log.d("message", "xyzmessage");

                        }
                    }
                }

            });

            return view;
        }

    /**
     * Sends the BDA profile update. The local session name and address change only when the reply
     * is non-null and has no "error" key.
     */
    private void updateBda() {
        // Built from the fields at click time and used only for the header name below; the task
        // gets its own getparms() result, built from the same fields.
        final JSONObject jsonObject = getparms();
        new UpdateBdaAsync(parent.getApplicationContext(),getparms()) {
            // Created when the anonymous task is built, on the UI thread that calls updateBda.
            ProgressDialog progressBar = new ProgressDialog(parent);

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setMessage("Loading ...");
                progressBar.show();
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }

                // Without a reply, or with an "error" in it, nothing was saved. Otherwise the
                // session and header are updated from the edit fields.
                try {
                    // The dialog is already dismissed, so on failure only the error message
                    // remains and nothing is saved locally.
                    if (result == null || result.has("error")) {
                        Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                        return;
                    }
                    ((NorriBex) parent.getApplicationContext()).session.setUserName(edt_ownername.getText().toString());
                    ((NorriBex) parent.getApplicationContext()).session.setShopAddress(edt_address.getText().toString());
                    // The header shows the name that was sent, not one from the reply. BDA users
                    // see just that name, while retailers see first and last name.
                    parent.txtusername.setText("" + jsonObject.getString("bda_name"));
                    Toast.makeText(parent, "Updated Successfully", Toast.LENGTH_LONG).show();
                }catch (JSONException ex){
                    ex.printStackTrace();
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                }
            }
        }.execute();
    }




    /**
     * Builds the update body from the edit fields, with keys set by login type. Every value is
     * forced to a string: a BDA user with name X, address Y and user id 7 gives
     * {"bda_name":"X","bda_address":"Y","bda_id":"7"}.
     */
    private JSONObject getparms() {
        JSONObject jsonObject = new JSONObject();
        try {
            if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                jsonObject.put("bda_name", "" + edt_ownername.getText().toString());
                jsonObject.put("bda_address", "" + edt_address.getText().toString());
                jsonObject.put("bda_id", "" + ((NorriBex) parent.getApplicationContext()).session.getUserid());

            } else {
                // The non-BDA body carries no user id; UpdateRetailer puts the id in the URL
                // instead.
                jsonObject.put("firstname", "" + edt_ownername.getText().toString());
                jsonObject.put("shop_name", "" + edt_shopname.getText().toString());
                jsonObject.put("shop_address", "" + edt_address.getText().toString());
                jsonObject.put("adhar_card_number", "" + edt_adharNo.getText().toString());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * Sends the retailer update off the UI thread. doInBackground builds the body, posts it
     * through JSONTask and keeps the returned status string in responseStatus for onPostExecute.
     * The task's result is the request object, not a server reply.
     */
    class UpdateRetailer extends AsyncTask<Void, Void, JSONObject> {

        ProgressDialog progressBar = new ProgressDialog(parent);
        JSONObject reqObj = null;
        /**
         * Starts as an empty string. If updateRetailerData returns null, the equals call below
         * throws and the catch shows the same connection error.
         */
        String responseStatus = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }
        @Override
        protected JSONObject doInBackground(Void... params) {
            reqObj = getparms();
            // The URL is Config.getRetailerDetails followed by the user id as text, so an id of 42
            // gives that prefix with "42" appended.
            responseStatus = new JSONTask(Config.getRetailerDetails+((NorriBex)parent.getApplicationContext()).session.getUserid(), reqObj,parent.getApplicationContext()).updateRetailerData();
            return reqObj;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {

                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
                // Only the exact text "200" counts as success; "201" or any other value shows the
                // error and saves nothing.
                if (!responseStatus.equals("200")) {
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                    return;
                }
                ((NorriBex) parent.getApplicationContext()).session.setUserName(edt_ownername.getText().toString());
                ((NorriBex) parent.getApplicationContext()).session.setShopname(edt_shopname.getText().toString());
                ((NorriBex) parent.getApplicationContext()).session.setShopAddress(edt_address.getText().toString());
                ((NorriBex) parent.getApplicationContext()).session.setAadhar(edt_adharNo.getText().toString());


                // The header combines the entered first name with the stored last name, so "A" and
                // "B" give "A B".
                parent.txtusername.setText(""+(edt_ownername.getText().toString())+" "+((NorriBex) parent.
                        getApplicationContext()).session.getLastname());
                Toast.makeText(parent, "Updated Successfully", Toast.LENGTH_LONG).show();

            }
            catch (Exception ex){
                ex.printStackTrace();
                Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
            }
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false leaves every menu item selection unconsumed by this fragment.
        return false;
    }
}
