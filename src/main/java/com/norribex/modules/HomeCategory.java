/*
 * Runs the home screen inside HomeActivity: a category list from the application session, a banner
 * slider filled by a request made while the view is built, and type-ahead product search on the
 * activity's search bar. onCreate stores the host activity in parent, which every later step uses,
 * and may show a one-time welcome dialog chosen by login type and a stored login count. Three or
 * more typed characters run SearchAsync, whose results fill productNames and productIds; picking a
 * name maps it to an id, ProductAsync1 loads that product and SearchDetails replaces this
 * fragment. Voice input types into the same search bar.
 */
package com.norribex.modules;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.norribex.R;
import com.norribex.adapters.CategoryItemAdapter;
import com.norribex.io.CategoryByIdAsync;
import com.norribex.io.ProductAsync1;
import com.norribex.io.SearchAsync;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Constants;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeCategory extends Fragment implements BaseSliderView.OnSliderClickListener,
        ViewPagerEx.OnPageChangeListener{
    /**
     * Holds the latest search response, set by each SearchAsync result before its names and ids
     * are read from it.
     */
    public JSONArray jsonarray;
    public JSONArray tempArray;
    public static LocationManager locationManager;
    String voiceText;
    HomeActivity parent;
    JSONObject currentCategory,jsonobject;
    private RecyclerView.LayoutManager layoutManager;
    private static RecyclerView recyclerView;
    private CategoryItemAdapter adapter;
    String ProdName;
    String ProdMrp;
    String ProdPrice;
    String ProdImg;
    String Proddes;
    String searchString;
    String productId;
    ArrayList<String> productNames;
    ArrayList<String> productIds;
    ArrayAdapter<String> searchAdapter;
    String str_json_name,str_id;
    View view;
    /**
     * Request code sent with the speech intent and matched again in onActivityResult.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    ImageView search_voice_btn;
    public SliderLayout imageSlider;
    String imgUrl=null;
    String str_content;
    /**
     * Maps each banner's image URL to its entity_id; the banner click looks up slider.getUrl(),
     * which is that image URL, so two banners with the same image keep only the later id.
     */
    HashMap<String,String> bannerLinkInner=new HashMap<String,String>();
    String id="customer_id=";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.parent = (HomeActivity)
                getContext();
        // isDialogShown lives on the activity, so once a welcome dialog has been shown, recreating
        // this fragment in the same activity does not show it again.
        if(!parent.isDialogShown ){
            if(((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                // A count of 0 means the session is not logged in with this type and no dialog
                // appears; 1 (the first login) and any higher count both show the same welcome
                // dialog.
                int loginCount = checkIsFirstTimeLogin();
                if(loginCount == 1){
                    parent.isDialogShown = true;
                    showDialogwelcome(getActivity());
                }
                else if (loginCount > 1) {
                    parent.isDialogShown = true;
                    showDialogwelcome(getActivity());
                }
            }
            else if (((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {

                // Same rule as the "bda_login" branch, using the retailer counter and the retailer
                // dialog.
                int loginCount = checkIsFirstTimeLoginRetailer();
                if(loginCount == 1){
                    parent.isDialogShown = true;
                    showRetailerDialog();
                }
                else if (loginCount > 1) {
                    parent.isDialogShown = true;
                    showRetailerDialog();
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.home_category,null);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#F2F2F2"));
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);
        Utility.toolbar(parent,HomeCategory.this);
        recyclerView = (RecyclerView)view.findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the application-wide SESSION_CATEGORIES array itself, so the list
        // shows whatever categories the session already holds; nothing in this class loads them.
        tempArray = ((NorriBex)parent.getApplicationContext()).SESSION_CATEGORIES;
        adapter = new CategoryItemAdapter (tempArray, parent);
        recyclerView.setAdapter(adapter);
        recyclerView.clearFocus();
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        recyclerView.setFocusable(false);
        // Both search lists start empty each time the view is built and are refilled by every
        // search result.
        productNames = new ArrayList<>();
        productIds = new ArrayList<>();
        Utility.hideCircularMenu(parent, view);
        // The voice button is looked up in the activity's layout, not in this fragment's view.
        search_voice_btn = (ImageView) parent.findViewById(R.id.search_voice_btn);

        search_voice_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askSpeechInput();
            }
        });
        imageSlider = (SliderLayout)view.findViewById(R.id.slider);
        // The banner request runs while the view is being created; if it yields null,
        // bannerlist.length() throws, the catch only logs it and the slider stays empty, while the
        // search setup below still runs.
        JSONArray bannerlist= HttpURLUtility.getRequestArray(Config.homePageImageUrl);
        try {
            for(int i=0;i<bannerlist.length();i++) {
                TextSliderView textSliderView = new TextSliderView(getActivity());
                bannerLinkInner.put(bannerlist.getJSONObject(i).get("largeimage").toString(),bannerlist.getJSONObject(i).get("entity_id").toString());
                String title=bannerlist.getJSONObject(i).get("title").toString();
                textSliderView
                        .description(title)
                        .image(bannerlist.getJSONObject(i).get("largeimage").toString())
                        .setScaleType(BaseSliderView.ScaleType.Fit)
                        .setOnSliderClickListener(this);
                // The title is kept under "extra" so onSliderClick can show it in a toast.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString("extra", title);
                textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener(){
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // Fetches the banner's category by the entity_id found through its image
                        // URL, stores it on the activity as SESSION_CURRENT_CHILD_CATEGORY, then
                        // swaps ProductListView into flContent.
                        parent.SESSION_CURRENT_CHILD_CATEGORY = HttpURLUtility.getRequestObject(Config.getCategoryById + bannerLinkInner.get(slider.getUrl()));
                        Fragment productListView=new ProductListView();
                        Utility.replaceFragment(productListView,R.id.flContent,parent.fragmentManager,true);
                    }
                });
                imageSlider.addSlider(textSliderView);
            }
            imageSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            imageSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            imageSlider.setCustomAnimation(new DescriptionAnimation());
            // Each slide stays for 5000 ms before the slider moves on to the next one.
            imageSlider.setDuration(5000);
            imageSlider.addOnPageChangeListener(this);
        }catch(Exception e){
            Log.e("Error : ",e.toString());
        }

        parent.searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sk = s.toString();
                // Searching starts only from three characters, and every further change that
                // leaves at least three characters starts a new request.
                if (s.toString().length() >= 3) {
                    try {
                        String text = s.toString();
                        // Only spaces are encoded: "red tea" becomes "red%20tea" before it is
                        // appended to the search endpoint.
                        text = text.replaceAll(" ", "%20");
                        new SearchAsync(Config.getSearchApi + text) {
                            protected void onPreExecute() {

                            }
                            protected void onPostExecute(JSONArray jsonarray) {
                                super.onPostExecute(jsonarray);
                                // A failed search gives null and leaves the dropdown as it was.
                                if (jsonarray == null) return;
                                HomeCategory.this.jsonarray = jsonarray;
                                // productNames holds names and productIds holds ids, in the
                                // same order. onItemClick uses the clicked name's index to find
                                // its id.
                                productNames.clear();
                                productIds.clear();
                                try {
                                    for(int i=0;i<HomeCategory.this.jsonarray.length();i++)
                                    {
                                        JSONObject jsonobject=HomeCategory.this.jsonarray.getJSONObject(i);
                                        str_json_name=jsonobject.getString("name");
                                        str_id=jsonobject.getString("entity_id");
                                        productNames.add(str_json_name);
                                        productIds.add(str_id);
                                    }
                                    // Logs the name list at error level for tracing; this is not
                                    // an error path.
                                    Log.e("Error :: ",productNames.toString());
                                    // The ArrayAdapter is built over productNames itself, so
                                    // both lists must be cleared and filled together before the
                                    // adapter is built.
                                    searchAdapter = new ArrayAdapter<String>(parent, R.layout.autocomplete_listitem, R.id.item, productNames);
                                    parent.searchBar.setTextColor(Color.BLUE);
                                    parent.searchBar.setAdapter(searchAdapter);
                                    parent.searchBar.showDropDown();

                                } catch (JSONException e) {
                                    Log.e("Error :: ",e.toString());
                                    e.printStackTrace();
                                }

                            }
                        }.execute();
                    } catch (Exception e) {
                        Log.e("error", e.toString());
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        parent.searchBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long rowId) {

                // If two results share a name, indexOf finds the first, so the first one's id is
                // used for either entry.
                searchString=((String)adapterView.getItemAtPosition(position)).trim();
                try {
                    // The clicked name is found in the full productNames, as the shown list may be
                    // filtered, and its id is taken at that index in productIds.
                    productId=productIds.get(productNames.indexOf(adapterView.getItemAtPosition(position)));
                }
                catch (ArrayIndexOutOfBoundsException e){
                }

                // Builds the query for the product request: a logged-in "reatiler_login" session
                // with user id 42 gives "customer_id=42&is_bda=0", any other logged-in type ends
                // in "&is_bda=1", and a guest sends "customer_id=0" with no is_bda.
                String requestCustomerInfoData;
                if (((NorriBex)parent.getApplicationContext()).session.isLoggedin()) {
                    requestCustomerInfoData = "customer_id=" + ((NorriBex)parent.getApplicationContext()).session.getUserid();
                    if(((NorriBex)parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login")){
                        requestCustomerInfoData += "&is_bda=0";
                    }
                    else{
                        requestCustomerInfoData +=  "&is_bda=1";
                    }
                } else {
                    requestCustomerInfoData = "customer_id=" + "0";
                }

                // The request URL is getProductDetails, then productId, then "?" and the query
                // built above.
                new ProductAsync1(Config.getProductDetails + productId+ "?"+requestCustomerInfoData) {
                    protected void onPostExecute(JSONObject jsonobject) {
                        super.onPostExecute(jsonobject);
                        HomeCategory.this.jsonobject = jsonobject;
                        try {
                            // A missing key or a null response throws here and the catch below
                            // only prints it, so no details screen opens.
                            ProdName= HomeCategory.this.jsonobject.getString("name");
                            ProdMrp= HomeCategory.this.jsonobject.getString("regular_price_with_tax");
                            ProdPrice= HomeCategory.this.jsonobject.getString("final_price_with_tax");
                            ProdImg= HomeCategory.this.jsonobject.getString("image_url");
                            Proddes= HomeCategory.this.jsonobject.getString("description");

                            imgUrl=ProdImg;


                            SearchDetails sDetails=new SearchDetails();
                            Bundle dataBundle=new Bundle();
                            dataBundle.putString("entity_id",productId);
                            dataBundle.putString("name",ProdName);
                            dataBundle.putString("url",ProdImg);
                            dataBundle.putString("mrp",ProdMrp);
                            dataBundle.putString("price",ProdPrice);
                            dataBundle.putString("des",Proddes);
                            // Besides the single fields, the whole product JSON is passed as a
                            // string under "ProductJson".
                            dataBundle.putString("ProductJson",HomeCategory.this.jsonobject.toString());
                            sDetails.setArguments(dataBundle);
                            // Uses this fragment's getFragmentManager(), while the banner click
                            // uses the activity's fragmentManager field.
                            Utility.replaceFragment(sDetails,R.id.flContent,getFragmentManager(),true);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.execute();

            }
        });
        return view;
    }

    @Override
    public void onStop() {
        // Auto-cycling is stopped whenever the fragment stops; nothing in this class starts it
        // again.
        imageSlider.stopAutoCycle();
        super.onStop();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Shows the banner title stored under "extra"; the "" + makes a missing value print as
        // "null" instead of failing.
        Toast.makeText(getActivity(), ""+slider.getBundle().get("extra"),Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onPageSelected(int position) {//slide to page
        // Only logs the new page index; no state changes on page selection.
        Log.e("Slider Demo", "Page Changed: " + position);
    }
    @Override
    public void onPageScrollStateChanged(int state) {}
    @Override
    public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
    // to show login welcome message
    private int checkIsFirstTimeLogin(){
         // Reads the stored count plus one and writes it back only while the result is below 2:
         // with a stored 0 the first call returns 1 and stores 1, and every later call reads 1 and
         // returns 2 without storing. A guest or another login type gets 0.
         int loginCount = 0;
        if (((NorriBex)parent.getApplicationContext()).session.isLoggedin() && ((NorriBex)parent.getApplicationContext()).session.getLogin_type().equalsIgnoreCase("bda_login")) {
            EzzPreferences ezzPreferences=new EzzPreferences(getActivity());
            loginCount=ezzPreferences.getIntValue("LoginCount") + 1;
            if(loginCount>=0 && loginCount<2){
                ezzPreferences.storeValue("LoginCount",loginCount);
            }
        }
        return loginCount;
    }
    //to show retailer welcome message
    private int checkIsFirstTimeLoginRetailer(){
      // Same counting as checkIsFirstTimeLogin, kept under "RetailerLoginCount" and read with
      // getIntValueRetailer, for "reatiler_login" sessions.
      int loginCount=0;
        if (((NorriBex)parent.getApplicationContext()).session.isLoggedin() && ((NorriBex)parent.getApplicationContext()).session.getLogin_type().equalsIgnoreCase("reatiler_login")) {
            EzzPreferences ezzPreferencesRetailer=new EzzPreferences(getActivity());
            loginCount=ezzPreferencesRetailer.getIntValueRetailer("RetailerLoginCount") + 1;
            if(loginCount>=0 && loginCount<2){
                ezzPreferencesRetailer.storeValue("RetailerLoginCount",loginCount);
            }
        }
        return loginCount;
    }

    //Dialog showing the legal policy
    public void showDialog(Activity activity,boolean isRetailer) {
        // Shows the general policy, or the retailer policy when isRetailer is true, as HTML in a
        // WebView inside a dialog that back and outside touches cannot cancel; only the button
        // closes it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_alert_bda);
        WebView wv = (WebView) dialog.findViewById(R.id.txt_webview);
        String url = "";
        if(isRetailer){
            url = Config.getRetailerLegalPolicy;
        }else{
            url = Config.getLegalPolicy;
        }
        // CategoryByIdAsync gets the policy URL and the activity; once it finishes, the HTML is
        // read from the "content" key of parent.SESSION_CURRENT_PRIMARY_CATEGORY, so the page
        // shows whatever that field holds when the task ends.
        new CategoryByIdAsync(url,parent) {
            ProgressDialog progressDialog;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog= new ProgressDialog(parent);
                progressDialog.setMessage("Loading ...");
                progressDialog.show();
            }
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Constants.splashWait = false;
                currentCategory = parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                try {
                    str_content= currentCategory.getString("content");
                    wv
                            .setWebViewClient(new WebViewClient() {
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    // Returning false lets the WebView open followed links itself
                                    // instead of handing them to another app.
                                    return false;
                                }
                            });
                    wv.loadDataWithBaseURL("", str_content, "text/html", "UTF-8", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }.execute();
        // The dialog opens at once, while the policy is still loading behind the progress dialog.
        dialog.show();
        Button submit = (Button) dialog.findViewById(R.id.btn_address_submit);
        submit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    //Dialog on First Time BDA Login Successful
    public void showDialogwelcome(Activity activity) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert);
        try{
        // Only outside touches are blocked here; back can still cancel this dialog.
        dialog.setCanceledOnTouchOutside(false);
        TextView txt_dailog_message;
        txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);
            String userFirstName = ((NorriBex)parent.getApplicationContext()).session.getUserName();
            String userLastName = ((NorriBex) parent.getApplicationContext()).session.getLastname();
            // First and last name are joined with no space, and each part is left out when null or
            // the text "null": "Ann" with "null" gives "Welcome Ann. You have successfully signed
            // in."
            String name = "";
            if(userFirstName != null && !"null".equals(userFirstName)){
                name += userFirstName;
            }
            if(userLastName != null && !"null".equals(userLastName)){
                name += userLastName;
            }
        txt_dailog_message.setText("Welcome "+ name + ". You have successfully signed in.");
    }
        catch(Exception e){
        e.printStackTrace();
    }

        dialog.show();
        Button submit = (Button) dialog.findViewById(R.id.btn_address_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
    //Dialog on First Time Retailer Login Successful
    public void showRetailerDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCanceledOnTouchOutside(false);
        TextView txt_dailog_message;
        txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);
        try{
            // Unlike showDialogwelcome, the names are joined with a space and not checked, so a
            // null name is written into the message as "null".
            txt_dailog_message.setText("Welcome "+ ((NorriBex)parent.getApplicationContext()).session.getUserName()+" "+((NorriBex)parent.getApplicationContext()).session.getLastname()+".You have successfully signed in.");
        }
        catch(Exception exp){
            exp.printStackTrace();
            Utility.showDialogwelcome(parent,"Problem Connecting.Please try again");
            return;
        }

        dialog.show();
        Button submit = (Button) dialog.findViewById(R.id.btn_address_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //Voice input
    private void askSpeechInput() {
        // Asks for free-form speech in the device's default locale; the result comes back to
        // onActivityResult under REQ_CODE_SPEECH_INPUT.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                "Hi speak something");
        // If no app can handle speech recognition, the exception is swallowed and the tap does
        // nothing.
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                // Cancelled results and results without data are ignored.
                if (resultCode == Activity.RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Only the first recognition result is used; writing it into the search bar
                    // fires the TextWatcher, so a phrase of three or more characters runs a search
                    // as if it had been typed.
                    Toast.makeText(parent, result.get(0), Toast.LENGTH_SHORT).show();
                    voiceText=result.get(0);
                    parent.searchBar.setText(voiceText);
                }
                break;
            }

        }
    }

    /**
     * Returns false for every item, so this fragment handles no menu selection itself.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return false;
    }
}
