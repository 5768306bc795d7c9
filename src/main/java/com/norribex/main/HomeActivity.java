/*
 * Runs the app's main screen: a toolbar with a search box and cart badge, a drawer list of menu
 * entries, and a content area (R.id.flContent) whose fragment is swapped through
 * Utility.replaceFragment. On creation it reads credentials kept in the "encrypt_details"
 * preferences. Depending on the stored login type, it starts a background retailer login (token
 * pair, then account details and cart) or a BDA login, and each one writes user data into the
 * session held by the NorriBex application object. Drawer taps map list positions to screens by
 * login state and login type, and some screens appear only after a location-settings check through
 * GoogleApiClient. Logout clears the session flag, cart and remembered credentials, then rebuilds
 * the drawer and returns to the home screen.
 */
package com.norribex.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.io.CountryAsync;
import com.norribex.io.JSONTask;
import com.norribex.io.getAddressAsync;
import com.norribex.models.LeftMenu;
import com.norribex.modules.AboutUs;
import com.norribex.modules.Addresses;
import com.norribex.modules.Bda_login;
import com.norribex.modules.BillingAddress;
import com.norribex.modules.CartList;
import com.norribex.modules.ContactUs;
import com.norribex.modules.Ex_Press_Delivery;
import com.norribex.modules.EzeePay;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.My_Details;
import com.norribex.modules.My_Orders;
import com.norribex.modules.Offers;
import com.norribex.modules.Retailer_Login;
import com.norribex.modules.Retailer_Registration;
import com.norribex.modules.bda_print_app.Bda_OrderList;
import com.norribex.modules.bdaretailerupdate.UpdateRetailer;
import com.norribex.modules.magazine.Magazine_MainActivity;
import com.norribex.modules.replace.Returnfragment;
import com.norribex.util.Config;
import com.norribex.util.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home Landing Activity
 */

