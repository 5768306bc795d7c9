/*
 * Collects a new retailer's shop, owner, address, password and up to four shop photos. It checks
 * the input and sends the registration to the server from a background AsyncTask. The shared
 * String location is filled from GPSTracker by geoLocation or geoLocationOnly, and submission
 * waits until it is non-empty. A photo reaches the request through several steps: tapping an image
 * view sets postionIndex, imageClickEvent checks permissions, and clickpic starts the camera with
 * the static fileUri as output. onActivityResult then calls previewCapturedImage, which writes a
 * base64 entry into that slot of imagesStorageArray. On submit, the checks run in order, then the
 * server pincode check (and txtBDA check when it is filled), then registerDetails, whose task
 * sends the body from getAPrams and reports success from the reposnseHeader field.
 */
package com.norribex.modules;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.helper.GPSTracker;
import com.norribex.io.JSONTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Constants;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host context must be a HomeActivity, because onCreate casts it. The class listens to spinner
 * selections through OnItemSelectedListener.
 */
public class Retailer_Registration extends Fragment implements AdapterView.OnItemSelectedListener {
    ImageView imgUser = null;
    EditText txtShopName, txtOwnerName, txtMobileNo, txtEmailAddress, txtShopAddress, txtNewPassword,
            txtConfirmPassword, tvLastname, txtShopAddress1, txtShopAddress2, txtShopAddresspincode, alt_txtOwnerNo,txtBDA,aadhaar,gst;
    Button btnSubmit,btnTakePhoto,btnChoosePhoto;
    Spinner spnrShop, spnrState;
    /**
     * reposnseHeader holds the string returned by HttpURLUtility.register; onPostExecute treats
     * "200" as success and passes anything else to Utility.getErrorMsg. location stays "" until a
     * fix with nonzero latitude gives "lat , lng", and the submit handler will not go past the
     * location check while it is "".
     */
    String reposnseHeader = "", location = "",txtShopSpinn, txtStateSpinn;
    /**
     * Set in onCreate. Its heading, search bar, fragmentManager, menu and the application session
     * are used throughout the class.
     */
    HomeActivity parent;
    View view;
    EditText txtretailerPinCode, txt_numberid;
    TextView txt_checkbox;

    /**
     * Assigned in turnGPSOn on each call and only used there to ask whether the GPS provider is
     * enabled.
     */
    public static LocationManager locationManager;
    int flag = 0;

    RelativeLayout rltLayout;

    /**
     * Target file of the current camera capture. clickpic sets it and previewCapturedImage reads
     * it when the camera returns, so a new capture replaces the path of the previous one.
     */
    public static Uri fileUri;
    /**
     * Passed to getOutputMediaFile to choose the file prefix and extension; any other value makes
     * that method return null.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Name of the subfolder under the public Pictures directory where captures are written; also
     * used as the log tag when the folder cannot be created.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Ezee";
    /**
     * Request code sent with the camera intent and matched in onActivityResult to route the result
     * to previewCapturedImage.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    /**
     * Photo slot from 0 to 3, set by the tapped image view just before the camera opens;
     * previewCapturedImage switches on it to pick both the view and the array slot.
     */
    int postionIndex = 0;
    String fileUriString = "";

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Each view shows the downsampled photo of its slot: imageId1 is slot 0 and imageId4 is slot
     * 3.
     */
    ImageView imageId1, imageId2, imageId3, imageId4;

    private ProgressBar spinner;

    /**
     * Four slots, seeded with placeholders in onCreate and replaced by previewCapturedImage. The
     * whole array is sent as profile_photo, and submit refuses to register until slots 0 and 1
     * hold a photo.
     */
    JSONArray imagesStorageArray = new JSONArray();

