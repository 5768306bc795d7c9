/*
 * Logs a BDA user in with a mobile number or e-mail address and a password, posting them to the
 * login endpoint through OauthAsyncTask. The login button checks the identifier's format before
 * calling login(). On the main thread, the task either shows an error dialog or fills the
 * application session from the response data, rebuilds the host's side menu and moves to the next
 * screen. A remember-me checkbox stores its state in the SIGNIN preferences, and after a
 * successful login that flag decides whether the entered credentials are written to the
 * encrypt_details preferences. An isFromOrderbda argument sends the user to OnBehalfOff instead of
 * HomeCategory.
 */
package com.norribex.modules;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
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
import com.norribex.io.JSONTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class Bda_login extends Fragment
{
    EditText emaiMobile, password;
    HomeActivity parent;
    String shared_username, shared_password;
    CheckBox chkboxRememberMe;
    Button btnLogin;
    TextView txtForgotPassword,txtCreateAccount;
    /**
     * Holds the data object from the most recent successful response.
     */
    JSONObject dataobj;
    View view;
    /**
     * Progress bar shown while the login request runs and hidden again in onPostExecute.
     */
    private ProgressBar spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the context is HomeActivity; the host fields used below come through
        // this reference.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is inflated without a parent, so layout parameters from the container aren't
        // applied to the root view.
        view = inflater.inflate(R.layout.bda_login, null);
        Utility.toolbar(parent,Bda_login.this);
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        emaiMobile = (EditText) view.findViewById(R.id.txtEmailMobile);
        password = (EditText) view.findViewById(R.id.txtPassword);
        chkboxRememberMe = (CheckBox) view.findViewById(R.id.checkb);
        spinner = (ProgressBar) view.findViewById(R.id.spinner);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        txtForgotPassword=(TextView)view.findViewById(R.id.txtForgotPassword);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bdaLoginHeading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        emaiMobile.setHintTextColor(getResources().getColor(R.color.colorEditText));
        password.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragmentManager fragManager=parent.getSupportFragmentManager();
                Forgot_Password forgotPassword=new Forgot_Password();
                Bundle args=new Bundle();
                try{
                    args.putString("passwordtype","bda");
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The arguments are set on the new fragment before replaceFragment attaches it.
                forgotPassword.setArguments(args);
                Utility.replaceFragment(forgotPassword, R.id.flContent, fragManager,true);
            }
        });

        chkboxRememberMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicking only stores the flag "checked" or "notchecked"; the credentials
                // themselves are saved after a successful login in onPostExecute.
                if (((CheckBox) v).isChecked()) {
                    shared_username = emaiMobile.getText().toString().trim();
                    shared_password = password.getText().toString().trim();
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SIGNIN", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("Checkbox", "checked");
                    // commit() writes synchronously, so the flag is already stored when
                    // onPostExecute reads it after the login.
                    edit.commit();

                } else {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("SIGNIN", getActivity().MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("Checkbox", "notchecked");
                    edit.commit();
                }

            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each failed check sets an error and returns, so login() runs only after the
                // identifier and the password both pass.
                if (emaiMobile.getText().toString().trim().equals("")) {

                    emaiMobile.requestFocus();
                    emaiMobile.setError("Please provide your registered Mobile Number or Email Address");
                    return;

                } else {
                    try {
                        // A fully numeric entry is treated as a mobile number, anything else as an e-mail
                        Long.parseLong(emaiMobile.getText().toString().trim());
                        // "9876543210" passes. "98765" parses as a number but fails the ten-digit
                        // match. A digit string too long for a long throws, so it is checked as an
                        // e-mail instead and fails.
                        if (!emaiMobile.getText().toString().trim().matches("[0-9]{10}")) {
                            emaiMobile.setError("Please provide Your Registered Mobile Number");
                            return;
                        }
                    } catch (NumberFormatException e) {

                        if (!emaiMobile.getText().toString().trim().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+")) {
                            emaiMobile.setError("Enter your Email Address in the form of you@domain.com.");
                            return;
                        }
                    }
                }
                // The password only has to be non-blank after trimming, but getAPrams sends the
                // untrimmed text.
                if (password.getText().toString().trim().equals("")) {
                    password.setError("Enter the password");
                } else {
                    login();
                }
            }
        });
        Utility.hideCircularMenu(parent,view);
        return view;
    }

    /**
     * Values are sent untrimmed, so spaces around the identifier reach the server even though the
     * checks trimmed them.
     */
    private JSONObject getAPrams() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("username", "" + emaiMobile.getText().toString());
            obj.put("password", "" + password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       // Returning false leaves menu item handling to other handlers.
       return false;
    }

    private void login() {
        new OauthAsyncTask().execute();
    }


    /**
     * Posts the credentials off the main thread and handles the reply on the main thread, where
     * the session, the host views and the fragments are changed.
     */
    public class OauthAsyncTask extends AsyncTask<Void, Void, JSONObject> {
        private JSONObject responseObj;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Animates the bar's progress property from 0 to 250 over five seconds, slowing
            // towards the end; the animation isn't tied to the request's progress.
            ObjectAnimator anim = ObjectAnimator.ofInt(spinner, "progress", 0, 250);
            anim.setDuration(5000);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.start();

            spinner.setVisibility(View.VISIBLE);

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject obj = getAPrams();
                // Any exception leaves responseObj null, and onPostExecute treats null as a failed
                // login.
                responseObj = (JSONObject) new JSONTask(Config.bda_login, obj, parent.getApplicationContext()).postData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // The bar is hidden before the result is inspected, so it disappears on every outcome.
            spinner.setVisibility(View.GONE);
            try {

                if (result != null) {
                    if (result.length() > 0) {

                        // error is read as a string, so contains("1") also matches "10". This
                        // check runs first, so a value holding both digits takes this branch.
                        if (result.getString("error").contains("1")) {
                            Utility.showDialogwelcome(parent, result.getString("message"));
                        }
                        else if(result.getString("error").contains("0") && result.getString("message").equals(""))
                        {
                            // Reached when error contains 0 and message is empty. An error with
                            // neither digit, or 0 with a non-empty message, falls through to the
                            // success branch.
                            Utility.showDialogwelcome(parent,"Incorrect userID and password");
                        }
                        else {
                            // getJSONObject throws when data is missing, and the catch below then
                            // shows the generic failure message.
                            dataobj = result.getJSONObject("data");
                            // Each getString below throws on a missing key. The setters that
                            // already ran keep their values, so the session can be left partly
                            // filled before the catch runs.
                            if (dataobj != null) {
                                ((NorriBex) parent.getApplicationContext()).session.setUserName(dataobj.getString("firstname"));
                                ((NorriBex) parent.getApplicationContext()).session.setLastname(dataobj.getString("lastname"));
                                ((NorriBex) parent.getApplicationContext()).session.setEmail(dataobj.getString("username"));
                                ((NorriBex) parent.getApplicationContext()).session.setEmailid(dataobj.getString("bda_email"));
                                ((NorriBex) parent.getApplicationContext()).session.setMobilenumber(dataobj.getString("mobile_no"));
                                ((NorriBex) parent.getApplicationContext()).session.setUserid(dataobj.getString("id"));
                                ((NorriBex) parent.getApplicationContext()).session.setBdano(dataobj.getString("bda_number"));
                                ((NorriBex) parent.getApplicationContext()).session.setShopAddress(dataobj.getString("bda_address"));
                                parent.txtusername.setText("" + dataobj.getString("firstname"));
                            }
                            ((NorriBex) parent.getApplicationContext()).session.setLogin_type("bda_login");
                            ((NorriBex) parent.getApplicationContext()).session.setLoggedin(true);
                            parent.fragmentManager.popBackStack();
                            // The logged-in flag is set just before this line, and getLeftmenuData
                            // receives isLoggedin(), so the menu is built for a logged-in user.
                            parent.leftMenuListItems = Utility.getLeftmenuData(parent, ((NorriBex) parent.getApplicationContext()).session.isLoggedin());
                            parent.listAdapter.notifyDataSetChanged();
                            parent.showImageView();
                            SharedPreferences sharedPreferences = parent.getSharedPreferences("SIGNIN", parent.MODE_PRIVATE);
                            String checkboxvalue = sharedPreferences.getString("Checkbox", "");
                            // This route skips the credential save even when remember-me is
                            // checked.
                            if (getArguments() != null && getArguments().getBoolean("isFromOrderbda")) {
                                OnBehalfOff onBehalfOff = new OnBehalfOff();
                                parent.fragmentManager.beginTransaction().addToBackStack(null).replace(R.id.flContent, onBehalfOff).commit();
                            }
                            else {
                                // The flag defaults to "" when the checkbox was never clicked, and
                                // that counts as not checked.
                                if (checkboxvalue.equals("checked")) {
                                    // These are the exact texts typed into the two fields, stored
                                    // together with the login type "bda".
                                    SharedPreferences encryptDetails = parent.getSharedPreferences("encrypt_details", parent.MODE_PRIVATE);
                                    SharedPreferences.Editor edit = encryptDetails.edit();
                                    edit.putString("encrypt_username", emaiMobile.getText().toString());
                                    edit.putString("encrypt_password", password.getText().toString());
                                    edit.putString("encrypt_logintype", "bda");
                                    edit.commit();
                                }
                                Utility.replaceFragment(new HomeCategory(), R.id.flContent, parent.fragmentManager, true);
                            }


                        }
                    }
                    else{
                        Utility.showDialogwelcome(parent,"Incorrect userID and password");
                    }
                } else {
                    Utility.showDialogwelcome(parent,"Incorrect userID and password");
                }
            } catch (Exception e) {
                // Every exception, including a missing key in the response, ends in the same
                // generic message.
                e.printStackTrace();
                Utility.showDialogwelcome(parent,"Incorrect userID and password");
                return;
            }
            // Reached only when no exception occurred, because the catch returns early.
            Log.d(":RES::", "res::" + result);

        }
    }
}
