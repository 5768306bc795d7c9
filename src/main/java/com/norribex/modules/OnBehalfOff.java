/*
 * Lets the host HomeActivity's user act for one of the retailers tied to the session's BDA number.
 * onCreateView fetches those retailers synchronously, fills the autocomplete with BdaRetailersPojo
 * entries and wires three handlers. Picking a suggestion stores it in selection and calls
 * addresses, which shows that retailer's shipping addresses. When the retailer has none, addresses
 * tries to post one built by Utility.getAddressParam and then reloads the list. The add-address
 * button reads the same selection field, so it works only after a suggestion has been picked, and
 * it is greyed out while addresses are listed.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norribex.R;
import com.norribex.adapters.BDARetailerCustomAdapter;
import com.norribex.adapters.OBOAddressesAdapter;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.pojo.BdaRetailersPojo;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnBehalfOff extends Fragment {
    HomeActivity parent;
    View view;
    /**
     * Index-aligned with retailerNames. Within this class only the size of retailerNames is read
     * afterwards.
     */
    List<String> retailerIds = new ArrayList<String>();
    List<String> retailerNames = new ArrayList<String>();
    AutoCompleteTextView simpleAutoCompleteTextView;
    Button addretailer;
    /**
     * Set by the autocomplete click handler and read by the add-address handler; it stays null
     * until a suggestion is picked.
     */
    BdaRetailersPojo selection = null;
    BDARetailerCustomAdapter bdaRetailerCustomAdapter = null;
    ArrayList<BdaRetailersPojo> customers = null;
    private LinearLayout linearLayout = null, linearLayout1 = null;
    private OBOAddressesAdapter oboadapter;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    Button addAddress;
     JSONArray retailerArray,addresses_array;
    String id11;
    public JSONArray tempArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parent = (HomeActivity) getContext();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.on_behalfoff, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.onbehalfoff));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        simpleAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.spnrobolist);
        addretailer = (Button) view.findViewById(R.id.addretailer);
        recyclerView = (RecyclerView) view.findViewById(R.id.myobo_recycler_view);
        recyclerView.setHasFixedSize(true); // Help to improve the performance
        linearLayout=(LinearLayout)view.findViewById(R.id.empty);
        // The lists are recreated for every new view, so returning to this screen does not append
        // a second set of retailers.
        retailerIds = new ArrayList<String>();
        retailerNames = new ArrayList<String>();
        addAddress = (Button)view.findViewById(R.id.addAddress);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        tempArray=parent.addressArray;


        try{
            // The request runs on the calling thread while the view is built. The retailer list is
            // keyed by the BDA number held in the application's session.
            retailerArray = HttpURLUtility.getRequestArray(Config.getBdaRetailers+
                    ((NorriBex) parent.getApplicationContext()).session.getBdano());
            // Both lists get the same placeholder at index 0, so a name in retailerNames and its id
            // in retailerIds share the same position.
            retailerNames.add("--Select Retailer--");
            retailerIds.add("--Select Retailer--");
            // A record without firstname or entity_id throws and ends the loop, keeping the pairs
            // already added.
            for(int i=0; i<retailerArray.length(); i++) {

                String name=retailerArray.getJSONObject(i).get("firstname").toString();
                String entityId=retailerArray.getJSONObject(i).get("entity_id").toString();
                retailerNames.add(name);
                retailerIds.add(entityId);
            }

        }catch (Exception e){
            Log.e("Error : ",e.toString());
        }

        // The placeholder is added as soon as the request returns, even if a later record fails.
        // So retailerNames is empty, and the empty view shows, only when getRequestArray itself
        // threw.
        if (retailerNames.size() >0) {
             linearLayout.setVisibility(View.GONE);

         } else {
            linearLayout.setVisibility(View.VISIBLE);

        }

        customers=new ArrayList<BdaRetailersPojo>();
        // If the retailer request failed and retailerArray is null, the exception is caught inside
        // populateCustomerData and the suggestion list comes back empty.
        customers = populateCustomerData(customers, retailerArray);
        bdaRetailerCustomAdapter = new BDARetailerCustomAdapter(parent.getApplicationContext(),customers,parent);
        simpleAutoCompleteTextView.setAdapter(bdaRetailerCustomAdapter);//setting the adapter data into the AutoCompleteTextView
        // Suggestions start after one typed character.
        simpleAutoCompleteTextView.setThreshold(1);

        simpleAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
                 // Here parent is the AdapterView parameter, which shadows the HomeActivity field,
                 // so the clicked BdaRetailersPojo comes from the autocomplete's adapter.
                 selection=(BdaRetailersPojo) parent.getItemAtPosition(i);
              try {
                  // The first request in addresses sits outside its try block, so a failure there
                  // is caught by this handler and only printed.
                  addresses(selection.getEntityId());

              } catch (Exception e) {
                  e.printStackTrace();
              }
            }
        });


        addAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picked retailer, AddRetailer would get no entity_id, so a prompt is
                // shown instead.
                if (selection!=null) {
                    AddRetailer addRetailer = new AddRetailer();
                    Bundle bundle = new Bundle();
                    bundle.putString("entity_id", selection.getEntityId());
                    addRetailer.setArguments(bundle);
                    Utility.replaceFragment(addRetailer, R.id.flContent, parent.fragmentManager, true);
                } else
                {
                    Utility.showDialogwelcome(getActivity(), "Please select retailer ");

                }
            }

        });

        addretailer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utility.replaceFragment(new Retailer_Registration(), R.id.flContent, parent.fragmentManager, true);
            }
        });




        return view;
    }


    /**
     * Fetches the retailer's addresses and chooses among three outcomes: list them, post a built
     * address then list again, or re-enable the add-address button.
     */
    private void addresses(String entity_id) {
        addresses_array = HttpURLUtility.getRequestArray(Config.getOBOAddresses +entity_id);
        try {
            // Only the first record is read. An empty array throws here and lands in the catch,
            // which enables the add-address button.
            JSONArray addressInnerArray = addresses_array.getJSONObject(0).getJSONArray("shipping_address");

            if (addressInnerArray!=null && addressInnerArray.length()>0) {
                oboadapter = new OBOAddressesAdapter( addresses_array,parent);
                recyclerView.setAdapter(oboadapter);

                // Adding is blocked while the retailer already has a shipping address; the grey
                // drawable marks the disabled state.
                addAddress.setEnabled(false);
                addAddress.setBackgroundResource(R.drawable.btngrey);
            } else {
                JSONObject param_obj = Utility.getAddressParam(entity_id, addresses_array.getJSONObject(0), parent);

                Log.d(":::", "OBJ::" + param_obj);
                // Posting needs a city of at least three characters. For example, "Delhi" (5) is
                // posted, while a two-character value leaves the button enabled for manual entry.
                if (param_obj.get("city").toString().length() > 2) {
                    String resp = HttpURLUtility.postData(Config.bdacollectionReatailerAddress, param_obj.toString()).toString();
                    // Any response text containing "error" counts as failure.
                    if (!resp.contains("error")) {
                        // The list is fetched again so that it shows the address just posted.
                        addresses_array = HttpURLUtility.getRequestArray(Config.getOBOAddresses + entity_id);
                        oboadapter = new OBOAddressesAdapter(addresses_array, parent);
                        recyclerView.setAdapter(oboadapter);

                    } else {
                        addAddress.setEnabled(true);
                        // The btnlogin drawable marks the enabled state and is the counterpart of
                        // btngrey above.
                        addAddress.setBackgroundResource(R.drawable.btnlogin);

                    }
                } else {
                    addAddress.setEnabled(true);
                    addAddress.setBackgroundResource(R.drawable.btnlogin);

                }
            }
        }
        catch (Exception e){
            Log.e("Error:::",e.toString());
            addAddress.setEnabled(true);
            addAddress.setBackgroundResource(R.drawable.btnlogin);

        }
    }

    /**
     * Builds one BdaRetailersPojo per record from five string fields and returns the same list it
     * was given. A record missing any of the fields throws and stops the loop. For example, a
     * failure at index 3 keeps entries 0 to 2.
     */
    private ArrayList<BdaRetailersPojo> populateCustomerData(ArrayList<BdaRetailersPojo> customers, JSONArray retailerArray) {
        try
        {
            String entity_id,shopname,first_name,last_name,moble_no;

            for(int i = 0; i < retailerArray.length(); i++)
            {
                entity_id=retailerArray.getJSONObject(i).get("entity_id").toString();
                shopname=retailerArray.getJSONObject(i).get("shopname").toString();
                first_name=retailerArray.getJSONObject(i).get("firstname").toString();
                moble_no=retailerArray.getJSONObject(i).get("mobile").toString();
                last_name=retailerArray.getJSONObject(i).get("lastname").toString();

                customers.add(new BdaRetailersPojo(entity_id,shopname,first_name,moble_no,last_name));
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return customers;
    }
}