    /**
     * Runs before onCreateView. It stores the host activity, tries an early location fix and seeds
     * the four photo slots.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
        // Taking a fix here means location may already be set when the form appears; the return
        // value is ignored at this point.
        geoLocation();
        try {
            // One placeholder object fills all four slots. A capture replaces its slot with a new
            // object instead of changing this one, so filling one slot leaves the others as
            // placeholders.
            JSONObject newObj = new JSONObject();
            // An empty base64_string marks a slot with no photo; the submit handler tests exactly
            // this for slots 0 and 1.
            newObj.put("base64_string", "");
            imagesStorageArray.put(0, newObj);
            imagesStorageArray.put(1, newObj);
            imagesStorageArray.put(2, newObj);
            imagesStorageArray.put(3, newObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates and binds the form and adjusts the host's toolbar, heading and background. It then
     * fills the shop category spinner, prefills txtBDA from the session when allowed, and wires
     * the submit and image listeners. Last, it closes the host activity if the device reports no
     * camera.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.retailer_registration, null);
        Utility.toolbar(parent, this);
        rltLayout = (RelativeLayout) view.findViewById(R.id.rltLayout);
        txtShopName = (EditText) view.findViewById(R.id.txtShopName);
        tvLastname = (EditText) view.findViewById(R.id.txtLastName);
        spnrShop = (Spinner) view.findViewById(R.id.spnrShop);
        // The host's search bar and voice button are hidden while the form is shown.
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        txtOwnerName = (EditText) view.findViewById(R.id.txtOwnerName);
        // TYPE_TEXT_FLAG_CAP_WORDS asks the keyboard to capitalise the first letter of each word
        // of the first name.
        txtOwnerName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        txtMobileNo = (EditText) view.findViewById(R.id.txtOwnerNo);
        txtEmailAddress = (EditText) view.findViewById(R.id.txtEmail);
        txtShopAddress = (EditText) view.findViewById(R.id.txtShopAddress);
        txtShopAddress1 = (EditText) view.findViewById(R.id.txtShopAddress1);
        txtShopAddress2 = (EditText) view.findViewById(R.id.txtShopAddress2);
        txtShopAddresspincode = (EditText) view.findViewById(R.id.txtShopAddresspincode);
        alt_txtOwnerNo = (EditText) view.findViewById(R.id.alt_txtOwnerNo);
        txtBDA = (EditText) view.findViewById(R.id.txtBDA);
        aadhaar = (EditText)view.findViewById(R.id.aadhaar);
        gst = (EditText) view.findViewById(R.id.gst);
        txtNewPassword = (EditText) view.findViewById(R.id.txtNewPassword);
        txtConfirmPassword = (EditText) view.findViewById(R.id.txtConfirmPassword);
        txt_numberid = (EditText) view.findViewById(R.id.txt_numberid);
        spinner = (ProgressBar) view.findViewById(R.id.spinner);
        Utility.hideCircularMenu(parent, view);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        btnTakePhoto = (Button) view.findViewById(R.id.btnTakePhoto);
        btnChoosePhoto = (Button) view.findViewById(R.id.btnUploadPhoto);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.retailerRegistrationHeading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.retailerRegistrationHeading));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));

        // Gives every hint the same colour resource.
        txtShopName.setHintTextColor(getResources().getColor(R.color.colorEditText));
        tvLastname.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtOwnerName.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtMobileNo.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtEmailAddress.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtShopAddress.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtBDA.setHintTextColor(getResources().getColor(R.color.colorEditText));
        gst.setHintTextColor(getResources().getColor(R.color.colorEditText));
        aadhaar.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtNewPassword.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtConfirmPassword.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txt_numberid = (EditText) view.findViewById(R.id.txt_numberid);
        imageId1 =(ImageView)view.findViewById(R.id.imageId1);
        imageId2 =(ImageView)view.findViewById(R.id.imageId2);
        imageId3 =(ImageView)view.findViewById(R.id.imageId3);
        imageId4 =(ImageView)view.findViewById(R.id.imageId4);
        spnrShop.setOnItemSelectedListener(this);

        // Shows the country code prefix only; getAPrams sends the bare txtMobileNo text as
        // username, without this prefix.
        txt_numberid.setText(" +91");

        // geoLocation returns true when it got no fix, and in that case it has already reset
        // location to "". So this branch shows the GPS prompt and tries one more fix; the retry's
        // result is not checked here.
        if (geoLocation() && location.equals("")) {
            turnGPSOn();
            geoLocation();
        }
        // The text of the chosen entry is sent verbatim as shop_category by getAPrams.
        List<String> listShop = new ArrayList<>();
        listShop.add("General store");
        listShop.add("Kirana & Grocery");
        listShop.add("Sweet and Namkeen Shop");
        listShop.add("Super market");
        listShop.add("Utensils Store");
        listShop.add("Pan Shop");
        listShop.add("Any other");

        ArrayAdapter<String> shop = new ArrayAdapter<String>(getActivity()
                .getApplicationContext(), R.layout.spinner_txtdata, listShop);
        shop.setDropDownViewResource(R.layout.spinnertext_dropdown);

        spnrShop.setAdapter(shop);

        List<String> listState = new ArrayList<>();
        listState.add("Maharashtra");

        ArrayAdapter<String> state = new ArrayAdapter<String>(getActivity()
                .getApplicationContext(), R.layout.spinner_txtdata, listState);
        state.setDropDownViewResource(R.layout.spinnertext_dropdown);

        // Runs only when a session is logged in with a login type other than "reatiler_login". The
        // BDA number from the session is filled in and locked, which sends submit down the branch
        // that checks txtBDA with the server.
        if (((NorriBex) parent.getApplicationContext()).session.isLoggedin() && !((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {

            String bdano = ((NorriBex) parent.getApplicationContext()).session.getBdano();

            txtBDA.setText(bdano);
            txtBDA.setEnabled(false);
        }

        // The first check that fails marks its field and stops, so fields are reported one at a
        // time in form order. Only when every local check passes does the handler reach the
        // location step and then the server lookups.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtShopName.getText().length() == 0) {
                    txtShopName.requestFocus();
                    txtShopName.setError("Please enter Shopname");
                } else if (spnrShop.getSelectedItem().toString().equals(" Select ")) {
                    TextView errorText = (TextView)spnrShop.getSelectedView();
                    errorText.setError("Please select Shop Category");
                    errorText.setTextColor(Color.BLACK);//just to highlight that this is an error
                    errorText.setText("Please select Shop Category");//changes the selected item text to this
                    errorText.requestFocus();

                } else if (txtOwnerName.getText().length() == 0) {
                    txtOwnerName.requestFocus();
                    txtOwnerName.setError("Please enter Firstname");
                } else if (tvLastname.getText().length() == 0) {
                    tvLastname.requestFocus();
                    tvLastname.setError("Please enter Lastname");
                } else if (txtMobileNo.getText().length() == 0) {
                    txtMobileNo.requestFocus();
                    txtMobileNo.setError("Please enter MobileNumber");
                } else if(txtMobileNo.getText().length() != 10){
                    txtMobileNo.requestFocus();
                    txtMobileNo.setError("Enter a valid mobie Number");
                }else if (txtShopAddress.getText().length() == 0) {
                    txtShopAddress.requestFocus();
                    txtShopAddress.setError("Please enter the Address");
                } else if (txtShopAddress1.getText().length() == 0) {
                    txtShopAddress1.requestFocus();
                    txtShopAddress1.setError("Please enter the Address");
                } else if (txtShopAddress2.getText().length() == 0) {
                    txtShopAddress2.requestFocus();
                    txtShopAddress2.setError("Please enter the Address");
                } else if (txtShopAddresspincode.getText().length() == 0) {
                    txtShopAddresspincode.requestFocus();
                    txtShopAddresspincode.setError("Please enter the Pincode");
                } else if (txtNewPassword.getText().length() == 0) {
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter the Password");
                } else if (txtNewPassword.getText().length() < 6) {
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter at least 6 character");
                }else  if (txtConfirmPassword.getText().length() == 0) {
                    txtConfirmPassword.requestFocus();
                    txtConfirmPassword.setError("Please enter the Confirm Password");
                } else if(!txtNewPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                        txtNewPassword.requestFocus();
                        txtConfirmPassword.setError("Password mismatch");
                }else if (location.equals("")) {
                    turnGPSOn();
                    geoLocationOnly();
                }else if(txtBDA.getText().toString()==null || txtBDA.getText().toString().trim().equals("")) {
                    // The pincode is accepted only when the response is non-null, has at least
                    // three keys, and its text contains no "error". A response with two keys, or
                    // with an error message anywhere in it, shows the customer care dialog.
                    JSONObject pincodeResponse = HttpURLUtility.getRequestObject(Config.pincodeChecker + txtShopAddresspincode.getText().toString());
                    if (pincodeResponse == null || pincodeResponse.length() < 3 || pincodeResponse.toString().contains("error")) {
                        Utility.showDialogwelcome(parent, "Pincode not available. Please contact customer care.");
                    } else {
                        try{
                            // Photos are required in slots 0 and 1; slots 2 and 3 may stay
                            // placeholders.
                            if(imagesStorageArray.getJSONObject(0).get("base64_string").equals("") || imagesStorageArray.getJSONObject(1).get("base64_string").equals("")){
                                Utility.showDialogwelcome(parent,"Please take Photo of shop.");
                            }else{
                                registerDetails();
                            }
                        }catch (Exception e){
                            Log.d("Error", ":  " + e);
                        }

                    }
                }else {
                    // Asks the server about the typed txtBDA value before the pincode and photo
                    // checks that the other branch also runs.
                    JSONObject bdanum = HttpURLUtility.getRequestObject(Config.bdanumberChecker+"/"+txtBDA.getText().toString());
                    Log.d("flag", "****responseObj:  "+bdanum);
                    try {
                        // If the response lacks bda_id, get throws JSONException. If the response
                        // is null, a NullPointerException is thrown. Both reach the outer catch,
                        // which shows the exception text in a dialog.
                        if(bdanum.get("bda_id").toString() != null && bdanum.toString().contains("bda_id")) {
                            // A bda_id equal to the string "null" counts as not found, and
                            // registration stops there.
                            if (bdanum.get("bda_id").equals("null")) {
                                Utility.showDialogwelcome(parent, "Bda no Does Not Exit");
                            } else {
                                // Same pincode acceptance rule and slot 0/1 photo rule as the
                                // branch without a txtBDA value.
                                JSONObject pincodeResponse = HttpURLUtility.getRequestObject(Config.pincodeChecker + txtShopAddresspincode.getText().toString());
                                if (pincodeResponse == null || pincodeResponse.length() < 3 || pincodeResponse.toString().contains("error")) {
                                    Utility.showDialogwelcome(parent, "Pincode not available. Please contact customer care.");
                                } else {
                                    try {
                                        if (imagesStorageArray.getJSONObject(0).get("base64_string").equals("") || imagesStorageArray.getJSONObject(1).get("base64_string").equals("")) {
                                            Utility.showDialogwelcome(parent, "Please take Photo of shop.");
                                        } else {
                                            registerDetails();
                                        }
                                    } catch (Exception e) {
                                        Log.d("Error", ":  " + e);
                                    }
                                }
                            }
                        }
                    }catch (Exception e) {
                        Log.d("Error", ":  " + e);
                        Utility.showDialogwelcome(parent, e.toString());
                    }
                }
            }

        });

        // Each image view records its slot before asking for the camera, so the capture that
        // returns later lands in the slot that was tapped.
        imageId1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postionIndex = 0;
                try {
                    imageClickEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imageId2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postionIndex = 1;
                try {
                    imageClickEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imageId3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postionIndex = 2;
                try {
                    imageClickEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        imageId4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postionIndex = 3;
                try {
                    imageClickEvent();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The camera is needed for the required shop photos. Without one, the host activity is
        // finished after showing a toast, although this view is still returned.
        if (!isDeviceSupportCamera()) {
            Toast.makeText(parent.getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
            parent.finish();
        }

        return view;
    }

    /**
     * Calls clickpic only when read storage, write storage and camera are all granted. Otherwise
     * it requests all three together with REQUEST_EXTERNAL_STORAGE; both rationale branches make
     * the same request.
     */
    private void imageClickEvent() {
        try {
            int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);

            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED) {
                clickpic();
            } else {
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_EXTERNAL_STORAGE);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_EXTERNAL_STORAGE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports whether the package manager lists PackageManager.FEATURE_CAMERA for this device.
     */
    private boolean isDeviceSupportCamera() {
        if (parent.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Each call starts a new RegisterAsync, since one AsyncTask instance can be executed only
     * once.
     */
    private void registerDetails() {
        new RegisterAsync().execute();
    }

    /**
     * Shows a progress dialog, posts the registration off the UI thread, then reports the outcome.
     * The outcome travels through the outer reposnseHeader field, not through the task's result.
     */
    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog progressBar;

        JSONObject responseObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... args) {
            try {
                JSONObject oauthData = getAPrams();
                // If getAPrams or register throws, the exception is dropped and reposnseHeader
                // keeps its previous value ("" at first), which onPostExecute then treats as an
                // error.
                reposnseHeader = HttpURLUtility.register(Config.registerUrlRetailer, oauthData.toString());
                Log.d(":::", "OBJ::" + reposnseHeader);
            } catch (Exception e) {
            }
            // This object is created empty with the task and never filled; onPostExecute does not
            // use it.
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The progress dialog is closed before the outcome dialog appears.
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Only the exact string "200" counts as success. It shows the welcome dialog and
            // replaces the content frame with HomeCategory; every other value goes to
            // Utility.getErrorMsg.
            if (reposnseHeader.equals("200")) {
                Utility.showDialogwelcome(parent, "Registered Successfully");
                Utility.replaceFragment(new HomeCategory(), R.id.flContent, parent.fragmentManager, false);
            } else {
                Utility.showDialogwelcome(parent, Utility.getErrorMsg(reposnseHeader));
            }

        }
    }

