/*
 * Base of every app test: it shares one test server across tests and starts the app as the
 * launcher would. setUpHost starts the server lazily on the port of the app's configured URL,
 * resets it before each test, and makes AsyncTask work run inline on the calling thread. start()
 * must run next: it follows each started activity's intent until HomeActivity, and the view, menu
 * and sign-in helpers all reach the app through the stored home. The static helpers read and write
 * the server's JSON store directly.
 */
package com.norribex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.main.HomeActivity;
import com.norribex.main.NorriBex;
import com.norribex.main.SplashActivity;
import com.norribex.stub.ShopServer;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stub server, the device, and the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The seeded BDA's mobile and agent number; signInBda pairs the mobile with "bda123", and
     * retailer() registers every retailer with RETAILER_PW.
     */
    protected static final String BDA_MOBILE = "9000000001", BDA_NUMBER = "BDA1001", RETAILER_PW = "pw1234";
    /**
     * Static, so one server outlives each test. A test that stops it and sets it to null makes the
     * next setUpHost start a new one.
     */
    protected static ShopServer server;
    protected NorriBex app;
    protected HomeActivity home;

    @Before
    public void setUpHost() {
        if (server == null) {
            // The port is taken from the app's own server URL so the app's requests reach this
            // server; the seed file path comes from the norribex.seed system property.
            server = ShopServer.start(URI.create(Config.IPCONFIG_SERVER).getPort(), new File(System.getProperty("norribex.seed")));
        }
        server.reset();
        // Background work of each AsyncTask now runs synchronously; its results still post to the
        // main looper, which idle() then drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = (NorriBex) RuntimeEnvironment.getApplication();
        Device.setUp(app);
    }

    /** Launcher, then each activity the app starts, up to the home screen. */
    protected HomeActivity start() {
        // setup() runs the activity through create, start and resume. Each loop round builds the
        // activity named by the previous one's started intent. The loop ends with the first
        // activity that starts nothing, and the cast fails if that activity is not HomeActivity.
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; idle()) {
            activity = Robolectric.buildActivity(classOf(next), next).setup().get();
        }
        return home = (HomeActivity) activity;
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A started activity whose class cannot be loaded becomes a test failure rather than a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        // Runs every task queued on the main looper. The UI helpers call it after each action so
        // that posted work and AsyncTask results are delivered before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment screen() {
        // Whatever fragment the content container currently holds; the helpers treat it as the
        // screen on view.
        return home.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** The left menu's labels, as shown. */
    protected List<String> menuLabels() {
        ListView list = home.findViewById(R.id.list_menu);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a new row per position, so the labels come
            // from the adapter even for rows not laid out.
            labels.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvLMItem)).getText().toString());
        }
        return labels;
    }

    /** The device's Back key. */
    protected void back() {
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /** Taps the left menu's entry at this position. */
    protected void menu(int position) {
        ListView list = home.findViewById(R.id.list_menu);
        // The freshly built row view is passed with its position, which also serves as the item
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    protected void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /**
     * No idle() follows, so any work the field's text watchers post stays queued until the next
     * helper that idles.
     */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Shows a screen that nothing in the app opens, as a caller would. */
    protected void show(Fragment page) {
        Utility.replaceFragment(page, R.id.flContent, home.fragmentManager, true);
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String error(View root, int id) {
        CharSequence error = ((TextView) root.findViewById(id)).getError();
        // Returns null when no error is set, so tests can compare against null directly.
        return error == null ? null : error.toString();
    }

    /** The texts shown in this view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Pre-order walk. Only TextViews that are shown and non-empty count, which includes
        // buttons and EditTexts, so a hidden branch contributes nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The message of the app's latest dialog. */
    protected static String dialogText() {
        // This is the most recent dialog shown during the test, so a dialog from an earlier step
        // is still returned until a newer one replaces it; the result is null with no dialog or
        // without that message view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.txt_dailog_message);
        return message == null ? null : message.getText().toString();
    }

    /** Signs in from the guest menu's Sign In (position 1) or BDA (position 9) screen. */
    protected void signIn(int menuPosition, String user, String password) {
        signIn(menuPosition, user, password, false);
    }

    /** The same, with "remember me" ticked when asked. */
    protected void signIn(int menuPosition, String user, String password, boolean remember) {
        // Requires start(): the menu entry opens the form, both fields are overwritten, and the
        // login click drains the looper so the server reply is handled before returning.
        menu(menuPosition);
        View form = screen().getView();
        type(form, R.id.txtEmailMobile, user);
        type(form, R.id.txtPassword, password);
        if (remember) {
            click(form, R.id.checkb);
        }
        click(form, R.id.btnLogin);
    }

    /** The seeded BDA, signed in. */
    protected void signInBda() {
        signIn(9, BDA_MOBILE, "bda123");
    }

    /** A retailer of the seeded BDA, registered on the server with RETAILER_PW; its id. */
    protected static String retailer(String mobile) throws Exception {
        // The register call must answer "200". The id is then read from the newest retailer, so
        // this relies on the server appending each registered record to the end of the list.
        assertEquals("200", registerRetailer(mobile, RETAILER_PW, BDA_NUMBER));
        return last("retailers").getString("entity_id");
    }

    /** The last record of this list in the server's store. */
    protected static JSONObject last(String list) throws Exception {
        JSONArray all = server.store().getJSONArray(list);
        // An empty list gives index -1, which makes getJSONObject throw.
        return all.getJSONObject(all.length() - 1);
    }

    /** The server's product with this id. */
    protected static JSONObject product(String id) throws Exception {
        JSONArray products = server.store().getJSONArray("products");
        // No bound on i: an unknown id ends with getJSONObject throwing once i passes the end of
        // the list.
        for (int i = 0; ; i++) if (products.getJSONObject(i).getString("entity_id").equals(id)) return products.getJSONObject(i);
    }

    /** A retailer in the server's store, registered as the app registers one. */
    protected static String registerRetailer(String mobile, String password, String bdaNumber) throws Exception {
        // The first of three photos is a copy made through toString() with is_profile set to "1";
        // the shared photo object, added twice, keeps "0".
        JSONObject photo = new JSONObject().put("is_profile", "0").put("base64_string", "data:image/jpeg;base64,iVBORw0KGgo=");
        // The email, username and shop name all embed the mobile number, so two retailers
        // registered this way never share a shop name.
        JSONObject body = new JSONObject().put("website_id", "1").put("group_id", "3").put("firstname", "Asha")
                .put("lastname", "Rao").put("email", mobile + "@shop.example").put("username", mobile)
                .put("password", password).put("shop_name", "Asha Stores " + mobile).put("shop_category", "General store")
                .put("shop_address", "12 MG Road,\nAshok Nagar,\nBengaluru,\n560001").put("zip_code", "560001")
                .put("bda_number", bdaNumber).put("adhar_card_number", "123412341234").put("user_location", "12.97 , 77.59")
                .put("profile_photo", new org.json.JSONArray().put(new JSONObject(photo.toString()).put("is_profile", "1"))
                        .put(photo).put(photo));
        // Posts straight to the registration URL, with no screen involved, and returns the reply
        // string.
        return HttpURLUtility.register(Config.registerUrlRetailer, body.toString());
    }
}
