/*
 * Runs the retailer sign-in screen inside a HomeActivity host and chains three steps. The login
 * click checks the input and starts OauthAsyncTask, which posts the credentials to
 * Config.loginURl. On success it stores the token pair in the application session and calls
 * getAccountDetails. getAccountDetails fills the session with profile, picture and shop fields,
 * loads cart items, rebuilds the left menu and moves on to the cart or to HomeCategory. The
 * "SIGNINRETAILER" preferences written by the remember-me checkbox are read into ischecked on each
 * login click, and that value later decides whether credentials go into "encrypt_details".
 */
package com.norribex.modules;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.io.CountryAsync;
import com.norribex.io.JSONTask;
import com.norribex.io.getAddressAsync;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Utility;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Retailer_Login extends Fragment {

    EditText emaiMobile, password;
    /**
     * Trimmed field text, captured again on every login click and on every checkbox toggle.
     */
    String shared_username, shared_password;

    CheckBox chkboxRememberMe;
    Button btnLogin,bdaLogin;
    HomeActivity parent;
    TextView txtForgotPassword, txtCreateAccount;
    View view;
    private ProgressBar spinner;
    JSONArray profilepics;
    /**
     * Copied from the "Checkbox" preference on each login click, before login() runs. It is
     * "checked", "notchecked", or "" when the box was never toggled, because the getString default
     * is "" and so it is never null when getAccountDetails compares it.
     */
    String ischecked;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity, or this cast throws ClassCastException. Every callback
        // below reaches the toolbar, fragment manager and session through this reference.
        parent = (HomeActivity) getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.retailer_login, null);

        Utility.toolbar(parent, this);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.retailerLoginHeading));
        // The colour string is ARGB, so this gives the content frame a semi-transparent white
        // background while the login screen is shown.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        spinner = (ProgressBar) view.findViewById(R.id.spinner);

        emaiMobile = (EditText) view.findViewById(R.id.txtEmailMobile);
        password = (EditText) view.findViewById(R.id.txtPassword);
        chkboxRememberMe = (CheckBox) view.findViewById(R.id.checkb);
        txtCreateAccount = (TextView) view.findViewById(R.id.txtCreateAccount);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        bdaLogin = (Button) view.findViewById(R.id.bdalogin);
        txtForgotPassword = (TextView) view.findViewById(R.id.txtForgotPassword);
        emaiMobile.setHintTextColor(getResources().getColor(R.color.colorEditText));
        password.setHintTextColor(getResources().getColor(R.color.colorEditText));

        txtCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager();

                // turnGPSOn assigns the static locationManager, so it must run before the next
                // line reads it. If GPS is off, only the prompt appears and registration stays
                // closed until the user taps again with GPS enabled.
                turnGPSOn();
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Utility.replaceFragment(new Retailer_Registration(), R.id.flContent, parent.fragmentManager, true);
                }
            }
        });

        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getForgot_Password();
            }
        });

        bdaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The "isFromOrder" argument is forwarded to Bda_login as "isFromOrderbda", so
                // that screen can tell it was reached from the order flow.
                if (getArguments() != null && getArguments().getBoolean("isFromOrder")) {
                    Bda_login bda_login = new Bda_login();
                    bundle.putBoolean("isFromOrderbda", true);
                    bda_login.setArguments(bundle);
                    Utility.replaceFragment(bda_login, R.id.flContent, parent.fragmentManager, true);
                } else {
                    Bda_login bda_login = new Bda_login();
                    bundle.putBoolean("isFromOrderbda", false);
                    Utility.replaceFragment(bda_login, R.id.flContent, parent.fragmentManager, true);
                }
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shared_username = emaiMobile.getText().toString().trim();
                shared_password = password.getText().toString().trim();
                // Reads the remember-me state saved by the checkbox listener below. Only the
                // "Checkbox" value is kept, in ischecked.
                SharedPreferences sharedata = getActivity().getSharedPreferences("SIGNINRETAILER", Context.MODE_PRIVATE);
                 ischecked = sharedata.getString("Checkbox", "");
                sharedata.getString("username", "");
                sharedata.getString("password", "");
                // Checks run in order and stop at the first failure: empty field, then a
                // phone-shaped value whose length is not 10, then an empty password. For example,
                // "98765" matches Patterns.PHONE with length 5 and is rejected. Text that is not
                // phone-shaped, such as an email address, passes the length check.
                if (emaiMobile.getText().toString().trim().equals("")) {
                    emaiMobile.requestFocus();
                    emaiMobile.setError("Enter your Mobile no");
                } else if (Patterns.PHONE.matcher(emaiMobile.getText().toString()).matches() && emaiMobile.getText().toString().length() != 10) {
                    emaiMobile.requestFocus();
                    emaiMobile.setError("Please Enter a valid Mobile number");
                } else if (password.getText().toString().trim().equals("")) {
                    password.requestFocus();
                    password.setError("Enter your Password");
                } else {
                    // The spinner shown here is hidden again in OauthAsyncTask.onPostExecute,
                    // whether the login succeeds or fails.
                    spinner.setVisibility(ProgressBar.VISIBLE);
                    login();
                }

            }
        });

        chkboxRememberMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each toggle writes the preferences at once, using whatever the fields hold at
                // that moment. Ticking the box before typing therefore stores empty strings.
                // Unticking stores "notchecked" and blanks both values.
                if (((CheckBox) view).isChecked()) {
                    System.out.println("checked is true");

                    shared_username = emaiMobile.getText().toString().trim();
                    shared_password = password.getText().toString().trim();
                    SharedPreferences sharedata = getActivity().getSharedPreferences("SIGNINRETAILER", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedata.edit();
                    edit.putString("Checkbox", "checked");
                    edit.putString("username", shared_username);
                    edit.putString("password", shared_password);
                    // commit writes synchronously, so the next login click's read of "Checkbox"
                    // sees this value.
                    edit.commit();
                } else {

                    SharedPreferences sharedata = getActivity().getSharedPreferences("SIGNINRETAILER", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedata.edit();
                    edit.putString("Checkbox", "notchecked");
                    edit.putString("username", "");
                    edit.putString("password", "");
                    edit.commit();
                    System.out.println("checked is not true");
                }
            }
        });

        Utility.hideCircularMenu(parent, view);

        return view;
    }

    /**
     * Opens Forgot_Password with "passwordtype" set to "retailer" and adds the replacement to the
     * back stack.
     */
    private void getForgot_Password() {

        Forgot_Password forgot_password = new Forgot_Password();
        Bundle bundle = new Bundle();
        try {
            bundle.putString("passwordtype", "retailer");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        forgot_password.setArguments(bundle);
        Utility.replaceFragment(forgot_password, R.id.flContent, parent.fragmentManager, true);
    }

    private void login() {
        new OauthAsyncTask().execute();
    }


    /**
     * An inner (non-static) task, so its callbacks reach the fragment's spinner, parent and fields
     * directly. responseObj stays null if the request or the cast fails, and onPostExecute treats
     * null as a failed login.
     */
    public class OauthAsyncTask extends AsyncTask<Void, Void, JSONArray> {
        private JSONArray responseObj;
        ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Animates the spinner's "progress" property from 0 to 250 over 10000 ms, slowing
            // toward the end.
            ObjectAnimator anim = ObjectAnimator.ofInt(Retailer_Login.this.spinner, "progress", 0, 250);
            anim.setDuration(10000);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();
        }

        @Override
        protected JSONArray doInBackground(Void... params) {

            try {
                JSONObject jsonObject = getAPrams();
                // The cast requires postData to return a JSONArray. Any other result throws here,
                // the catch below swallows it, and null is returned.
                responseObj = (JSONArray) new JSONTask(Config.loginURl, jsonObject,
                        parent.getApplicationContext()).postData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONArray response) {
            super.onPostExecute(response);
            spinner.setVisibility(View.GONE);
            try {
                if (response != null) {
                    // Element 0 containing "verifier_invalid" is the rejected-credentials case.
                    // Any other response is treated as the token pair.
                    if (response.get(0).toString().contains("verifier_invalid")) {
                        Utility.showDialogwelcome(parent, "Incorrect userID and password");
                    } else {

                        // Elements 0 and 1 are expected as "key=value" strings, and split("=")[1]
                        // keeps the text after the first "=". For example, "oauth_token=abc123"
                        // gives "abc123". A string with no "=" throws
                        // ArrayIndexOutOfBoundsException, which falls to the catch and shows the
                        // incorrect-credentials dialog.
                        String oauthToken = (String) response.get(0);
                        String secretToken = (String) response.get(1);
                        String finalAuth = oauthToken.split("=")[1];
                        ((NorriBex) parent.getApplicationContext()).session.setOauth_token(finalAuth);
                        String finalSecret = secretToken.split("=")[1];
                        ((NorriBex) parent.getApplicationContext()).session.setOauth_token_secret(finalSecret);
                        ((NorriBex) parent.getApplicationContext()).session.setLoggedin(true);
                        // The session is marked logged in before the account details are fetched.
                        // getAccountDetails then runs as a separate task that depends on this step
                        // having succeeded.
                        parent.showImageView();
                        getAccountDetails();
                    }

                } else {
                    Utility.showDialogwelcome(parent, "Incorrect userID and password");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialogwelcome(parent, "Incorrect userID and password");
            }
            // the response holds the oauth token and secret, so only its size is logged
            Log.d(":RES::", "res::" + (response != null ? response.length() : null));
        }
    }


    /**
     * Fetches Config.getRetailerDetails through a CountryAsync subclass and copies the returned
     * JSONObject into the application session. On failure it shows a dialog and returns, so the
     * login screen stays on the back stack. On success it pops this screen and navigates on.
     */
    private void getAccountDetails() {

        new CountryAsync(parent, Config.getRetailerDetails) {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                spinner.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected void onPostExecute(JSONObject response) {
                super.onPostExecute(response);
                spinner.setVisibility(View.GONE);
                ((NorriBex) parent.getApplicationContext()).session.setLogin_type("reatiler_login");
                try {
                    // firstname, lastname, email, username, id and adhar_card_number are all read
                    // with getString. A missing key throws JSONException, and the outer catch
                    // shows the connection dialog and skips navigation.
                    if (response != null) {
                        ((NorriBex) parent.getApplicationContext()).session.setUserName(response.getString("firstname"));
                        ((NorriBex) parent.getApplicationContext()).session.setLastname(response.getString("lastname"));
                        ((NorriBex) parent.getApplicationContext()).session.setEmail(response.getString("email"));
                        ((NorriBex) parent.getApplicationContext()).session.setMobilenumber(response.getString("username"));
                        ((NorriBex) parent.getApplicationContext()).session.setUserid(response.getString("id"));
                        ((NorriBex) parent.getApplicationContext()).session.setAadhar(response.getString("adhar_card_number"));
                        // A missing "profile_photo" key also throws to the outer catch. An empty
                        // array skips all picture handling, so the index-0 reads below only run
                        // when at least one entry exists.
                        if (response.getJSONArray("profile_photo").length() != 0) {

                            ((NorriBex) parent.getApplicationContext()).session.setProfilePicarray(response.getJSONArray("profile_photo"));
                            // This inner try keeps a failure in the profile-picture loop or the
                            // Picasso load from stopping the shop-picture assignments that follow.
                            try {
                                profilepics = response.getJSONArray("profile_photo");
                                for (int i = 0; i < profilepics.length(); i++) {
                                    JSONObject getflag = profilepics.getJSONObject(i);
                                    // Only entries whose is_profile equals the string "1" set the
                                    // profile picture, and when several match, the last one wins.
                                    // The URL is image_path and image_name joined with no
                                    // separator, for example "img/" + "a.jpg" gives "img/a.jpg".
                                    if (getflag.get("is_profile").equals("1")) {
                                        String imagename = getflag.getString("image_name");
                                        String imagepath = getflag.getString("image_path");
                                        String profileurl = imagepath + imagename;
                                        ((NorriBex) parent.getApplicationContext()).session.setprofilepic(profileurl);

                                    }
                                }
                                // show profile pic in top bar

                                Picasso.with(parent).load(((NorriBex) parent.getApplicationContext()).session.getprofilepic()).placeholder(R.drawable.defaults).
                                        fit().centerInside().error(R.drawable.defaults).into(parent.userpic);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Shop pictures come from the front of the same array, profile entry
                            // included. Length 1 sets only pic1, length 2 sets pic1 and pic2, and
                            // length 3 or more sets pic1 to pic3 from entries 0 to 2 and ignores
                            // the rest.
                            if (profilepics.length() == 2) {
                                JSONObject getflag = profilepics.getJSONObject(0);
                                String imagename = getflag.getString("image_name");
                                String imagepath = getflag.getString("image_path");
                                String profileurl = imagepath + imagename;
                                ((NorriBex) parent.getApplicationContext()).session.setshoppic1(profileurl);

                                JSONObject getflag1 = profilepics.getJSONObject(1);
                                String imagename1 = getflag1.getString("image_name");
                                String imagepath1 = getflag1.getString("image_path");
                                String profileurl1 = imagepath1 + imagename1;
                                ((NorriBex) parent.getApplicationContext()).session.setshoppic2(profileurl1);

                            } else {
                                JSONObject getflag = profilepics.getJSONObject(0);
                                String imagename = getflag.getString("image_name");
                                String imagepath = getflag.getString("image_path");
                                String profileurl = imagepath + imagename;
                                ((NorriBex) parent.getApplicationContext()).session.setshoppic1(profileurl);

                                if (profilepics.length() > 2) {
                                    JSONObject getflag1 = profilepics.getJSONObject(1);
                                    String imagename1 = getflag1.getString("image_name");
                                    String imagepath1 = getflag1.getString("image_path");
                                    String profileurl1 = imagepath1 + imagename1;
                                    ((NorriBex) parent.getApplicationContext()).session.setshoppic2(profileurl1);

                                    JSONObject getflag2 = profilepics.getJSONObject(2);
                                    String imagename2 = getflag2.getString("image_name");
                                    String imagepath2 = getflag2.getString("image_path");
                                    String profileurl2 = imagepath2 + imagename2;
                                    ((NorriBex) parent.getApplicationContext()).session.setshoppic3(profileurl2);
                                }
                            }


                        }
                        // Shop fields have their own try, so a missing shop key does not abort the
                        // login. The first missing key does skip every shop setter after it, down
                        // to bda_number.
                        try {
                            ((NorriBex) parent.getApplicationContext()).session.setShopname(response.getString("shop_name"));
                            ((NorriBex) parent.getApplicationContext()).session.setShopCategory(response.getString("shop_category"));
                            ((NorriBex) parent.getApplicationContext()).session.setShopAddress(response.getString("shop_address"));
                            try {
                                String shopaddressDetails = response.getString("shop_address");
                                String addresslist[] = shopaddressDetails.split(",");
                                // The postcode is the last comma-separated part of shop_address
                                // with CR and LF removed but spaces kept. For example, "12 Main
                                // St, Town, 560001\n" gives " 560001".
                                String pincode = addresslist[addresslist.length - 1].replace("\n", "").replace("\r", "");
                                ((NorriBex) parent.getApplicationContext()).session.setPostcode(pincode);

                            } catch (Exception e) {
                                Log.e("Error", e.toString());
                            }
                            ((NorriBex) parent.getApplicationContext()).session.setBdano(response.getString("bda_number"));
                        }
                        catch (Exception e) {
                            Log.e("Error", e.toString());
                        }

                        //get the cartItems by sending username to server
                        JSONObject object = new JSONObject();
                        // Cart items are requested with the server's username value and passed to
                        // Utility.addToCart. The cast requires postData to return a JSONArray, and
                        // anything else throws to the outer catch.
                        object.put("username", response.getString("username"));
                        JSONArray jsonArray = (JSONArray) new JSONTask(Config.getCartItems, object, parent.getApplicationContext()).postData();
                        Utility.addToCart(parent, jsonArray);

                        parent.txtusername.setText(response.getString("firstname") + " " + response.getString("lastname"));

                    } else {
                        Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                    }
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                    Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
                    // Returning here leaves the login fragment on screen, so the user can retry.
                    return;
                }


                // The login entry is popped from the back stack before the next screen is pushed,
                // so Back from the destination does not return to this form. The left menu is then
                // rebuilt and its adapter notified.
                parent.fragmentManager.popBackStack();
                parent.leftMenuListItems = Utility.getLeftmenuData(parent, true);
                parent.listAdapter.notifyDataSetChanged();

                // Opened from an order, the user goes straight to CartList. Otherwise HomeCategory
                // is shown, and credentials are first saved to "encrypt_details" only if the box
                // was "checked" when login was clicked.
                if (getArguments() != null && getArguments().getBoolean("isFromOrder")) {
                    CartList cartList = new CartList();
                    parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, cartList).commit();
                }
                else {
                    if (ischecked.equals("checked")) {
                        SharedPreferences sharedData = parent.getSharedPreferences("encrypt_details", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedData.edit();
                        // These values are the untrimmed field text, unlike the trimmed copies in
                        // shared_username and shared_password.
                        editor.putString("encrypt_username", emaiMobile.getText().toString());
                        editor.putString("encrypt_password", password.getText().toString());
                        editor.putString("encrypt_logintype", "retailer");
                        editor.commit();
                    }
                    Utility.replaceFragment(new HomeCategory(), R.id.flContent, parent.fragmentManager, true);
                }
            }
        }.execute();
    }

    private void getBillingAddress() {
        new getAddressAsync(parent, Config.billingAddress + ((NorriBex) parent.getApplicationContext()).session.getUserid() + "/addresses") {
            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                spinner.setVisibility(ProgressBar.VISIBLE);
            }

            @Override
            protected void onPostExecute(JSONArray response) {
                super.onPostExecute(response);
                spinner.setVisibility(View.GONE);

                if (response != null) {
                    parent.addressArray = response;

                    if (parent.addressArray != null && parent.addressArray.length() > 0) {
                        Addresses addresses = new Addresses();

                        parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, addresses).commit();
                    } else {
                        BillingAddress billingAddress = new BillingAddress();
                        parent.isDialogShown = true;
                        parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, billingAddress).commit();
                    }
                } else {
                    Utility.displaySingleAlert(parent, "Problem Connecting.Please try again");
                    return;
                }
            }
        }.execute();
    }

    /**
     * Builds the login body from the untrimmed field text. The "" + prefix only turns each value
     * into a String.
     */
    private JSONObject getAPrams() {
        JSONObject jsonObjectSend = new JSONObject();

        try {
            jsonObjectSend.put("username", "" + emaiMobile.getText().toString());
            jsonObjectSend.put("password", "" + password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObjectSend;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets the host or other fragments continue handling the menu item.
        return false;
    }

    /**
     * A static field shared by every instance. It stays null until turnGPSOn has run at least
     * once.
     */
    public static LocationManager locationManager;

    /**
     * Only prompts and does not wait. The non-cancelable dialog's Yes button opens the system
     * location-source settings and No just closes it, so callers must check the provider again
     * themselves.
     */
    public void turnGPSOn() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please switch on mobile network or GPS and restart the apps").setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }


}