    /**
     * Builds the registration body. website_id and group_id are fixed, and prefix, middlename,
     * suffix, dob and taxvat are sent empty. The rest comes from the form fields, location and the
     * photo array.
     */
    private JSONObject getAPrams() {
        JSONObject params = new JSONObject();
        try {
            params.put("website_id", "1");
            params.put("group_id", "3");
            params.put("bda_number", "" + txtBDA.getText().toString());
            params.put("gst_number", "" + gst.getText().toString());
            params.put("adhar_card_number", "" + aadhaar.getText().toString());
            params.put("prefix", "");
            params.put("middlename", "");
            params.put("firstname", "" + txtOwnerName.getText().toString());
            params.put("lastname", "" + tvLastname.getText().toString());
            params.put("suffix", "");
            // A blank email becomes a generated address (see getEmailID), so the body always
            // carries a non-empty email.
            String emailID = getEmailID(txtEmailAddress.getText().toString().trim());
            params.put("email", "" + emailID);
            params.put("dob", "");
            params.put("taxvat", "");
            // The mobile number doubles as the account username.
            params.put("username", "" + txtMobileNo.getText().toString());
            params.put("alt_mobile_number", "" + alt_txtOwnerNo.getText().toString());
            params.put("password", "" + txtNewPassword.getText().toString());
            params.put("shop_name", "" + txtShopName.getText().toString());
            params.put("shop_category", "" + spnrShop.getSelectedItem());
            // Joins the address parts with ",\n". For example "12 Main Rd", "Area", "City" and
            // "400001" become "12 Main Rd,\nArea,\nCity,\n400001"; the pincode is also sent alone
            // as zip_code.
            params.put("shop_address", txtShopAddress.getText().toString() + ",\n" + txtShopAddress1.getText().toString() + ",\n" + txtShopAddress2.getText().toString() + ",\n" + txtShopAddresspincode.getText().toString());
            params.put("zip_code", txtShopAddresspincode.getText().toString());
            // location is either "lat , lng" or "", though submit only gets here once it is
            // non-empty.
            params.put("user_location", location);
            // The whole four-slot array is sent, including placeholder entries whose base64_string
            // is empty for optional photos not taken.
            params.put("profile_photo",imagesStorageArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (id == R.id.spnrShop) {
            txtShopSpinn = parent.getItemAtPosition(position).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Empty input returns the 32 hex characters of a random UUID with its four dashes removed,
     * followed by a fixed mail domain. Any non-empty input is returned unchanged.
     */
    public String getEmailID(String emailID) {
        if (emailID.length() == 0) {
            return UUID.randomUUID().toString().replace("-", "") + "@gmail.com";
        } else {
            return emailID;
        }
    }

    private void login() {
        JSONArray responseArray = null;
        try {
            JSONObject jsonParam = getLoginParam();
            JSONTask jsonTask = new JSONTask(Config.loginURl, jsonParam, parent.getApplicationContext());
            responseArray = (JSONArray) jsonTask.postData();

            if (responseArray != null) {
                if(!responseArray.get(0).toString().contains("verifier_invalid")) {
                    String token = (String) responseArray.get(0);
                    String token_secret = (String) responseArray.get(1);
                    ((NorriBex) parent.getApplicationContext()).session.setOauth_token(token.split("=")[1]);
                    ((NorriBex) parent.getApplicationContext()).session.setOauth_token_secret(token_secret.split("=")[1]);
                    ((NorriBex) parent.getApplicationContext()).session.setLoggedin(true);
                    parent.showImageView();
                    getAccountDetails();
                } else {
                    Utility.showDialogwelcome(parent, "Incorrect userID and password");
                }
            } else {
                Utility.showDialogwelcome(parent, "Incorrect userID and password");
            }
        }catch (Exception e){
            e.printStackTrace();
            Utility.showDialogwelcome(parent, "Incorrect userID and password");
        }
    }

    private void getAccountDetails() {
        try {
            JSONObject responseObj = usehttpClient(Config.getRetailerDetails);
            ((NorriBex) parent.getApplicationContext()).session.setLogin_type("reatiler_login");
            if (responseObj != null) {
                ((NorriBex) parent.getApplicationContext()).session.setUserName(responseObj.getString("firstname"));
                ((NorriBex) parent.getApplicationContext()).session.setLastname(responseObj.getString("lastname"));
                ((NorriBex) parent.getApplicationContext()).session.setEmail(responseObj.getString("email"));
                ((NorriBex) parent.getApplicationContext()).session.setMobilenumber(responseObj.getString("username"));
                ((NorriBex) parent.getApplicationContext()).session.setUserid(responseObj.getString("id"));
                try {
                    ((NorriBex) parent.getApplicationContext()).session.setBdano(responseObj.getString("bda_number"));
                    "null".equals(responseObj.getString("bda_number"));
                } catch (Exception e) {
                    Log.e("Error",e.toString());
                }
                ((NorriBex) parent.getApplicationContext()).session.setShopname(responseObj.getString("shop_name"));
                ((NorriBex) parent.getApplicationContext()).session.setShopAddress(responseObj.getString("shop_address"));
                ((NorriBex) parent.getApplicationContext()).session.setShopCategory(responseObj.getString("shop_category"));
                parent.txtusername.setText(responseObj.getString("firstname") + " " + responseObj.getString("lastname"));
            } else {
                Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
            return;
        }
        parent.fragmentManager.popBackStack();
        parent.leftMenuListItems = Utility.getLeftmenuData(parent, true);
        parent.listAdapter.notifyDataSetChanged();
        Utility.replaceFragment(new HomeCategory(), R.id.flContent, parent.fragmentManager, false);
    }

    private JSONObject getLoginParam() {
        JSONObject params = new JSONObject();
        try {
            params.put("username", "" + txtMobileNo.getText().toString());
            params.put("password", "" + txtNewPassword.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Performs an OAuth-signed JSON GET and unwraps the response. The server object is keyed by
     * customer id; the value under the first key is returned with that key added under "id". Any
     * OAuth, I/O or JSON failure listed below is printed and yields null.
     */
    public JSONObject usehttpClient(String urlString) {
        try {

            // permitAll lifts StrictMode's thread checks for the calling thread, so the network
            // call below is not rejected on that thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // Sets HTTP/1.1, ISO-8859-1 content charset, no Expect: 100-continue, TCP_NODELAY and
            // an 8192-byte socket buffer for this client.
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
            HttpProtocolParams.setUseExpectContinue(params, false);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            HttpClient httpClient = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            // Only the http scheme on port 80 is registered with this connection manager.
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            ClientConnectionManager connectionMgr = new ThreadSafeClientConnManager(params, registry);

            httpClient = new DefaultHttpClient(connectionMgr, params);

            HttpGet get = new HttpGet(urlString);
            get.addHeader("Content-Type", "application/json");
            get.addHeader("Accept", "application/json");

            // Adds the OAuth header built from the consumer key and secret plus the session's
            // token pair; the request must be fully built before signing.
            getOauthConsumer().sign(get);

            // BasicResponseHandler returns the body as a string and throws HttpResponseException,
            // an IOException, for status 300 or above, which the catch below turns into null.
            ResponseHandler<String> localResponseHandler = new BasicResponseHandler();
            String response = httpClient.execute(get, localResponseHandler);
            // Each call builds its own connection manager, so it is shut down once the body has
            // been read.
            httpClient.getConnectionManager().shutdown();
            JSONObject responseJSONObject = new JSONObject(response);
            // the response is keyed by the customer id; only the first entry is used
            Iterator<?> keys = responseJSONObject.keys();
            String id = (String) keys.next();
            JSONObject jsonObject = responseJSONObject.getJSONObject(id);
            jsonObject.put("id", "" + id);

            return jsonObject;
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONArray usehttpClientArray(String urlString) {
        try {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
            HttpProtocolParams.setUseExpectContinue(params, false);
            HttpConnectionParams.setTcpNoDelay(params, true);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            HttpClient httpClient = new DefaultHttpClient();

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            ClientConnectionManager connectionMgr = new ThreadSafeClientConnManager(params, registry);

            httpClient = new DefaultHttpClient(connectionMgr, params);

            HttpGet get = new HttpGet(urlString);
            get.addHeader("Content-Type", "application/json");
            get.addHeader("Accept", "application/json");

            getOauthConsumer().sign(get);

            ResponseHandler<String> localResponseHandler = new BasicResponseHandler();
            String response = httpClient.execute(get, localResponseHandler);
            httpClient.getConnectionManager().shutdown();

            return new JSONArray(response);
        } catch (OAuthMessageSignerException e) {
            e.printStackTrace();
        } catch (OAuthExpectationFailedException e) {
            e.printStackTrace();
        } catch (OAuthCommunicationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Creates a new consumer on each call, using the constant key and secret and the session's
     * current token and token secret. Tokens stored in the session later are picked up on the next
     * call.
     */
    public OAuthConsumer getOauthConsumer() {
        OAuthConsumer oAuthConsumer = new CommonsHttpOAuthConsumer(Constants.MAGENTO_API_KEY, Constants.MAGENTO_API_SECRET);
        oAuthConsumer.setTokenWithSecret(((NorriBex) parent.getApplicationContext()).session.getOauth_token(), ((NorriBex) parent.getApplicationContext()).session.getOauth_token_secret());
        return oAuthConsumer;
    }

    /**
     * Reads the tracker's latitude and longitude, treating a latitude of exactly 0.0 as no fix.
     * With a fix, it sets location to "lat , lng" and reverse-geocodes one result to fill both
     * address lines and the pincode. It returns true when there was no fix, after clearing
     * location.
     */
    public boolean geoLocation() {
        boolean locError = false;
        final GPSTracker mGPS = new GPSTracker(parent);
        // A double always prints as non-empty text, so the empty-string test below always passes
        // and only the zero-latitude test decides. For example, latitude 19.07 and longitude 72.87
        // give "19.07 , 72.87".
        location = mGPS.getLatitude() + "";
        if (mGPS.getLatitude() != 0.0 && !location.equals("")) {
            location = mGPS.getLatitude() + " , " + mGPS.getLongitude();
            try{
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                    // At most one result is requested. An empty list makes get(0) throw, which the
                    // catch only logs; the fields keep their text while location stays set.
                    List<Address> addressList = geocoder.getFromLocation(mGPS.getLatitude(),mGPS.getLongitude(), 1);
                    String fullAddress = addressList.get(0).getAddressLine(0)+","+addressList.get(0).getAddressLine(1);
                    // The second address field gets locality, admin area and country name joined
                    // by commas, and the pincode field gets the postal code.
                    String fullAddress2 = addressList.get(0).getLocality()+","+addressList.get(0).getAdminArea()+","+addressList.get(0).getCountryName();
                    txtShopAddress1.setText(fullAddress);
                    txtShopAddress2.setText(fullAddress2);
                    txtShopAddresspincode.setText(addressList.get(0).getPostalCode());

            }catch (Exception e){
                Log.e("Error ",e.toString());
            }
        } else {
            location = "";
            locError = true;
        }
        return locError;
    }

    /**
     * Same fix and return rule as geoLocation but without geocoding, so the address fields are
     * left as typed; the submit handler uses this one.
     */
    public boolean geoLocationOnly(){
        boolean locError = false;
        final GPSTracker mGPS = new GPSTracker(parent);
        location = mGPS.getLatitude() + "";
        if (mGPS.getLatitude() != 0.0 && !location.equals("")) {
            location = mGPS.getLatitude() + " , " + mGPS.getLongitude();
        } else {
            location = "";
            locError = true;
        }
        return locError;
    }

    /**
     * Checks only the GPS provider. When it is off, shows a dialog that cannot be dismissed by
     * touching outside; "Yes" opens the system location settings and "No" closes it. The method
     * returns at once without waiting, so a caller that reads location right after still sees the
     * old state.
     */
    public void turnGPSOn() {

        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("Please switch on mobile network or GPS and restart the apps")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(i);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }

    /**
     * Asks a camera app to write a full-size photo into the file from getOutputMediaFileUri. With
     * EXTRA_OUTPUT the image goes to that file, which is why previewCapturedImage decodes fileUri
     * rather than reading the result intent.
     */
    private void clickpic() {
        // create Intent to take a picture and return control to the calling application
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.detectFileUriExposure();
        }

        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Receiving activity result method will be called after closing the camera
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // successfully captured the image
                // display it in image view
                previewCapturedImage();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(parent.getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(parent.getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // video successfully recorded
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user cancelled recording
                Toast.makeText(parent.getApplicationContext(), "User cancelled video recording", Toast.LENGTH_SHORT).show();
            } else {
                // failed to record video
                Toast.makeText(parent.getApplicationContext(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Display the image that is captured from camera
     */
    private void previewCapturedImage() {
        // inSampleSize 8 decodes at one eighth of each dimension, so a 4000x3000 photo becomes
        // 500x375; this keeps both the preview and the base64 payload small. If decoding fails,
        // the view is cleared and encoding the null bitmap throws. The inner catch logs that, and
        // the slot keeps its previous entry.
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;             // downsamplefactor
            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);  // Here path refers to path of file
            // postionIndex picks both the image view and the array slot; a value outside 0 to 3
            // stores nothing.
            switch (postionIndex) {
                case 0:
                    imageId1.setImageBitmap(bitmap);
                    try{
                        JSONObject newObj = new JSONObject();
                        // Only slot 0 is marked is_profile "1"; the other three slots are sent
                        // with "0".
                        newObj.put("is_profile","1");
                        // The encoded bitmap is stored as a data URI string, and a non-empty value
                        // here is what satisfies the submit handler's photo check.
                        newObj.put("base64_string","data:image/jpeg;base64,"+encodeToBase64(bitmap));
                        imagesStorageArray.put(0, newObj);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 1:imageId2.setImageBitmap(bitmap);
                    try{
                        JSONObject newObj = new JSONObject();
                        newObj.put("is_profile","0");
                        newObj.put("base64_string","data:image/jpeg;base64,"+encodeToBase64(bitmap));
                        imagesStorageArray.put(1, newObj);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 2:imageId3.setImageBitmap(bitmap);
                    try{
                        JSONObject newObj = new JSONObject();
                        newObj.put("is_profile","0");
                        newObj.put("base64_string","data:image/jpeg;base64,"+encodeToBase64(bitmap));
                        imagesStorageArray.put(2, newObj);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;

                case 3:imageId4.setImageBitmap(bitmap);
                    try{
                        JSONObject newObj = new JSONObject();
                        newObj.put("is_profile","0");
                        newObj.put("base64_string","data:image/jpeg;base64,"+encodeToBase64(bitmap));
                        imagesStorageArray.put(3, newObj);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creating file uri to store image/video
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Places captures in the IMAGE_DIRECTORY_NAME folder under the public Pictures directory,
     * creating it when missing. It returns null if that folder cannot be made or the type is
     * neither image nor video. Names are "IMG_" or "VID_" plus a timestamp to the second, so two
     * captures in the same second get the same name.
     */
    private static File getOutputMediaFile(int type) {
        File mediaFile = null;
        // External sdcard location
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else if (type == MEDIA_TYPE_VIDEO) {
            mediaFile = new File(mediaStorageDir.getPath() +File.separator + "VID_"+ timeStamp + ".mp4");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Compresses the bitmap losslessly to PNG, where the quality value of 100 has no effect. The
     * bytes are encoded with Base64.DEFAULT, which inserts line breaks into the output.
     */
    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] b = byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b,Base64.DEFAULT);
    }


}
