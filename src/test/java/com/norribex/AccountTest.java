/*
 * Drives the account screens in Robolectric through the AppTest helpers. Each test starts the app
 * and opens a screen through the side menu or show. It fills fields with type and presses buttons
 * with click, then asserts on field errors, dialog or toast text, the current screen, and the JSON
 * held in server.store(). Several tests edit that store mid-test, for example removing a token or
 * changing an id, to force a failure path, then restore it and retry. Photos come from
 * Device.takePhoto, permissions and location from Robolectric shadows, and one test holds back an
 * AsyncTask to control when its background work runs.
 */
package com.norribex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norribex.modules.Address_proof;
import com.norribex.modules.Bda_login;
import com.norribex.modules.Forgot_Password;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.My_Details;
import com.norribex.modules.Retailer_Login;
import com.norribex.modules.Retailer_Registration;
import com.norribex.modules.bda_register;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6-9 and 13: retailer registration, sign in, forgot password, My Account, BDA self-registration. */
public class AccountTest extends AppTest {

    /**
     * Ten digits pass the forms' mobile check; five-digit inputs like 98111 are used to trigger
     * the validity errors.
     */
    static final String MOBILE = "9811111111";

    /**
     * Presses the submit button in the latest dialog, then calls idle() so that what follows the
     * press has run before the caller asserts.
     */
    static void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_address_submit).performClick();
        idle();
    }

    /**
     * Reads element i of a named array in the server's store; for example, stored("retailers", 0)
     * is the first retailer registered.
     */
    static JSONObject stored(String list, int i) throws Exception {
        return server.store().getJSONArray(list).getJSONObject(i);
    }

    /**
     * Fills the registration fields except the address lines and pincode, which the screen
     * pre-fills from the location, and except the BDA number and the photos.
     */
    private void fill(View f, String mobile) {
        type(f, R.id.txtShopName, "Meena Stores");
        type(f, R.id.txtOwnerName, "Meena");
        type(f, R.id.txtLastName, "Iyer");
        type(f, R.id.txtOwnerNo, mobile);
        type(f, R.id.txtShopAddress, "Shop 4");
        type(f, R.id.txtNewPassword, "secret1");
        type(f, R.id.txtConfirmPassword, "secret1");
    }

    /**
     * Each id opens the camera flow, and takePhoto then delivers a picture to the home activity.
     */
    private void photos(View f, int... ids) throws Exception {
        for (int id : ids) {
            click(f, id);
            Device.takePhoto(home);
            idle();
        }
    }

    @Test
    public void guestRegistersWithLocationAndShopPhotos() throws Exception {
        // Guest path: menu item 0 opens registration with the three address fields already filled
        // from the device location.
        start();
        menu(0);
        View f = screen().getView();
        assertEquals(Arrays.asList("12 MG Road,Ashok Nagar", "Bengaluru,Karnataka,India", "560001"), Arrays.asList(
                text(f, R.id.txtShopAddress1), text(f, R.id.txtShopAddress2), text(f, R.id.txtShopAddresspincode)));
        fill(f, MOBILE);
        // Three shop photos; the stored profile_photo array must have one entry for each, with the
        // first flagged is_profile "1".
        photos(f, R.id.imageId1, R.id.imageId2, R.id.imageId3);
        click(f, R.id.btnSubmit);
        assertEquals("Registered Successfully", dialogText());
        assertTrue(screen() instanceof HomeCategory);
        JSONObject r = stored("retailers", 0);
        // The typed address line and the three filled lines are joined with ",\n". The location is
        // stored as "lat , lng". With no BDA number typed, bda_number is empty, so the expected
        // string ends in a bare |.
        assertEquals(MOBILE + "|Meena Stores|General store|Shop 4,\n12 MG Road,Ashok Nagar,\nBengaluru,Karnataka,India,\n560001|12.9716 , 77.5946|",
                r.getString("username") + "|" + r.getString("shop_name") + "|" + r.getString("shop_category") + "|"
                        + r.getString("shop_address") + "|" + r.getString("user_location") + "|" + r.getString("bda_number"));
        assertEquals(3, r.getJSONArray("profile_photo").length());
        assertEquals("1", r.getJSONArray("profile_photo").getJSONObject(0).getString("is_profile"));
        // The upload r1_1.jpg is base64. Bytes 1 to 3 of a PNG file spell PNG, so the first photo
        // is sent as PNG even though its name ends in .jpg.
        byte[] photo = Base64.getDecoder().decode(server.store().getJSONObject("uploads").getString("r1_1.jpg"));
        assertEquals("PNG", new String(photo, 1, 3));
    }

    @Test
    public void registrationFormChecksInOrder() {
        start();
        menu(0);
        View f = screen().getView();
        // Empties the pre-filled address lines so that each gets its own error step.
        type(f, R.id.txtShopAddress1, "");
        type(f, R.id.txtShopAddress2, "");
        type(f, R.id.txtShopAddresspincode, "");
        // Each row holds a field id, the error expected for it, and the value to type next. The
        // mobile, the password and the confirmation each appear twice: first with an invalid
        // value, a short number, a three-letter password or a mismatch, and then with a valid one.
        Object[][] steps = {{R.id.txtShopName, "Please enter Shopname", "Meena Stores"},
                {R.id.txtOwnerName, "Please enter Firstname", "Meena"}, {R.id.txtLastName, "Please enter Lastname", "Iyer"},
                {R.id.txtOwnerNo, "Please enter MobileNumber", "98111"}, {R.id.txtOwnerNo, "Enter a valid mobie Number", MOBILE},
                {R.id.txtShopAddress, "Please enter the Address", "Shop 4"}, {R.id.txtShopAddress1, "Please enter the Address", "MG Road"},
                {R.id.txtShopAddress2, "Please enter the Address", "Bengaluru"}, {R.id.txtShopAddresspincode, "Please enter the Pincode", "560001"},
                {R.id.txtNewPassword, "Please enter the Password", "abc"}, {R.id.txtNewPassword, "Please enter at least 6 character", "secret1"},
                {R.id.txtConfirmPassword, "Please enter the Confirm Password", "secret2"}, {R.id.txtConfirmPassword, "Password mismatch", "secret1"}};
        // Each pass submits, expects the error of the first field that is still invalid, then
        // fixes that field. A wrong order in the form's checks fails the step at which it differs.
        for (Object[] step : steps) {
            click(f, R.id.btnSubmit);
            assertEquals(step[1], error(f, (Integer) step[0]));
            type(f, (Integer) step[0], (String) step[2]);
        }
        // The last step fixes the confirmation but never submits again, so no retailer was stored.
        assertEquals(0, server.store().optJSONArray("retailers").length());
    }

    @Test
    public void registrationChecksPincodeBdaNumberPhotosAndUsedMobile() throws Exception {
        // Registers this mobile on the server first, so the form's final submit gets the reply for
        // a mobile already in use.
        assertEquals("200", registerRetailer(MOBILE, "secret1", ""));
        start();
        menu(0);
        View f = screen().getView();
        fill(f, MOBILE);
        // The failing checks are met one at a time: a pincode the server does not serve, then the
        // missing photos, then an unknown BDA number, and last the mobile in use.
        type(f, R.id.txtShopAddresspincode, "999999");
        click(f, R.id.btnSubmit);
        assertEquals("Pincode not available. Please contact customer care.", dialogText());
        type(f, R.id.txtShopAddresspincode, "560001");
        click(f, R.id.btnSubmit);
        assertEquals("Please take Photo of shop.", dialogText());
        type(f, R.id.txtBDA, "BDA9999");
        click(f, R.id.btnSubmit);
        assertEquals("Bda no Does Not Exit", dialogText());
        type(f, R.id.txtBDA, BDA_NUMBER);
        // With the three permissions denied and rationale enabled, the first photo click starts
        // the permission request instead of the camera.
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        shadowOf(app).denyPermissions(asked);
        for (String permission : asked) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        click(f, R.id.imageId1);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // After the grant, the same photo clicks reach the camera; two photos are enough to get
        // past the photo check.
        shadowOf(app).grantPermissions(asked);
        photos(f, R.id.imageId1, R.id.imageId2);
        click(f, R.id.btnSubmit);
        // The server's duplicate message is shown numbered. The user stays on the form, and the
        // store still holds only the retailer registered at the start.
        assertEquals("1. A customer with the same mobile number already exists.\n", dialogText());
        assertTrue(screen() instanceof Retailer_Registration);
        assertEquals(1, server.store().getJSONArray("retailers").length());
    }

    @Test
    public void locationOffKeepsRegistrationClosedUntilSwitchedOn() {
        start();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS off: opening registration from the menu starts the location settings screen instead,
        // and the screen stays HomeCategory.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        menu(0);
        assertTrue(screen() instanceof HomeCategory);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
        // From the login screen, Create Account shows an alert while location is off and opens
        // registration once GPS is on again.
        menu(1);
        click(screen().getView(), R.id.txtCreateAccount);
        assertEquals("Please switch on mobile network or GPS and restart the apps",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(screen() instanceof Retailer_Login);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        click(screen().getView(), R.id.txtCreateAccount);
        assertTrue(screen() instanceof Retailer_Registration);
    }

    @Test
    public void bdaRegistersARetailerUnderItsNumber() throws Exception {
        // A retailer registered beforehand, so the one made here is stored at index 1.
        registerRetailer("9822222222", "secret1", "");
        start();
        signInBda();
        // A signed-in BDA opens registration from menu item 9, where the BDA field is pre-filled
        // with its own number and disabled.
        menu(9);
        View f = screen().getView();
        assertEquals(BDA_NUMBER, text(f, R.id.txtBDA));
        assertFalse(f.findViewById(R.id.txtBDA).isEnabled());
        fill(f, MOBILE);
        photos(f, R.id.imageId1, R.id.imageId2);
        click(f, R.id.btnSubmit);
        assertEquals("Registered Successfully", dialogText());
        assertTrue(screen() instanceof HomeCategory);
        // The new retailer is stored under the signed-in BDA's number.
        assertEquals(MOBILE + "|" + BDA_NUMBER, stored("retailers", 1).getString("username") + "|" + stored("retailers", 1).getString("bda_number"));
    }

    @Test
    public void retailerSignsInRememberedWithAccountAndSavedCart() throws Exception {
        registerRetailer(MOBILE, "secret1", BDA_NUMBER);
        // Seeds a saved cart under key "1" holding product 101 at quantity 2; sign-in must load it
        // into app.arrCart.
        server.store().getJSONObject("carts").put("1", new JSONObject().put("101", 2));
        start();
        signIn(1, MOBILE, "secret1", true);
        assertTrue(screen() instanceof HomeCategory);
        // The session's OAuth token must be one the server's token table holds.
        assertTrue(server.store().getJSONObject("tokens").has(app.session.getOauth_token()));
        assertEquals("Asha Rao", home.txtusername.getText().toString());
        assertTrue(app.session.getprofilepic().endsWith("images/r1_1.jpg"));
        assertTrue(app.session.getshoppic3().endsWith("images/r1_3.jpg"));
        assertEquals(1, app.arrCart.size());
        assertEquals(2, app.arrCart.get(0).qty);
        // The cart badge shows 1 for the single line, although that line's quantity is 2.
        assertEquals("1", home.notify_text.getText().toString());
        // A signed-in retailer's left menu has 12 entries, with Address at index 9.
        assertEquals(12, home.leftMenuListItems.size());
        assertEquals("Address", home.leftMenuListItems.get(9).getItemName());
        // After this sign-in, SIGNINRETAILER keeps the mobile and encrypt_details keeps the
        // mobile, the password and the login type.
        assertEquals(MOBILE, app.getSharedPreferences("SIGNINRETAILER", 0).getString("username", ""));
        assertEquals(Arrays.asList(MOBILE, "secret1", "retailer"), Arrays.asList(
                app.getSharedPreferences("encrypt_details", 0).getString("encrypt_username", ""),
                app.getSharedPreferences("encrypt_details", 0).getString("encrypt_password", ""),
                app.getSharedPreferences("encrypt_details", 0).getString("encrypt_logintype", "")));
    }

    @Test
    public void signInChecksTheFormAndRefusesAWrongPassword() throws Exception {
        registerRetailer(MOBILE, "secret1", "");
        start();
        menu(1);
        View f = screen().getView();
        click(f, R.id.btnLogin);
        assertEquals("Enter your Mobile no", error(f, R.id.txtEmailMobile));
        type(f, R.id.txtEmailMobile, "98111");
        click(f, R.id.btnLogin);
        assertEquals("Please Enter a valid Mobile number", error(f, R.id.txtEmailMobile));
        type(f, R.id.txtEmailMobile, MOBILE);
        click(f, R.id.btnLogin);
        assertEquals("Enter your Password", error(f, R.id.txtPassword));
        type(f, R.id.txtPassword, "wrong1");
        click(f, R.id.btnLogin);
        assertEquals("Incorrect userID and password", dialogText());
        assertFalse(app.session.isLoggedin());
        assertTrue(screen() instanceof Retailer_Login);
        // Cuts the stored profile_photo array down to its first entry, so this sign-in also covers
        // a retailer with a single photo.
        stored("retailers", 0).put("profile_photo", new JSONArray().put(stored("retailers", 0).getJSONArray("profile_photo").get(0)));
        type(f, R.id.txtPassword, "secret1");
        // Ticking and then unticking the box leaves it off. The "x" defaults below prove the
        // SIGNINRETAILER keys exist, and all three values must be empty strings.
        click(f, R.id.checkb);
        click(f, R.id.checkb);
        click(f, R.id.btnLogin);
        assertTrue(screen() instanceof HomeCategory);
        assertEquals("", app.getSharedPreferences("SIGNINRETAILER", 0).getString("username", "x")
                + app.getSharedPreferences("SIGNINRETAILER", 0).getString("password", "x")
                + app.getSharedPreferences("encrypt_details", 0).getString("encrypt_password", ""));
    }

    @Test
    public void forgotPasswordResetsAndLeadsBackToTheRightLogin() throws Exception {
        registerRetailer(MOBILE, "secret1", "");
        start();
        menu(1);
        // Reached from the retailer login, forgot password returns to Retailer_Login after OK, and
        // the password stored on the server changes.
        click(screen().getView(), R.id.txtForgotPassword);
        type(screen().getView(), R.id.txt_mobileid, MOBILE);
        click(screen().getView(), R.id.btnSubmit);
        assertEquals("Retailer password reset successfully.", dialogText());
        ok();
        assertTrue(screen() instanceof Retailer_Login);
        assertFalse(stored("retailers", 0).getString("password").equals("secret1"));
        // The same flow from the BDA login returns to Bda_login. The password now in the store is
        // then used to sign the BDA in.
        click(screen().getView(), R.id.bdalogin);
        click(screen().getView(), R.id.txtForgotPassword);
        type(screen().getView(), R.id.txt_mobileid, BDA_MOBILE);
        click(screen().getView(), R.id.btnSubmit);
        assertEquals("BDA password reset successfully.", dialogText());
        ok();
        assertTrue(screen() instanceof Bda_login);
        type(screen().getView(), R.id.txtEmailMobile, BDA_MOBILE);
        type(screen().getView(), R.id.txtPassword, stored("bdas", 0).getString("password"));
        click(screen().getView(), R.id.btnLogin);
        assertEquals("bda_login", app.session.getLogin_type());
    }

    @Test
    public void forgotPasswordChecksTheMobile() {
        start();
        menu(1);
        click(screen().getView(), R.id.txtForgotPassword);
        View f = screen().getView();
        // Empty, then short, then unregistered: the first two show field errors, the third a
        // dialog, and OK leaves the user on Forgot_Password.
        click(f, R.id.btnSubmit);
        assertEquals("Please enter MobileNumber", error(f, R.id.txt_mobileid));
        type(f, R.id.txt_mobileid, "98111");
        click(f, R.id.btnSubmit);
        assertEquals("Enter a valid mobie Number", error(f, R.id.txt_mobileid));
        type(f, R.id.txt_mobileid, "9822222222");
        click(f, R.id.btnSubmit);
        assertEquals("Mobile number is not registered.", dialogText());
        ok();
        assertTrue(screen() instanceof Forgot_Password);
    }

    @Test
    public void retailerSeesAndUpdatesMyAccount() throws Exception {
        registerRetailer(MOBILE, "secret1", BDA_NUMBER);
        start();
        signIn(1, MOBILE, "secret1");
        menu(1);
        View f = screen().getView();
        // The fields show the values the retailer was registered with, and the address is split
        // over four lines.
        assertEquals(Arrays.asList("Asha", "Asha Stores " + MOBILE, "General store", MOBILE, "12 MG Road,\nAshok Nagar,\nBengaluru,\n560001",
                BDA_NUMBER, "123412341234"), Arrays.asList(text(f, R.id.edt_ownername), text(f, R.id.edt_shopname),
                text(f, R.id.edt_shopcat), text(f, R.id.txtOwnerNo), text(f, R.id.edt_address), text(f, R.id.edt_BdaNo), text(f, R.id.edt_adharNo)));
        type(f, R.id.edt_ownername, "Asha K");
        type(f, R.id.edt_shopname, "Asha Mart");
        type(f, R.id.edt_address, "7 Hill Road");
        // Taking the session's token out of the server's table makes the save fail with a
        // connection message, and the header name stays unchanged. Putting the token back lets the
        // same save succeed.
        Object token = server.store().getJSONObject("tokens").remove(app.session.getOauth_token());
        click(f, R.id.my_btnsave);
        assertEquals("Problem Connecting.Please try again", dialogText());
        assertEquals("Asha Rao", home.txtusername.getText().toString());
        server.store().getJSONObject("tokens").put(app.session.getOauth_token(), token);
        click(f, R.id.my_btnsave);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        // The header joins the new first name with the unchanged last name.
        assertEquals("Asha K Rao", home.txtusername.getText().toString());
        JSONObject r = stored("retailers", 0);
        assertEquals("Asha K|Asha Mart|7 Hill Road", r.getString("firstname") + "|" + r.getString("shop_name") + "|" + r.getString("shop_address"));
    }

    @Test
    public void bdaSeesAndUpdatesMyAccount() throws Exception {
        start();
        signInBda();
        menu(1);
        View f = screen().getView();
        assertTrue(screen() instanceof My_Details);
        assertEquals(Arrays.asList("Ravi", "ravi.bda@example.com", BDA_MOBILE, BDA_NUMBER, "12 MG Road, Bengaluru"), Arrays.asList(
                text(f, R.id.edt_ownername), text(f, R.id.edt_email), text(f, R.id.txtOwnerNo), text(f, R.id.edt_BdaNo), text(f, R.id.edt_address)));
        // A BDA's details hide the shop name field.
        assertFalse(f.findViewById(R.id.edt_shopname).isShown());
        type(f, R.id.edt_address, "");
        click(f, R.id.my_btnsave);
        assertEquals("Enter your Address Please", error(f, R.id.edt_address));
        // With the address already empty, emptying the name moves the error to the name field, so
        // the name is checked before the address.
        type(f, R.id.edt_ownername, "");
        click(f, R.id.my_btnsave);
        assertEquals("Enter your Name", error(f, R.id.edt_ownername));
        type(f, R.id.edt_ownername, "Ravi K");
        type(f, R.id.edt_address, "5 Park Lane");
        // Changing the stored BDA id to "0" makes the save fail; putting back the session's user
        // id lets it through.
        stored("bdas", 0).put("id", "0");
        click(f, R.id.my_btnsave);
        assertEquals("Problem Connecting.Please try again", dialogText());
        assertEquals("Ravi", home.txtusername.getText().toString());
        stored("bdas", 0).put("id", app.session.getUserid());
        click(f, R.id.my_btnsave);
        assertEquals("Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Ravi K", home.txtusername.getText().toString());
        assertEquals("Ravi K|5 Park Lane", stored("bdas", 0).getString("firstname") + "|" + stored("bdas", 0).getString("bda_address"));
    }

    @Test
    public void bdaSelfRegistrationChecksBothTabsAndRegisters() throws Exception {
        start();
        show(new bda_register());
        ViewPager pager = home.findViewById(R.id.pager);
        // The root views of the two tabs: p holds the personal fields and b the bank fields.
        View p = home.findViewById(R.id.txtFullName).getRootView(), b = home.findViewById(R.id.txtBankAccountNo).getRootView();
        pager.setCurrentItem(1);
        // Submitting from the bank tab while a personal field is invalid switches the pager back
        // to tab 0 and marks that field.
        click(b, R.id.btnLogin);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Please Enter Full Name", error(p, R.id.txtFullName));
        type(p, R.id.txtFullName, "Kiran Das");
        type(p, R.id.txtBdaEmail, "kiran@mail");
        click(b, R.id.btnLogin);
        // An email whose domain has no dot is rejected; a domain with dots passes.
        assertEquals(" Email Address of form you@domain.com", error(p, R.id.txtBdaEmail));
        type(p, R.id.txtBdaEmail, "kiran@mail.co.in");
        type(p, R.id.txtBdaConatctNo, BDA_MOBILE);
        type(p, R.id.txtBdaAddress, "3 Lake View");
        type(p, R.id.txtBdaPinCode, "560001");
        type(p, R.id.txtBdaCity, "Bengaluru");
        type(p, R.id.txtbda_id_proof, "PAN");
        type(p, R.id.txtbda_id_proofno, "ABCDE1234F");
        type(b, R.id.txtBankAccountNo, "1234");
        click(b, R.id.btnLogin);
        // Four digits are too few for an account number; eleven pass.
        assertEquals("Please Enter Valid Account Number", error(b, R.id.txtBankAccountNo));
        type(b, R.id.txtBankAccountNo, "12345678901");
        type(b, R.id.txtBankName, "Canara Bank");
        type(b, R.id.txtIFSCNo, "CNRB0001");
        type(b, R.id.txtBdaPassword, "kiran1");
        type(b, R.id.txtBdaConfirmPassword, "kiran1");
        click(b, R.id.btnLogin);
        // BDA_MOBILE already belongs to the seeded BDA, so the server refuses it.
        assertEquals("A BDA with this mobile number already exists.", dialogText());
        type(p, R.id.txtBdaConatctNo, "9000000002");
        // Holds back the AsyncTask's background run, goes back while it is pending, and then runs
        // it. Registration still finishes, shows its toast and lands on Bda_login.
        List<Runnable> calls = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(calls::add);
        click(b, R.id.btnLogin);
        back();
        calls.get(0).run();
        idle();
        // Puts back direct execution so that later AsyncTasks run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof Bda_login);
        // The new BDA is stored second, with status Enabled, and can sign in by email from menu
        // item 9.
        JSONObject d = stored("bdas", 1);
        assertEquals("Kiran Das|kiran@mail.co.in|Canara Bank|12345678901|Enabled", d.getString("bda_name") + "|" + d.getString("bda_email")
                + "|" + d.getString("bda_bank_name") + "|" + d.getString("bda_bank_account_no") + "|" + d.getString("status"));
        signIn(9, "kiran@mail.co.in", "kiran1");
        assertEquals("bda_login", app.session.getLogin_type());
    }

    @Test
    public void addressProofShowsTheCameraPhotoAndTheGalleryPick() throws Exception {
        start();
        show(new Address_proof());
        // Camera photo: the bitmap taken is 40 pixels wide, while the view is laid out 300 wide.
        click(screen().getView(), R.id.btnTakePhoto);
        Device.takePhoto(home);
        idle();
        android.widget.ImageView image = screen().getView().findViewById(R.id.image_view);
        Bitmap taken = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(40, taken.getWidth());
        assertEquals(300, image.getLayoutParams().width);
        click(screen().getView(), R.id.btnUploadPhoto);
        // Gallery pick: a PNG of the same bitmap is registered under a content URI and returned as
        // the result of the activity that the upload button started. The view then shows a newly
        // decoded bitmap, a different object from the one taken.
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        taken.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        Bitmap picked = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertNotNull(picked);
        assertNotSame(taken, picked);
    }
}