public class HomeActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemClickListener,DialogInterface.OnDismissListener,GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Public BDA profile values, each starting as an empty string rather than null, so a reader
     * gets "" before anything is assigned.
     */
    public String  bda_name ="";
    public String  bda_email ="";
    public String  bda_mobile_no ="";
    public String  bda_address ="";
    public String  bda_address_line1 ="";
    public String  parent_bda ="";
    public String  bda_pincode ="";
    public String  bda_state ="";
    public String  bda_city ="";
    public String  bda_pan_card_no ="";
    public String  bda_id_proof_name ="";
    public String  bda_id_proof_no ="";
    public String  bda_bank_account_no ="";
    public String  bda_ifsc_code ="";
    public String  bank_details ="";
    public String  password ="";
    public String  status ="";

    /**
     * The "encrypt_details" preferences opened in onCreate, whose stored username, password and
     * login type drive the automatic login.
     */
    SharedPreferences sharedpreferences;

    /**
     * Static, so the LocationManager fetched by turnGPSOn is shared by all instances of this
     * activity.
     */
    public static LocationManager locationManager;
    public AutoCompleteTextView searchBar;
    public CircleImageView userpic;
    public TextView notify_text;
    public Toolbar toolbar;
    public LinearLayout llNotifications;
    public ImageView ivCart,search_voice_btn;
    public ViewPager pager;
    public ViewPager pagerforprint;
    /**
     * isDialogShown is set back to false by both logout paths.
     */
    public boolean isLoggedin,isDialogShown=false;
    public FragmentManager fragmentManager;
    /**
     * Page that setGPS shows once location settings are satisfied. Each setGPS call overwrites it,
     * so the result callback shows the most recently requested page.
     */
    Fragment redirects = null;
    /**
     * Backing list for ListAdapter. Login and logout replace it with a fresh
     * Utility.getLeftmenuData result and then call notifyDataSetChanged. The adapter reads this
     * field on every call, so the reassigned list is what the drawer shows. It must be non-null
     * before the adapter is attached.
     */
    public List<LeftMenu> leftMenuListItems=null;
    public ListAdapter listAdapter;
    public FrameLayout mainframe_lay;
    public FloatingActionButton actionButton;
    public SubActionButton button1,button3,button2;
    private DrawerLayout mDrawer;
    private NavigationView nvDrawer;
    private ActionBarDrawerToggle mDrawerToggle;
    ListView list_menu;
    public TextView txtHeading,txtusername,txtAmount;
    public LinearLayout imageNameLayout;
    /**
     * Last address list fetched by getBillingAddress; its length picks the Addresses or
     * BillingAddress screen.
     */
    public JSONArray addressArray;
    public JSONArray jsonarray;
    public JSONArray tempArray;
    int flagCircularName=0;
    public Button btnsubmit;
    public FrameLayout orderframelayout;
    ArrayList<String> coursecategory;

    String id11, ProdMrp, ProdPrice, Proddes, ProdName, str_json_name, str_id, ProdImg, searchString;
    ArrayList<String> coursecategory1;
    ArrayAdapter<String> adapter1;
    public JSONObject SESSION_CURRENT_PRIMARY_CATEGORY, SESSION_CURRENT_CHILD_CATEGORY;
    JSONObject jsonobject,dataobj;
    JSONArray profilepics;
    public String SESSION_BILLINGADDRESS;

    private String mActivityTitle;
    CollapsingToolbarLayout collapsing_container;
    public RadioButton radioButton,radioButton2;
    public RadioGroup radioGroup, radioGroupSortBy;
    public String SESSION_IMAGECATEGORY = "";
    /**
     * Toggled by the share sub-button to alternate its icon.
     */
    Boolean flag = false;
    /**
     * Reused on every touch event to hold the search bar's on-screen bounds without allocating a
     * new Rect each time.
     */
    Rect mRect=new Rect();
    /**
     * Credentials read from "encrypt_details" in onCreate. getAPrams and getBdaParams read them on
     * the background thread, so they must be set before login or bdaLogin starts.
     */
    private String value_username, value_password, value_logintype;

    /**
     * Built on the first autoGPSON call and kept for later location-settings checks.
     */
    GoogleApiClient googleApiClient;

    /**
     * Views are looked up first because the drawer, adapter and badge code below all use them. The
     * drawer list is filled before the adapter is attached, and the auto-login runs only after
     * every view its callbacks update has been found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        collapsing_container=(CollapsingToolbarLayout) findViewById(R.id.collapsing_container);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        searchBar = (AutoCompleteTextView) toolbar.findViewById(R.id.txtSearch);
        search_voice_btn = (ImageView)toolbar.findViewById(R.id.search_voice_btn);
        notify_text = (TextView)toolbar.findViewById(R.id.notify_text);
        llNotifications = (LinearLayout)toolbar.findViewById(R.id.llNotifications);
        orderframelayout = (FrameLayout)toolbar.findViewById(R.id.flNotications);
        llNotifications.setVisibility(View.GONE);
        txtHeading = (TextView) toolbar.findViewById(R.id.txtHeading);
        mainframe_lay = (FrameLayout)findViewById(R.id.mainframe_lay);
        list_menu=(ListView)findViewById(R.id.list_menu);
        imageNameLayout=(LinearLayout)findViewById(R.id.imagell);
        txtusername=(TextView)findViewById(R.id.txtusername);
        userpic = (CircleImageView)findViewById(R.id.userpic);

        setSupportActionBar(toolbar);
        // Menu entries differ between logged-in and logged-out users, so the list is built from
        // the current session flag. ListAdapter.getCount reads it as soon as the adapter is set
        // below.
        leftMenuListItems = Utility.getLeftmenuData(this,((NorriBex) getApplicationContext()).session.isLoggedin());

        // The profile block in the drawer is visible only while the session says logged in.
        showImageView();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.bringToFront();

        fragmentManager=getSupportFragmentManager();
        // HomeCategory is the starting content; checkVisibleFRag treats it as the root screen for
        // back-key handling.
        Utility.replaceFragment(new HomeCategory(), R.id.flContent,fragmentManager, true);
        listAdapter =new ListAdapter();
        list_menu.setAdapter(listAdapter);
        list_menu.setOnItemClickListener(this);
        ivCart = (ImageView) findViewById(R.id.ivCart);
        ivCart.setOnClickListener(this);

        // Concatenating with "" turns the count into text, since TextView.setText(int) would treat
        // the number as a string resource id. An empty cart keeps the badge hidden; one or more
        // items show it.
        notify_text.setText("" + ((NorriBex) getApplication()).arrCart.size());
        if (((NorriBex) getApplication()).arrCart.size() > 0) {
            llNotifications.setVisibility(View.VISIBLE);
        } else {
            llNotifications.setVisibility(View.GONE);
        }
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nvDrawer = (NavigationView) findViewById(R.id.nvView);
        mActivityTitle = getTitle().toString();
        // mDrawer must be assigned before setupDrawer builds the toggle around it.
        setupDrawer();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
        // The floating menu is built here but ends hidden; see circularButtonMenu.
        circularButtonMenu();

        coursecategory = new ArrayList<>();
        coursecategory1 = new ArrayList<>();

        // Auto-login depends on this file. Logout in showDialoglogout empties encrypt_username, so
        // the username checks below skip login on the next start.
        sharedpreferences = getApplicationContext().getSharedPreferences("encrypt_details", Context.MODE_PRIVATE);

        try {
            /*****************Encrypt value for auto login****************/
            value_username = sharedpreferences.getString("encrypt_username", "");
            value_password = sharedpreferences.getString("encrypt_password", "");
            value_logintype = sharedpreferences.getString("encrypt_logintype", "");

            if (!(value_logintype.equals("")) || !(value_logintype.equals("null")) || !(value_logintype.equals(null))) {
                // Only the stored values "retailer" and "bda" lead to a login; any other login
                // type, empty included, leaves the user logged out.
                if (value_logintype.equals("retailer")) {
                    // A login is attempted only when a username was stored. Only the task's
                    // success path sets the session logged in.
                    if (!(value_username == null) && !(value_username.equals(""))) {
                        login();
                    }
                } else if (value_logintype.equals("bda")) {
                    // As in the retailer branch, an empty stored username means no BDA login
                    // attempt.
                    if (!(value_username == null) && !(value_username.equals(""))) {
                        bdaLogin();
                    }
                }
            }
        }
        catch (NullPointerException e) {
            // A NullPointerException from the stored values is only logged, and onCreate carries
            // on without a login.
            Log.e("Error", e.toString());
        }

        /********************Shared preference for address cart page*****************************/
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("Addressbutton", Context.MODE_PRIVATE);
        try{
            // The "address" key is written by getBillingAddress after a successful fetch; here its
            // presence is only printed to standard output.
            String getname = prefs.getString("address", "");
            if (!(getname.equals("")) && !(getname.equals("null")) && !(getname.equals(null))) {
                System.out.println("It has value");
            } else {
                System.out.println("No Value");
            }
        }
        catch (NullPointerException e){
            Log.e("Error", e.toString());
        }
    }

    private void setupDrawer() {
        // Opening or closing the drawer invalidates the options menu, so the toolbar menu is
        // rebuilt for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, R.string.drawer_open,R.string.drawer_close) {

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registering the toggle as the drawer listener lets it animate the indicator and receive
        // the open and close events above.
        mDrawer.setDrawerListener(mDrawerToggle);
    }

    /**
     * syncState runs after restoration so the drawer indicator matches whether the drawer was left
     * open; setupDrawer must already have created the toggle.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Forwarded so the toggle can refresh its indicator after a rotation or similar configuration
     * change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Inflates the headermenu entries; returning true makes the menu appear.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.headermenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the cart icon is handled. With an empty cart a message dialog appears. Otherwise
     * CartList opens, unless it is already the visible content, which keeps repeated taps from
     * stacking copies.
     */
    @Override
    public void onClick(View v) {
        switch ( v.getId()) {
            case R.id.ivCart:
                if (((NorriBex) getApplicationContext()).arrCart.size()==0) {
                    Utility.showDialogwelcome(this, "No items in the cart");
                } else {
                    if (!(fragmentManager.findFragmentById(R.id.flContent) instanceof CartList)) {
                        Utility.replaceFragment(new CartList(), R.id.flContent, fragmentManager, true);
                    }
                }
                break;
        }
    }

    /**
     * Back-key order: an open drawer is closed first, and on the home screen an exit dialog
     * appears. With an empty back stack the default back action runs; otherwise one fragment entry
     * is popped. Returning true consumes the back key in all these cases, and any other key goes
     * to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if (mDrawer.isDrawerOpen(nvDrawer)) {
                mDrawer.closeDrawer(nvDrawer);
            } else if (checkVisibleFRag()) {
                Utility.showDialogexit(this);
            } else {
                if (fragmentManager.getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                } else {
                    fragmentManager.popBackStack();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only when the fragment in flContent is a HomeCategory. An empty container also gives
     * false, because instanceof on null is false.
     */
    private boolean checkVisibleFRag() {
        if (fragmentManager.findFragmentById(R.id.flContent) instanceof HomeCategory) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Positions index the list built by Utility.getLeftmenuData, whose entries differ by login
     * state. The same position therefore means different screens for guests, retailers
     * ("reatiler_login") and BDAs ("bda_login"). Unless home is showing, one back-stack entry is
     * popped first, so the chosen screen takes the place of the current one. Positions above 11 do
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final  Fragment fragmentHome = new HomeCategory();
        CartList cartList = new CartList();
        if (!checkVisibleFRag()) {
            fragmentManager.popBackStack();
        }
        switch (position){

            // Guests reach Retailer_Registration only through autoGPSON's location-settings check;
            // logged-in users get the home screen.
            case 0:{
                    mDrawer.closeDrawer(nvDrawer);
                    if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                        autoGPSON(new Retailer_Registration());
                    }else{
                        Utility.replaceFragment(fragmentHome, R.id.flContent,fragmentManager,true);
                    }
                break;
            }
            // Guests get the retailer login screen; any logged-in user gets the details screen.
            case 1:{
                mDrawer.closeDrawer(nvDrawer);

                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    Utility.replaceFragment(new Retailer_Login(), R.id.flContent,fragmentManager,true);
                }else{
                    Utility.replaceFragment(new My_Details(), R.id.flContent,fragmentManager,true);
                }

                break;
            }

            // Retailers get their orders, and any other logged-in type goes through the location
            // check to UpdateRetailer. Guests go home.
            case 2:{
                mDrawer.closeDrawer(nvDrawer);
                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    Utility.replaceFragment(fragmentHome, R.id.flContent,fragmentManager,true);
                }else{
                    if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        Utility.replaceFragment(new My_Orders(), R.id.flContent,fragmentManager,true);
                    }else {
                        autoGPSON(new UpdateRetailer());
                    }
                }
                break;

            }
            // AboutUs opens in every branch, whatever the login state or type.
            case 3:{
                mDrawer.closeDrawer(nvDrawer);
                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    Utility.replaceFragment(new AboutUs(), R.id.flContent,fragmentManager,true);
                }else{
                    if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        Utility.replaceFragment(new AboutUs(), R.id.flContent,fragmentManager,true);
                    }else{
                        Utility.replaceFragment(new AboutUs(), R.id.flContent,fragmentManager,true);
                    }
                }
                break;
            }
            // ContactUs likewise opens in every branch.
            case 4:{
                mDrawer.closeDrawer(nvDrawer);
                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    Utility.replaceFragment(new ContactUs(), R.id.flContent,fragmentManager,true);
                }else{
                    if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        Utility.replaceFragment(new ContactUs(), R.id.flContent,fragmentManager,true);
                    }else{
                        Utility.replaceFragment(new ContactUs(), R.id.flContent,fragmentManager,true);
                    }
                }
                break;
            }
            case 5:{
                mDrawer.closeDrawer(nvDrawer);
                    Utility.replaceFragment(new Offers(), R.id.flContent,fragmentManager,true);
                break;
            }
            case 6:{
                mDrawer.closeDrawer(nvDrawer);
                Utility.replaceFragment(new Ex_Press_Delivery(), R.id.flContent,fragmentManager,true);
                break;
            }
            // Guests and retailers get EzeePay, and BDAs get the BDA order list. A logged-in
            // session with any other type is offered logout.
            case 7:{
                mDrawer.closeDrawer(nvDrawer);
                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    Utility.replaceFragment(new EzeePay(), R.id.flContent,fragmentManager,true);
                }else{
                    if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        mDrawer.closeDrawer(nvDrawer);
                        Utility.replaceFragment(new EzeePay(), R.id.flContent,fragmentManager,true);
                    }else{
                        if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("bda_login")){
                            Utility.replaceFragment(new Bda_OrderList(), R.id.flContent,fragmentManager,true);
                        }else{
                            showDialoglogout(this, "Sure want to logout?");
                        }
                    }
                }
                break;
            }

            // Magazine_MainActivity starts as a separate activity, so the fragment back stack here
            // is untouched. A logged-in session with any other type is offered logout instead.
            case 8:{
                mDrawer.closeDrawer(nvDrawer);
                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    startActivity(new Intent(this,Magazine_MainActivity.class));
                }else{
                    if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        startActivity(new Intent(this, Magazine_MainActivity.class));
                    }else{
                        if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("bda_login")){
                            startActivity(new Intent(this, Magazine_MainActivity.class));
                        }else{
                            showDialoglogout(this, "Sure want to logout?");
                        }
                    }
                }
                break;
            }
            // Guests get the BDA login screen, and retailers trigger an address fetch that picks
            // the next screen. BDAs open retailer registration directly, without the location
            // check used at position 0.
            case 9:{
                mDrawer.closeDrawer(nvDrawer);
                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    Utility.replaceFragment(new Bda_login(), R.id.flContent,fragmentManager,true);
                }else{
                    if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        getBillingAddress();
                    }else{
                        if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("bda_login")){
                            Utility.replaceFragment(new Retailer_Registration(), R.id.flContent,fragmentManager,true);
                        }else{
                            showDialoglogout(this, "Sure want to logout?");
                        }
                    }
                }
                break;
            }
            // Retailers get the return screen; guests, BDAs and any other type are offered logout.
            case 10:{
                mDrawer.closeDrawer(nvDrawer);
                if(!((NorriBex) getApplicationContext()).session.isLoggedin()){
                    showDialoglogout(this, "Sure want to logout?");
                }else{
                    if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        Utility.replaceFragment(new Returnfragment(), R.id.flContent,fragmentManager,true);
                    }else{
                        if(((NorriBex) getApplicationContext()).session.getLogin_type().equals("bda_login")){
                            showDialoglogout(this, "Sure want to logout?");
                        }else{
                            showDialoglogout(this, "Sure want to logout?");
                        }
                    }
                }
                break;
            }
            // The last entry always offers logout.
            case 11:{
                mDrawer.closeDrawer(nvDrawer);
                showDialoglogout(this, "Sure want to logout?");
                break;
            }
        }
    }
    /**
     * Requests the user's addresses at Config.billingAddress + user id + "/addresses"; for user id
     * 42 the path ends in "42/addresses". A non-null result is stored in addressArray and flagged
     * in the "Addressbutton" preferences. A non-empty list then opens Addresses, and an empty one
     * opens BillingAddress. A null result changes nothing on screen, and errors while setting up
     * or starting the task are shown as an alert.
     */
    private void getBillingAddress() {
        try {
            getAddressAsync getBillingAddressAsync = new getAddressAsync(HomeActivity.this, Config.billingAddress + ((NorriBex) getApplicationContext().getApplicationContext()).session.getUserid() + "/addresses") {

                private ProgressDialog progressDialog;

                protected void onPreExecute() {
                    super.onPreExecute();

                }

                protected void onPostExecute(JSONArray result) {
                    super.onPostExecute(result);

                    if (null != result) {
                        addressArray = result;
                        SharedPreferences.Editor editor = getSharedPreferences("Addressbutton", MODE_PRIVATE).edit();
                        editor.putString("address", "address");
                        editor.commit();
                        if (null != addressArray && addressArray.length() > 0) {
                            Utility.replaceFragment(new Addresses(), R.id.flContent, fragmentManager, true);
                        } else {

                            Utility.replaceFragment(new BillingAddress(), R.id.flContent, fragmentManager, true);
                        }
                    }
                }
            };
            getBillingAddressAsync.execute();
        } catch (Exception e) {
            Utility.displaySingleAlert(this, e.toString());
        }
    }

    /**
     * Runs for any dialog given this activity as its dismiss listener: one back-stack entry is
     * popped and the home screen shown.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        fragmentManager.popBackStack();
        Utility.replaceFragment(new HomeCategory(), R.id.flContent, fragmentManager, true);
    }
    /**
     * Hides the keyboard when a press starts outside the search bar. The bar's bounds are
     * recomputed on each event: for a bar at (0,100) sized 500 by 80 the rect is
     * (0,100)-(500,180), and a press at (250,300) falls outside and closes the keyboard. The event
     * always continues to super, so views still receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        int location[] = new int[2];

        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        searchBar.getLocationOnScreen(location);

        //Initialize the Rect with these values
        mRect.left = location[0];
        mRect.top = location[1];
        mRect.right = location[0] + searchBar.getWidth();
        mRect.bottom = location[1] + searchBar.getHeight();

        int x_cord = (int) event.getX();
        int y_cord = (int) event.getY();


        switch (action) {

            case MotionEvent.ACTION_DOWN:

                // Only ACTION_DOWN is checked; moves and releases never close the keyboard.
                if (!mRect.contains(x_cord, y_cord)) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchBar.getWindowToken(), 0);
                }
                break;
        }

        return super.dispatchTouchEvent(event);
    }
    /**
     * Shows the profile block while the session is logged in and hides it otherwise.
     */
    public void showImageView() {
        if (((NorriBex) getApplicationContext()).session.isLoggedin()) {
            imageNameLayout.setVisibility(View.VISIBLE);
        } else {
            imageNameLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Custom yes/no logout dialog; tapping outside dismisses it without logging out. Yes runs the
     * full logout; no just dismisses.
     */
    public void showDialoglogout(final Activity context, String msg){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert_logout);
        dialog.setCanceledOnTouchOutside(true);
        TextView txtmessage=(TextView)dialog.findViewById(R.id.txt_dailog_message);
        txtmessage.setText(msg);
        dialog.show();
        Button yes = (Button)dialog.findViewById(R.id.btn_yes);
        Button no=(Button)dialog.findViewById(R.id.btn_no);
        yes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                ((NorriBex) getApplicationContext()).session.setLoggedin(false);
                // The session is flagged logged out before getLeftmenuData runs, so the rebuilt
                // drawer holds the guest entries. The two pops remove up to two back-stack entries
                // before the home screen replaces the content.
                fragmentManager.popBackStack();
                leftMenuListItems = Utility.getLeftmenuData(HomeActivity.this,((NorriBex) getApplicationContext()).session.isLoggedin());
                listAdapter.notifyDataSetChanged();
                showImageView();
                fragmentManager.popBackStack();
                ((NorriBex) getApplication()).session.setLogin_type("");
                ((NorriBex) getApplication()).session.setShopAddress("");
                ((NorriBex) getApplication()).arrCart.clear();

                // The cart was just cleared, so the badge reads 0 and is hidden.
                notify_text.setText("" + ((NorriBex) getApplication()).arrCart.size());
                llNotifications.setVisibility(View.GONE);
                isDialogShown = false;
                // Both remembered sign-in stores, retailer ("SIGNINRETAILER") and BDA ("SIGNIN"),
                // get the checkbox marked "notchecked" and empty credentials.
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("SIGNINRETAILER", MODE_PRIVATE).edit();
                editor.putString("Checkbox", "notchecked");
                editor.putString("username", "");
                editor.putString("password", "");
                editor.commit();

                SharedPreferences.Editor bdaSigninEditor = getApplicationContext().getSharedPreferences("SIGNIN", MODE_PRIVATE).edit();
                bdaSigninEditor.putString("Checkbox", "notchecked");
                bdaSigninEditor.putString("username", "");
                bdaSigninEditor.putString("password", "");

                bdaSigninEditor.commit();

                // Emptying the stored username makes onCreate skip automatic login on the next
                // start; the stored login type is left as it is.
                SharedPreferences.Editor autoLoginEditor = getApplicationContext().getSharedPreferences("encrypt_details", MODE_PRIVATE).edit();
                autoLoginEditor.putString("encrypt_username", "");
                autoLoginEditor.putString("encrypt_password", "");
                autoLoginEditor.commit();
                // Resets the drawer picture to the default icon before the home screen is shown
                // and the dialog closed.
                userpic.setImageResource(R.drawable.icon_lm_sidemenu);
                Utility.replaceFragment(new HomeCategory(), R.id.flContent, fragmentManager, true);
                dialog.dismiss();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    /**
     * AlertDialog variant of logout. Unlike showDialoglogout, it leaves the shop address, the
     * drawer picture and every stored credential preference untouched, so an automatic login can
     * still happen on the next start.
     */
    public void logoutAlert(final Activity context) {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
        alertbox.setMessage("Sure want to logout?")
                .setTitle(context.getResources().getString(R.string.app_name))
                .setCancelable(true)
                .setNeutralButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                ((NorriBex) getApplicationContext()).session.setLoggedin(false);
                                fragmentManager.popBackStack();
                                leftMenuListItems = Utility.getLeftmenuData(HomeActivity.this,((NorriBex) getApplicationContext()).session.isLoggedin());
                                listAdapter.notifyDataSetChanged();
                                showImageView();
                                fragmentManager.popBackStack();
                                ((NorriBex) getApplication()).session.setLogin_type("");
                                ((NorriBex) getApplication()).arrCart.clear();

                                notify_text.setText("" + ((NorriBex) context.getApplication()).arrCart.size());
                                llNotifications.setVisibility(View.GONE);
                                isDialogShown = false;
                                Utility.replaceFragment(new HomeCategory(), R.id.flContent, fragmentManager, true);
                            }


                        })
                .setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .show();
    }

    /**
     * Starts the retailer login off the main thread; value_username and value_password must
     * already hold the stored credentials.
     */
    private void login() {
        OauthAsyncTask loginTask = new OauthAsyncTask();
        loginTask.execute();
    }

    /**
     * Posts the stored credentials to Config.loginURl and expects a JSON array whose first two
     * entries are "name=value" strings holding the token and token secret. On success the values
     * go into the session, the session is flagged logged in and account details are fetched. A
     * null result, a rejection or any error shows the same incorrect-credentials message.
     */
    public class OauthAsyncTask extends AsyncTask<Void, Void, JSONArray> {

        /**
         * Stays null when the post throws, so onPostExecute receives null and reports failure.
         */
        private JSONArray responseObj;

        ProgressDialog progressBar;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            try {
                JSONObject jsonobject = getAPrams();
                JSONTask jsonTask = new JSONTask(Config.loginURl, jsonobject, getApplicationContext());
                // A response that is not a JSONArray throws ClassCastException here, which the
                // catch turns into a null result.
                responseObj = (JSONArray) jsonTask.postData();
            } catch (Exception e) {
                e.printStackTrace();

            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            super.onPostExecute(result);
            try {
                if (result != null) {
                    // A first entry containing "verifier_invalid" marks the credentials as
                    // rejected.
                    if (!result.get(0).toString().contains("verifier_invalid")) {
                        // Each entry is split on '=' and the second piece kept, so
                        // "oauth_token=abc123" stores "abc123". An entry with no '=' throws, and
                        // the catch reports a failed login.
                        String oauth_token = (String) result.get(0);
                        String oauth_token_secret = (String) result.get(1);
                        ((NorriBex) getApplicationContext()).session.setOauth_token(oauth_token.split("=")[1]);
                        ((NorriBex) getApplicationContext()).session.setOauth_token_secret(oauth_token_secret.split("=")[1]);
                        ((NorriBex) getApplicationContext()).session.setLoggedin(true);
                        showImageView();
                        // Account details are requested only after the tokens are stored and the
                        // session flagged logged in.
                        getAccountDetails();
                    } else {
                        Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
                    }
                } else {
                    Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
            }
        }
    }// End of async task

    /**
     * Prefixing with "" turns a null credential into the text "null" instead of dropping the key.
     */
    private JSONObject getAPrams() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", ""+value_username);
            jsonObject.put("password", ""+value_password);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike getAPrams, the raw values are put, and org.json's put removes a key whose value is
     * null, so a null credential leaves that key out.
     */
    private JSONObject getBdaParams() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username",value_username);
            jsonObject.put("password",value_password);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Fetches retailer details from Config.getRetailerDetails. The callback sets the login type to
     * "reatiler_login" even when the result is null, then copies profile, photo and shop fields
     * into the session. It posts the username to Config.getCartItems and loads the returned array
     * into the cart. Whatever happened, it then pops one entry, rebuilds the drawer as logged in
     * and shows the home screen.
     */
    private void getAccountDetails() {
        CountryAsync accountDetailsAsync = new CountryAsync(HomeActivity.this, Config.getRetailerDetails) {

            private ProgressDialog progressDialog;

            protected void onPreExecute() {
                super.onPreExecute();
            }
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);

                ((NorriBex) getApplicationContext()).session.setLogin_type("reatiler_login");
                try {
                    if (null != result) {
                        ((NorriBex) getApplicationContext()).session.setUserName(result.getString("firstname"));
                        ((NorriBex) getApplicationContext()).session.setLastname(result.getString("lastname"));
                        ((NorriBex) getApplicationContext()).session.setEmail(result.getString("email"));
                        ((NorriBex) getApplicationContext()).session.setMobilenumber(result.getString("username"));
                        ((NorriBex) getApplicationContext()).session.setUserid(result.getString("id"));
                        ((NorriBex) getApplicationContext()).session.setAadhar(result.getString("adhar_card_number"));
                        ((NorriBex) getApplicationContext()).session.setProfilePicarray(result.getJSONArray("profile_photo"));
                        // An empty photo list skips the profile and shop pictures entirely, so
                        // getJSONObject(0) below is reached only with at least one entry.
                        if(result.getJSONArray("profile_photo").length()==0){

                        }else {
                            ((NorriBex) getApplicationContext()).session.setProfilePicarray(result.getJSONArray("profile_photo"));

                            try{
                                profilepics = result.getJSONArray("profile_photo");

                                for(int i=0;i<profilepics.length();i++){
                                    final JSONObject jObj = profilepics.getJSONObject(i);

                                    // Matches only when is_profile is the JSON string "1"; a
                                    // numeric 1 comes back as an Integer and does not equal the
                                    // string. If several entries match, the last one becomes the
                                    // profile picture.
                                    if(jObj.get("is_profile").equals("1")){
                                        final String image_name = jObj.getString("image_name");
                                        final String image_path = jObj.getString("image_path");
                                        String completeurl=image_path+image_name;
                                        ((NorriBex) getApplicationContext()).session.setprofilepic(completeurl);
                                    }
                                }
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                            // Entry 0 becomes the first shop picture, and entries 1 and 2 the second
                            // and third when there are such, as in Retailer_Login.
                            final JSONObject jObj = profilepics.getJSONObject(0);
                            final String image_name = jObj.getString("image_name");
                            final String image_path = jObj.getString("image_path");
                            String completeurl=image_path+image_name;
                            ((NorriBex) getApplicationContext()).session.setshoppic1(completeurl);

                            // The second and third shop pictures are set only when the list is
                            // long enough; with two entries only pictures 1 and 2 change.
                            if (profilepics.length() > 1) {
                                final JSONObject jObj1 = profilepics.getJSONObject(1);
                                final String image_name1 = jObj1.getString("image_name");
                                final String image_path1 = jObj1.getString("image_path");
                                String completeurl1=image_path1+image_name1;
                                ((NorriBex) getApplicationContext()).session.setshoppic2(completeurl1);
                            }

                            if (profilepics.length() > 2) {
                                final JSONObject jObj2 = profilepics.getJSONObject(2);
                                final String image_name2 = jObj2.getString("image_name");
                                final String image_path2 = jObj2.getString("image_path");
                                String completeurl2=image_path2+image_name2;
                                ((NorriBex) getApplicationContext()).session.setshoppic3(completeurl2);
                            }
                        }

                        // The shop fields have their own try, so a missing shop key is only logged
                        // and the cart and menu steps below still run.
                        try {
                            ((NorriBex) getApplicationContext()).session.setShopAddress(result.getString("shop_address"));
                            ((NorriBex) getApplicationContext()).session.setShopname(result.getString("shop_name"));
                            ((NorriBex) getApplicationContext()).session.setShopCategory(result.getString("shop_category"));
                            ((NorriBex) getApplicationContext()).session.setShopAddress(result.getString("shop_address"));
                            String add=result.getString("shop_address");
                            String[] separated = add.split(",");
                            // The postcode is the last comma-separated piece with line breaks
                            // removed. "12 Main Rd, Town, 560001\n" gives " 560001", with the
                            // leading space kept because only \n and \r are stripped.
                            String postcode=separated[separated.length-1].replace("\n","").replace("\r","");
                            ((NorriBex) getApplicationContext()).session.setPostcode(postcode);
                            ((NorriBex) getApplicationContext()).session.setBdano(result.getString("bda_number"));
                        }
                        catch (Exception e){
                            Log.e("Error", e.toString());
                        }

                        // The cart request sends only the username, taken from the details
                        // response.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("username", result.getString("username"));

                        JSONTask jsonTask = new JSONTask(Config.getCartItems,jsonObject, getApplicationContext());
                        JSONArray jsonArray = (JSONArray) jsonTask.postData();
                        Utility.addToCart(HomeActivity.this,jsonArray);
                        // The drawer shows "firstname lastname".
                        txtusername.setText(result.getString("firstname")+" "+result.getString("lastname"));
                        ((NorriBex) getApplicationContext()).session.setShopCategory(result.getString("shop_category"));

                    } else {
                        Utility.showDialogwelcome(HomeActivity.this, "Problem Connecting.Please try again");
                    }
                } catch (JSONException e) {
                    Utility.showDialogwelcome(HomeActivity.this, "Problem Connecting.Please try again");
                }

                // Runs whether the details arrived or not, so the drawer switches to the logged-in
                // entries in both cases.
                fragmentManager.popBackStack();
                leftMenuListItems = Utility.getLeftmenuData(HomeActivity.this,true);
                listAdapter.notifyDataSetChanged();
                Utility.replaceFragment(new HomeCategory(), R.id.flContent, fragmentManager, true);
            }
        };
        accountDetailsAsync.execute();
    }

    /**
     * Starts the BDA login off the main thread using the same stored credentials.
     */
    private void bdaLogin() {
        /*************bda_login Condition*****************/
        BdaLoginAsyncTask loginTask = new BdaLoginAsyncTask();
        loginTask.execute();
    }

    /**
     * Posts the stored credentials to Config.bda_login and expects an object with "error",
     * "message" and "data". An error text containing "1" shows the server's message, and one
     * containing "0" with an empty message counts as bad credentials. Otherwise the data fields
     * fill the session, the login type becomes "bda_login", the cart is emptied and the drawer is
     * rebuilt.
     */
    public class BdaLoginAsyncTask extends AsyncTask<Void,Void, JSONObject> {


        private JSONObject responseObj;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(Void... params) {
            try {
                JSONObject jsonobject = getBdaParams();
                JSONTask jsonTask = new JSONTask(Config.bda_login, jsonobject, getApplicationContext());
                responseObj = (JSONObject) jsonTask.postData();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseObj;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            try {
                if (result != null) {
                    if (result.length() > 0) {
                        // The checks use contains, so an error value such as "10" is caught by
                        // this first branch before "0" is tested. Error "0" with message "Login
                        // successful" falls through to the data branch.
                        if (result.getString("error").contains("1")) {
                            Utility.showDialogwelcome(HomeActivity.this, result.getString("message"));
                        } else if (result.getString("error").contains("0") && result.getString("message").equals("")) {
                            Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
                        } else {
                            // "data" is required: if it is absent, getJSONObject throws and the
                            // catch reports bad credentials. The session's email setter receives
                            // "username", while "bda_email" goes to the separate email-id setter.
                            dataobj = result.getJSONObject("data");
                            if (null != dataobj) {
                                ((NorriBex) getApplicationContext()).session.setUserName(dataobj.getString("firstname"));
                                ((NorriBex) getApplicationContext()).session.setLastname(dataobj.getString("lastname"));
                                ((NorriBex) getApplicationContext()).session.setEmail(dataobj.getString("username"));
                                ((NorriBex) getApplicationContext()).session.setEmailid(dataobj.getString("bda_email"));
                                ((NorriBex) getApplicationContext()).session.setMobilenumber(dataobj.getString("mobile_no"));
                                ((NorriBex) getApplicationContext()).session.setUserid(dataobj.getString("id"));
                                ((NorriBex) getApplicationContext()).session.setBdano(dataobj.getString("bda_number"));
                                ((NorriBex) getApplicationContext()).session.setShopAddress(dataobj.getString("bda_address"));
                                txtusername.setText("" + dataobj.getString("firstname"));
                            }

                            ((NorriBex) getApplicationContext()).session.setLogin_type("bda_login");
                            ((NorriBex) getApplicationContext()).arrCart.clear();
                            ((NorriBex) getApplicationContext()).session.setLoggedin(true);

                            // Rebuilds the drawer for the now logged-in BDA and shows the home
                            // screen.
                            fragmentManager.popBackStack();
                            leftMenuListItems = Utility.getLeftmenuData(HomeActivity.this, ((NorriBex) getApplicationContext()).session.isLoggedin());
                            listAdapter.notifyDataSetChanged();
                            showImageView();
                            Utility.replaceFragment(new HomeCategory(), R.id.flContent, fragmentManager, true);
                        }
                    } else {
                        Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
                    }
                } else {
                    Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
                }

            } catch (Exception e) {
                e.printStackTrace();
                Utility.showDialogwelcome(HomeActivity.this, "Incorrect userID and password");
                return;

            }

            // Reached on every outcome except an exception, whose catch returns early.
            Log.d(":RES::", "res::" + result);

        }
    }// End of async task



    // circular floating button menu
    public void circularButtonMenu(){

        // Builds a floating button with two sub-buttons and then hides all of it, so none of it is
        // visible unless other code changes the visibility later.
        ImageView actionBarImage = new ImageView(HomeActivity.this);
        actionBarImage.setImageResource(R.drawable.ico_about);
        actionButton= new FloatingActionButton.Builder(this)
                .setContentView(actionBarImage)
                .build();

        // The 150 by 150 size and the 120 bottom margin are pixel values, placing the button at
        // the bottom right.
        FloatingActionButton.LayoutParams params = new FloatingActionButton.LayoutParams(150,150, Gravity.BOTTOM | Gravity.RIGHT);
        params.setMargins(0, 0, 0, 120);
        actionButton.setLayoutParams(params);


        // One builder with shared 130-by-130 layout params makes both sub-buttons; each build uses
        // the content view set just before it.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(HomeActivity.this);
        FrameLayout.LayoutParams params_Btn1 = new FrameLayout.LayoutParams(130,130);
        params_Btn1.setMargins(40, 0, 0, 0);
        itemBuilder.setLayoutParams(params_Btn1);




        ImageView displayBDAImage = new ImageView(HomeActivity.this);
        displayBDAImage.setImageResource(R.drawable.ico_bda);

        ImageView displayOrdersImage = new ImageView(HomeActivity.this);
        displayOrdersImage.setImageResource(R.drawable.ico_mylist);

        final ImageView displayShareImage = new ImageView(HomeActivity.this);
        displayShareImage.setImageResource(R.mipmap.floatingicon);

       button1 = itemBuilder.setContentView(displayBDAImage).build();

        button3 = itemBuilder.setContentView(displayShareImage).build();


        FloatingActionMenu.Builder menuBuilder = new FloatingActionMenu.Builder(this);
            menuBuilder.addSubActionView(button1)
                .addSubActionView(button3)
                .attachTo(actionButton)
                .build();
// Sub-buttons are made invisible, and the main button is removed from the layout.
button1.setVisibility(View.INVISIBLE);
        button3.setVisibility(View.INVISIBLE);
        actionButton.setVisibility(View.GONE);

        displayBDAImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        displayOrdersImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // flag starts false, so taps set floatingicon, then ico_mylist, then floatingicon again,
        // alternating.
        displayShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!flag){
                    displayShareImage.setImageResource(R.mipmap.floatingicon);
                    flag=true;
                }else {
                    displayShareImage.setImageResource(R.drawable.ico_mylist);
                    flag= false;
                }
            }

        });
    }


    /**
     * Defers entirely to the default back behaviour; the back key itself is handled and consumed
     * in onKeyDown.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Drawer adapter over leftMenuListItems. Every call reads the field again, so reassigning it
     * and calling notifyDataSetChanged refreshes the list.
     */
    public class ListAdapter extends BaseAdapter { // setting adapter for left menu list

        @Override
        public int getCount() {

            return leftMenuListItems.size();
        }

        @Override
        public Object getItem(int position) {

            return leftMenuListItems.get(position);
        }

        /**
         * Every row reports id 0; onItemClick relies on position instead.
         */
        @Override
        public long getItemId(int position) {

            return 0;
        }

        /**
         * Each call inflates a new row_leftmenu view and fills its text and icon from the LeftMenu
         * at that position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View row = inflater.inflate(R.layout.row_leftmenu, null);

            ImageView menu_icon = (ImageView) row.findViewById(R.id.ivLMItem);
            TextView txtmenuName = (TextView) row.findViewById(R.id.tvLMItem);


            LeftMenu obj = leftMenuListItems.get(position);
            txtmenuName.setText(obj.getItemName());
            menu_icon.setImageResource(obj.getImage());

            return row;
        }
    }

    /**
     * If the GPS provider is off, shows a dialog that cannot be cancelled by back or outside taps;
     * Yes opens the system location-source settings and No closes it. Nothing happens when GPS is
     * already on.
     */
    public void turnGPSOn(){
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        boolean enabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        if (!enabled) {
            // notify user
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Please switch on mobile network or GPS and restart the apps")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() { // click listener for dialog button
                        public void onClick(final DialogInterface dialog, final int id) {
                            // go to a settings panel
                            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() { // click listener for dialog button
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                        }
                    });
            final AlertDialog alert = builder.create();
            alert.show();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save file Uri in case activity is killed by OS
        super.onSaveInstanceState(outState);
        // Stored under "file_uri", the key onRestoreInstanceState reads back into the same static
        // field.
        outState.putParcelable("file_uri", Retailer_Registration.fileUri);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
        // When nothing was saved under the key, the static field becomes null.
        Retailer_Registration.fileUri = savedInstanceState.getParcelable("file_uri");

    }

    /*************************AutoGPSON****************************/

    public void autoGPSON(Fragment page){

        // The client is created and connected only once. connect() returns before the connection
        // completes, and setGPS is called right away in both branches.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
            googleApiClient.connect();
            setGPS(page);
        }else {
            setGPS(page);
        }
    }

    /**
     * Asks whether current location settings meet a high-accuracy request and acts in the
     * callback. On success the stored page replaces the content. When the user can fix the
     * settings, a system dialog is started and the page is not shown here. When no fix is
     * possible, nothing happens.
     */
    public void setGPS(Fragment page){
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // 30 * 1000 gives a 30000 ms update interval, with 5000 ms as the fastest.
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        // Makes the resolution dialog appear each time it is needed, without a "never" option.
        builder.setAlwaysShow(true);

        redirects = page;

        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied.
                        Utility.replaceFragment(redirects, R.id.flContent, fragmentManager, true);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(HomeActivity.this, 1000);
                        } catch (IntentSender.SendIntentException e) {
                            //Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * Connection events take no action; setGPS does not wait for onConnected before checking
     * settings.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Connection failures are ignored here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
