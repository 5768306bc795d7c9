/*
 * Shows a retailer sign-up form and checks it field by field on submit. It then checks the BDA
 * number and pincode against server lookups and posts the form as JSON from a background task. On
 * creation, and again before submit, it reads a GPS fix into the shared `location` field; when a
 * fix exists it reverse-geocodes it to prefill the address lines and pincode, and without one it
 * asks the user to open location settings. The photo buttons set `flag` before starting the camera
 * or gallery, and onActivityResult reads `flag` to pick the handler that shows the picture in
 * rltLayout. The registration outcome passes through `reposnseHeader`, which doInBackground writes
 * and onPostExecute reads.
 */
package com.norribex.modules;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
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

import com.norribex.R;
import com.norribex.helper.GPSTracker;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Bdaretailerregistration extends Fragment implements AdapterView.OnItemSelectedListener {

    View view;
    HomeActivity parent;
    Button btnSubmit, btnTakePhoto, btnChoosePhoto;
    EditText txtShopName, tvLastname, txtOwnerName, txtMobileNo, txtEmailAddress, txtShopAddress, txtShopAddress1
            , txtShopAddress2, txtShopAddresspincode, txtBDA, gst, txtNewPassword, txtConfirmPassword, txt_numberid;
    EditText txtretailerPinCode;
    Spinner spnrShop, spnrState;
    String txtShopSpinn, txtStateSpinn;
    TextView txt_checkbox;
    /**
     * 1 after the camera button, 2 after the gallery button, 0 before either is pressed. Both
     * launches use request code 0, so this value alone tells onActivityResult which handler to
     * run.
     */
    int flag = 0;
    RelativeLayout rltLayout;
    /**
     * Replaced by a new ImageView each time a photo comes back, so rltLayout holds at most the
     * latest preview.
     */
    ImageView imgUser = null;
    /**
     * Status string from HttpURLUtility.register, and "" until a request finishes. onPostExecute
     * treats only "200" as success.
     */
    String reposnseHeader = "";
    private ProgressBar spinner;
    /**
     * "" means no usable fix; otherwise "lat , lng" as built in geoLocation. Submit will not
     * register while it is empty, and the value is sent as user_location.
     */
    String location = "";
    /**
     * Static, so it is shared by every instance of this fragment; it is assigned in turnGPSOn
     * before use.
     */
    public static LocationManager locationManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        parent = (HomeActivity) getContext();
        // The views are not inflated yet, so this call is useful only for `location`. The address
        // prefill is done by the second call in onCreateView.
        geoLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so any layout params set on the layout's root element are not
        // applied from a parent.
        view = inflater.inflate(R.layout.retailer_registration,
                null);
        Utility.toolbar(parent, this);
        rltLayout = (RelativeLayout) view.findViewById(R.id.rltLayout);
        txtShopName = (EditText) view.findViewById(R.id.txtShopName);
        tvLastname = (EditText) view.findViewById(R.id.txtLastName);
        spnrShop = (Spinner) view.findViewById(R.id.spnrShop);
        // Hides the host's search bar and voice button while this form is shown.
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        txtOwnerName = (EditText) view.findViewById(R.id.txtOwnerName);
        txtMobileNo = (EditText) view.findViewById(R.id.txtOwnerNo);
        txtEmailAddress = (EditText) view.findViewById(R.id.txtEmail);
        txtShopAddress = (EditText) view.findViewById(R.id.txtShopAddress);
        txtShopAddress1 = (EditText) view.findViewById(R.id.txtShopAddress1);
        txtShopAddress2 = (EditText) view.findViewById(R.id.txtShopAddress2);
        txtShopAddresspincode = (EditText) view.findViewById(R.id.txtShopAddresspincode);
        txtBDA = (EditText) view.findViewById(R.id.txtBDA);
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
        txtShopName.setHintTextColor(getResources().getColor(R.color.colorEditText));
        tvLastname.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtOwnerName.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtMobileNo.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtEmailAddress.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtShopAddress.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtBDA.setHintTextColor(getResources().getColor(R.color.colorEditText));
        gst.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtNewPassword.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txtConfirmPassword.setHintTextColor(getResources().getColor(R.color.colorEditText));
        txt_numberid = (EditText) view.findViewById(R.id.txt_numberid);

        spnrShop.setOnItemSelectedListener(this);
        // Pre-fills the number field with a leading space and the country prefix.
        txt_numberid.setText(" +91");
        // Now that the fields are bound, a fix also fills the address fields. With no fix, the
        // user is prompted and the lookup is retried once right away, which can still come back
        // empty if the settings screen has not been used yet.
        boolean noLocation = geoLocation();
        if (noLocation && location.equals("")) {
            turnGPSOn();
            geoLocation();
        }

        // The chosen entry's text is sent unchanged as shop_category by getAPrams.
        List<String> selShop = new ArrayList<String>();
        selShop.add("General store");
        selShop.add("Kirana & Grocery");
        selShop.add("Sweet and Namkeen Shop");
        selShop.add("Super market");
        selShop.add("Utensils Store");
        selShop.add("Pan Shop");
        selShop.add("Any other");
        ArrayAdapter<String> shopAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_txtdata, selShop);
        shopAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);
        spnrShop.setAdapter(shopAdapter);

        List<String> selState = new ArrayList<String>();
        selState.add("Maharashtra");
        ArrayAdapter<String> stateAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), R.layout.spinner_txtdata, selState);
        stateAdapter.setDropDownViewResource(R.layout.spinnertext_dropdown);

        // The checks run in order, and only the first failing one focuses its field and shows an
        // error; nothing is sent until all pass. For example, a mobile entry "98765" passes the
        // empty check but fails the length check.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtShopName.getText().length() == 0) {
                    txtShopName.requestFocus();
                    txtShopName.setError("Please enter Shopname");
                } else if (spnrShop.getSelectedItem().toString().equals(" Select ")) {
                    TextView errorText = (TextView) spnrShop.getSelectedView();
                    errorText.setError("Please select Shop Category");
                    errorText.setTextColor(Color.BLACK);
                    errorText.setText("Please select Shop Category");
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
                } else if (txtMobileNo.getText().length() != 10) {
                    txtMobileNo.requestFocus();
                    txtMobileNo.setError("Enter a valid mobie Number");
                }
                else if (txtShopAddress.getText().length() == 0) {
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
                } else if (txtBDA.getText().length() == 0) {
                    txtBDA.requestFocus();
                    txtBDA.setError("Please enter the BDA Number");
                } else if (txtNewPassword.getText().length() == 0) {
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter the Password");
                } else if (txtNewPassword.getText().length() < 6) {
                    txtNewPassword.requestFocus();
                    txtNewPassword.setError("Please enter at least 6 character");
                } else if (txtConfirmPassword.getText().length() == 0) {
                    txtConfirmPassword.requestFocus();
                    txtConfirmPassword.setError("Please enter the Confirm Password");
                } else if (!txtNewPassword.getText().toString().equals(txtConfirmPassword.getText().toString())) {
                    txtNewPassword.requestFocus();
                    txtConfirmPassword.setError("Password mismatch");
                } else if (location.equals("")) {
                    turnGPSOn();
                    geoLocationOnly();
                } else {
                    // This branch checks the pincode directly, without a BDA lookup.
                    if (txtBDA.getText().toString() == null || txtBDA.getText().toString().trim().equals("")) { // check if no bda number
                        // The pincode is accepted only if the lookup returns an object with at
                        // least three keys whose text does not contain "error". Otherwise the user
                        // is told to contact customer care.
                        JSONObject pincodeResponse = HttpURLUtility.getRequestObject(Config.pincodeChecker + "" + txtShopAddresspincode.getText().toString());
                        if (pincodeResponse != null
                                && pincodeResponse.length() >= 3 && !pincodeResponse.toString().contains("error")) {
                            //register
                            try {
                                registerDetails();
                            } catch (Exception e) {
                                Log.d("Error", ":  " + e);
                            }
                        } else {
                            Utility.showDialogwelcome(parent, "Pincode not available. Please contact customer care.");
                        }
                    } else { // check if bda no exist
                        // The number is appended after a "/" separator. A null response, or one
                        // without a bda_id key, throws here and is caught below, where the
                        // exception text is shown in a dialog.
                        JSONObject responseObj = HttpURLUtility.getRequestObject(Config.bdanumberChecker + "" + "/" + txtBDA.getText().toString());
                        Log.d("flag", "****responseObj:  " + responseObj);
                        try {
                            if (responseObj.get("bda_id").toString() != null && responseObj.toString().contains("bda_id")) {
                                // A bda_id whose value equals the string "null" is treated as an
                                // unknown BDA number.
                                if (!responseObj.get("bda_id").equals("null")) {
                                    JSONObject pincodeResponse = HttpURLUtility.getRequestObject(Config.pincodeChecker + "" + txtShopAddresspincode.getText().toString());
                                    if (pincodeResponse != null
                                            && pincodeResponse.length() >= 3 && !pincodeResponse.toString().contains("error")) {
                                        //register
                                        try {
                                            registerDetails();
                                        } catch (Exception e) {
                                            Log.d("Error", ":  " + e);
                                        }
                                    } else {
                                        Utility.showDialogwelcome(parent, "Pincode not available. Please contact customer care.");
                                    }
                                } else {
                                    Utility.showDialogwelcome(parent, "Bda no Does Not Exit");
                                }
                            }
                        } catch (Exception e) {
                            Log.d("Error", ":  " + e);
                            Utility.showDialogwelcome(parent, e.toString());
                        }
                    }
                }
            }
        });

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the pending result as a camera capture, because the request code alone
                // cannot tell the two launches apart.
                flag = 1;
                Intent cameraIntent = new Intent(
                        android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(cameraIntent, 0);
            }
        });

        btnChoosePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the pending result as a gallery pick so onActivityResult sends it to
                // onSelectFromGalleryResult.
                flag = 2;
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, 0);
            }
        });
        return view;
    }

    private void registerDetails() {
        // A new task is made on each call because an AsyncTask instance can be executed only once.
        new RegisterAsync().execute();
    }

    private class RegisterAsync extends AsyncTask<Void, Void, JSONObject> {
        ProgressDialog progressBar;
        /**
         * Returned unchanged from doInBackground; the outcome is carried by reposnseHeader
         * instead.
         */
        JSONObject responseObj = new JSONObject();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is tied to the host activity and closed in onPostExecute.
            progressBar = new ProgressDialog(parent);
            progressBar.setMessage("Loading ...");
            progressBar.show();
        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                // Reads the current form values on the background thread at the moment the task
                // runs.
                JSONObject obj = getAPrams();
            reposnseHeader = HttpURLUtility.register(Config.registerUrlRetailer, obj.toString());
            Log.d(":::", "OBJ::" + reposnseHeader);
        } catch (Exception e) {

        }
        // If building or sending the request throws, the exception is swallowed and reposnseHeader
        // keeps the value it already held, which onPostExecute then interprets.
        return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // On "200", a welcome dialog is shown and the content frame is replaced with
            // HomeCategory.
            if (reposnseHeader.equals("200")) {
                Utility.showDialogwelcome(parent, "Registered Successfully");
                Utility.replaceFragment(new HomeCategory(), R.id.flContent, parent.fragmentManager, true);
            } else {
                // Any other status, including "", is turned into a user message by
                // Utility.getErrorMsg.
                Utility.showDialogwelcome(parent, Utility.getErrorMsg(reposnseHeader));
            }
        }
    }

    /**
     * Builds the registration body. website_id and group_id are fixed strings, the mobile number
     * doubles as username, and the optional name, birth-date and tax fields go as empty strings. A
     * JSONException is only printed, and the partly filled object is still returned.
     */
    private JSONObject getAPrams() {
        JSONObject params = new JSONObject();
        try {
            params.put("website_id", "1");
            params.put("group_id", "3");
            params.put("bda_number", "" + txtBDA.getText().toString());
            params.put("gst_number", "" + gst.getText().toString());
            params.put("prefix", "");
            params.put("middlename", "");
            params.put("firstname", "" + txtOwnerName.getText().toString());
            params.put("lastname", "" + tvLastname.getText().toString());
            params.put("suffix", "");
            // The email is trimmed first, so a blank or all-space entry is replaced by a generated
            // address from getEmailID.
            params.put("email", "" + getEmailID(txtEmailAddress.getText().toString().trim()));
            params.put("dob", "");
            params.put("taxvat", "");
            params.put("username", "" + txtMobileNo.getText().toString());
            params.put("password", "" + txtNewPassword.getText().toString());
            params.put("shop_name", "" + txtShopName.getText().toString());
            params.put("shop_category", "" + spnrShop.getSelectedItem());
            // Joins the three address lines and the pincode with ",\n". For example "A", "B", "C",
            // "411001" becomes "A,\nB,\nC,\n411001".
            params.put("shop_address", "" + txtShopAddress.getText().toString() + ",\n" +
                    txtShopAddress1.getText().toString() + ",\n" +
                    txtShopAddress2.getText().toString() + ",\n" +
                    txtShopAddresspincode.getText().toString());
            params.put("zip_code", "" + txtShopAddresspincode.getText().toString());
            params.put("user_location", "" + location);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; the request code is not checked, and `flag` decides the
        // handler.
        if (resultCode == parent.RESULT_OK) {
            if (flag == 2)
                onSelectFromGalleryResult(data);
            else if (flag == 1)
                onCaptureImageResult(data);
        }
    }

    private void onSelectFromGalleryResult(Intent data) {

        Bitmap bm = null;
        // When data is present, the old preview is cleared and a new ImageView is added before the
        // bitmap is read from the returned content URI.
        if (data != null) {
            try {
                rltLayout.removeAllViews();
                imgUser = new ImageView(getActivity().getApplicationContext());
                rltLayout.addView(imgUser);
                bm = MediaStore.Images.Media.getBitmap(getActivity().getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // addView gives the new view default layout params from rltLayout, so they exist to resize
        // here. The preview is fixed at 300×300 pixels and stretched to fit.
        imgUser.getLayoutParams().height = 300;
        imgUser.getLayoutParams().width = 300;
        imgUser.setScaleType(ImageView.ScaleType.FIT_XY);
        imgUser.setImageBitmap(bm);
    }

    private void onCaptureImageResult(Intent data) {

        // The camera returns its picture as a Bitmap under the "data" extra, because no output
        // location was passed with the capture intent.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 90 into a file named by the current millisecond time in
        // the external storage root.
        thumbnail.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
        FileOutputStream fo;
        try {
            rltLayout.removeAllViews();
            imgUser = new ImageView(getActivity().getApplicationContext());
            rltLayout.addView(imgUser);
            destination.createNewFile();
            fo = new FileOutputStream(destination);
            fo.write(bytes.toByteArray());
            // Write errors are only printed, and the preview below is still set from the in-memory
            // thumbnail.
            fo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        imgUser.getLayoutParams().height = 300;
        imgUser.getLayoutParams().width = 300;
        imgUser.setScaleType(ImageView.ScaleType.FIT_XY);
        imgUser.setImageBitmap(thumbnail);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // `id` is the adapter's row id for the chosen item. txtShopSpinn is stored only when that
        // equals the spinner's view id, while submit and getAPrams read spnrShop.getSelectedItem()
        // directly.
        if (id == R.id.spnrShop) {
            txtShopSpinn = adapterView.getItemAtPosition(position).toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Returns a non-empty address unchanged. An empty one becomes a random UUID with its dashes
     * removed (32 hex characters) followed by a fixed mail domain.
     */
    public String getEmailID(String emailID) {
        String id = "";
        if (emailID.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "") + "@gmail.com";
            return id;
        }
        return emailID;
    }


    /**
     * Makes a new GPSTracker on each call, and a latitude of exactly 0 counts as no fix. With a
     * fix it sets `location` to "lat , lng" and fills the address lines and pincode from the first
     * reverse-geocode result. Any error there, such as an empty result list or unbound views, is
     * logged while `location` keeps its value. Returns true when no fix was found.
     */
    public boolean geoLocation() {
        boolean noLocation = false;
        GPSTracker gpsTracker = new GPSTracker(parent);
        location = gpsTracker.getLatitude() + "";
        if (gpsTracker.getLatitude() == 0 || location.equals("")) {
            location = "";
            noLocation = true;
        } else {
            location = gpsTracker.getLatitude() + " , " + gpsTracker.getLongitude();
            try {
                Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                List<Address> addresses = geocoder.getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
                txtShopAddress1.setText(addresses.get(0).getAddressLine(0) + "," + addresses.get(0).getAddressLine(1));
                txtShopAddress2.setText(addresses.get(0).getLocality() + "," + addresses.get(0).getAdminArea() + "," + addresses.get(0).getCountryName());
                txtShopAddresspincode.setText(addresses.get(0).getPostalCode());
            } catch (Exception e) {
                Log.e("Error ", e.toString());
            }
        }
        return noLocation;
    }
    /**
     * Same fix test and `location` format as geoLocation, but leaves the address fields alone, so
     * text the user typed is kept.
     */
    public boolean geoLocationOnly() {
        boolean noLocation = false;
        GPSTracker gpsTracker = new GPSTracker(parent);
        location = gpsTracker.getLatitude() + "";
        if (gpsTracker.getLatitude() == 0 || location.equals("")) {
            location = "";
            noLocation = true;
        } else {
            location = gpsTracker.getLatitude() + " , " + gpsTracker.getLongitude();
        }
        return noLocation;
    }
    /**
     * Prompts only when the GPS provider is off, so network-only location still brings up the
     * dialog. The dialog cannot be dismissed by back or by tapping outside it.
     */
    public void turnGPSOn() {
        locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext());
            builder.setMessage("Please switch on mobile network or GPS and restart the apps")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // "Yes" opens the system location settings; the fix is read again only
                            // on a later geoLocation or geoLocationOnly call.
                            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final android.app.AlertDialog alert = builder.create();
            alert.show();
        }

    }

}
