/*
 * Provides a screen for a field agent to record a payment from a retailer and print a receipt over
 * Bluetooth. On creation it loads the agent's retailers synchronously and feeds them to an
 * autocomplete. Picking a retailer fetches that retailer's collection data, which either fills a
 * tab pager or falls back to a plain-print panel. The update button validates the form, builds the
 * shared bdaCollection object and posts it. The print button then reads that same object to fill a
 * receipt template, so update must run before print. Three panels (plain print, empty, full
 * screen) are switched so that one is shown at a time.
 */
package com.norribex.modules.bda_print_app;

import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.norribex.R;
import com.norribex.adapters.BDARetailerCustomAdapter;
import com.norribex.adapters.BdaOrderListAdapter;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.pojo.BdaRetailersPojo;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bda_OrderList extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Host activity, taken from the context in onCreate; views and fields on it are written and
     * read throughout this fragment.
     */
    HomeActivity parent;
    View view;
    /**
     * Retailer list loaded once in onCreateView; it feeds both retailerNames and the customers
     * list. It stays null if the request fails.
     */
    JSONArray retailerArray;
    WebView web_aboutus;
    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private BdaOrderListAdapter adapter;
    AutoCompleteTextView simpleAutoCompleteTextView;
    EditText editText_shop_name, editText_remark, editText_paidamount, editText_mobile;
    /**
     * bdaCollection is built by the update click and read back by the print click for every
     * receipt field.
     */
    JSONObject currentCategory, bdaCollection;
    BDARetailerCustomAdapter bdaRetailerCustomAdapter = null;
    ArrayList<BdaRetailersPojo> customers = null;
    /**
     * Two fixed header entries come first, so shop names start at index 2.
     */
    List<String> retailerNames = new ArrayList<String>();
    private LinearLayout emptyLayout = null, fullscreenLayout = null,plainPrinter = null,plainPrintTab=null;
    Tab_Adpater tabsAdapter;
    PagerSlidingTabStrip tabsforprint;
    /**
     * receipt holds the template chosen at print time and is rewritten in place as each
     * placeholder is filled.
     */
    String  str_content,receipt = "";
    Button update, printbtn,plainPrint;
    TextView No_order_text_view1;
    CheckBox check;
    LinearLayout relcashmode;
    TextView checkdate;
    ImageButton calender;
    /**
     * Seeded with today's date each time the cheque date field is clicked, so the picker opens on
     * today.
     */
    private int mYear, mMonth, mDay;
    /**
     * Used only for invoice ids; its separators are stripped before use.
     */
    SimpleDateFormat invoiceIdFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    EditText checkno;
    /**
     * paymentType is set only by the checkbox listener in cashmode, to "Cash" or "Cheque".
     */
    String paymentType = "", check_number = "", check_date = "";
    /**
     * Captured at update time and read at print time to choose the receipt template with or
     * without cheque lines.
     */
    boolean chequeBoolean=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast needs the host to be that activity class; any other host throws
        // ClassCastException here.
        parent = (HomeActivity) getContext();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.bda_orderlist, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bdaOrderList));
        // ARGB hex: alpha 0x50 (80 of 255) over white, so the frame is mostly transparent.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        // The pager is stored on the activity, not on this fragment, and getBdacollection reads it
        // back from there.
        parent.pagerforprint=(ViewPager)view.findViewById(R.id.pagerforprint);
        tabsforprint=(PagerSlidingTabStrip)view.findViewById(R.id.tabsforprint);
        simpleAutoCompleteTextView = (AutoCompleteTextView) view.findViewById(R.id.spnrretailerlist);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty);
        fullscreenLayout = (LinearLayout) view.findViewById(R.id.fullscreen);
        plainPrinter = (LinearLayout) view.findViewById(R.id.plainPrinter);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        editText_mobile = (EditText) view.findViewById(R.id.editText_mobile);
        editText_shop_name = (EditText) view.findViewById(R.id.editText_shop_name);
        editText_paidamount = (EditText) view.findViewById(R.id.editText_paidamount);
        editText_remark = (EditText) view.findViewById(R.id.editText_remark);
        checkno = (EditText) view.findViewById(R.id.checkno);
        checkdate = (TextView) view.findViewById(R.id.checkdate);
        calender = (ImageButton) view.findViewById(R.id.calender);
        checkdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == checkdate) {
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);


                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // monthOfYear is zero-based, hence the +1. Day 7 with
                                    // monthOfYear 2 gives "7-3-" and then the year, with no zero
                                    // padding.
                                    checkdate.setText(dayOfMonth
                                            + "-" + (monthOfYear + 1) + "-" + year);

                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            }
        });

        No_order_text_view1 = (TextView) view.findViewById(R.id.No_order_text_view1);
        printbtn = (Button) view.findViewById(R.id.printbtn);
        update = (Button) view.findViewById(R.id.update);
        plainPrint = (Button) view.findViewById(R.id.plainPrint);
        // getDefaultAdapter returns null on devices without Bluetooth, so enabling is only tried
        // when an adapter exists and is off.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.enable();
        }
        // Print stays locked until an update has been posted, since it needs the bdaCollection
        // that update builds.
        printbtn.setEnabled(false);
        printbtn.setBackgroundResource(R.drawable.btngrey);

        try {
            // The request runs synchronously. If it fails, retailerArray stays null, the loop below
            // throws, and the catch leaves retailerNames with only its two header entries.
            retailerArray = HttpURLUtility.getRequestArray(Config.getBdaRetailers + ((NorriBex) parent.getApplicationContext()).session.getBdano());
            retailerNames.add("--Select Retailer--");
            retailerNames.add("--Plain Print--");
            for (int i = 0; i < retailerArray.length(); i++) {

                String shop_name = retailerArray.getJSONObject(i).get("shopname").toString();
                retailerNames.add(shop_name);
            }
        } catch (Exception e) {
            Log.e("Error : ", e.toString());
        }

        plainPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows only the plain-print panel and hides the other two.
                plainPrinter.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                fullscreenLayout.setVisibility(View.GONE);
            }
        });


        customers = new ArrayList<BdaRetailersPojo>();
        // The list passed in is filled and returned. A null retailerArray or a bad record ends the
        // loop early, keeping any records already added.
        customers = populateCustomerData(customers,retailerArray);

        bdaRetailerCustomAdapter = new BDARetailerCustomAdapter(parent.getApplicationContext(), customers, parent);
        simpleAutoCompleteTextView.setAdapter(bdaRetailerCustomAdapter);
        // Suggestions appear after a single typed character.
        simpleAutoCompleteTextView.setThreshold(1);
        simpleAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inside this listener, parent is the AdapterView argument, not the host activity
                // field.
                BdaRetailersPojo customer = (BdaRetailersPojo) parent.getItemAtPosition(position);
                try {
                    plainPrinter.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    fullscreenLayout.setVisibility(View.VISIBLE);
                    // Runs a network request on the click; a failure there switches the panels
                    // back to plain print.
                    getBdacollection(customer.getEntityId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utility.isNetConnected(parent)) {
                        String amount = editText_paidamount.getText().toString();

                        // Checks run in order, and only the first failing field gets focus and an
                        // error: mobile shorter than 10 characters, then empty shop name, then
                        // empty amount.
                        if (editText_mobile.getText().length() < 10) {
                            {
                                editText_mobile.requestFocus();
                                editText_mobile.setError("Please enter Mobile No");
                            }
                        } else if (editText_shop_name.getText().length() == 0) {
                            editText_shop_name.requestFocus();
                            editText_shop_name.setError("Please enter Shop Name");
                        } else if (editText_paidamount.getText().length() == 0) {
                            editText_paidamount.requestFocus();
                            editText_paidamount.setError("Please enter Paid Amount");
                        } else {
                            // parseInt accepts whole numbers only; input such as "12.5" throws,
                            // and the outer catch just logs it with no message on screen.
                            if (Integer.parseInt(amount.trim()) <= 0) {
                                editText_paidamount.requestFocus();
                                editText_paidamount.setError("Paid Amount cannot be zero");

                            }else {
                                // Update is locked and print unlocked before the post. A missing or
                                // non-empty reply reverts these states below.
                                update.setEnabled(false);
                                update.setBackgroundResource(R.drawable.btngrey);
                                printbtn.setEnabled(true);
                                printbtn.setBackgroundResource(R.drawable.btnlogin);
                                editText_paidamount.setEnabled(false);
                                Date d = new Date();
                                // Cheque number and date are read only when the box is ticked.
                                if (check.isChecked()) {
                                    check_number = checkno.getText().toString();
                                    check_date = checkdate.getText().toString();
                                    chequeBoolean=true;
                                } else {
                                    chequeBoolean=false;
                                }

                                bdaCollection = new JSONObject();
                                bdaCollection.put("id", "NA");
                                // Stripping spaces, slashes and colons from the formatted time
                                // leaves 14 digits in day, month, year, hour, minute, second order
                                // after the fixed prefix.
                                bdaCollection.put("invoiceid", "Ezee" + invoiceIdFormat.format(d).replace(" ", "").replace("/", "").replace(":", ""));
                                bdaCollection.put("grand_total", "NA");
                                bdaCollection.put("due_amount", "NA");
                                bdaCollection.put("bda_number", ((NorriBex) parent.getApplicationContext()).session.getBdano());
                                bdaCollection.put("paid_amount", editText_paidamount.getText().toString());
                                bdaCollection.put("shop_name", editText_shop_name.getText().toString());
                                bdaCollection.put("remark", editText_remark.getText().toString());
                                bdaCollection.put("mobile", editText_mobile.getText().toString());
                                bdaCollection.put("check_number", check_number);
                                bdaCollection.put("check_date", check_date);
                                bdaCollection.put("payment_type", paymentType);

                                JSONObject order_update_resp = HttpURLUtility.postDataObject(Config.bdacollectionUpdate, bdaCollection.toString());
                                // an empty JSON object ("{}") means the update succeeded
                                if (String.valueOf(order_update_resp).trim().length() == 2) {
                                    printbtn.setEnabled(true);
                                } else {
                                    update.setEnabled(true);
                                    update.setBackgroundResource(R.drawable.btnlogin);
                                    printbtn.setEnabled(false);
                                    printbtn.setBackgroundResource(R.drawable.btngrey);
                                    editText_paidamount.setEnabled(true);
                                    // The revert branch re-enables update and the amount field and
                                    // locks print again.
                                    Utility.showDialogwelcome(parent, parent.getString(R.string.number_verification));
                                }
                            }
                        }
                    } else {
                        Utility.showDialogwelcome(parent, parent.getString(R.string.internet_fail));
                    }
                } catch (Exception e) {
                    Log.e("Error::", e.toString());
                }
            }
        });

        printbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //bluetooth code
                try {
                    Utility utility = new Utility();
                    // Both finding and opening the Bluetooth device must succeed before anything
                    // is printed; either failure shows a dialog and a toast.
                    if (utility.findBT(parent)) {
                        if (utility.openBT(parent)) {

                            // Printing resets the form for the next payment: update and the amount
                            // field are re-enabled and print is locked again. Each successful
                            // update therefore allows one print.
                            update.setEnabled(true);
                            update.setBackgroundResource(R.drawable.btnlogin);
                            editText_paidamount.setEnabled(true);
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);

                            // The cheque template places the cheque date and number straight from
                            // bdaCollection instead of using placeholders.
                            if(chequeBoolean){
                                receipt =
                                        "       Ezee Wholesale\n" +
                                                "--------------------------------\n" +
                                                "Receipt Date : #date \n" +
                                                "Receipt No : #invoice \n" +
                                                "Cheque Date :  "+bdaCollection.get("check_date")+"\n" +
                                                "Cheque No : "+bdaCollection.get("check_number")+"\n" +
                                                "Agent Code : #agent_code \n" +
                                                "Shop Name  : #shop_name \n" +
                                                "Contact  : #mob \n" +
                                                "Paid Amount: #tpaid \n" +
                                                "Remark: #remark \n" +
                                                "--------------------------------\n" +
                                                "          Thank you\n";
                            }else{
                                receipt =
                                        "       Ezee Wholesale\n" +
                                                "--------------------------------\n" +
                                                "Receipt Date : #date \n" +
                                                "Receipt No : #invoice \n" +
                                                "Agent Code : #agent_code \n" +
                                                "Shop Name  : #shop_name \n" +
                                                "Contact  : #mob \n" +
                                                "Paid Amount: #tpaid \n" +
                                                "Remark: #remark \n" +
                                                "--------------------------------\n" +
                                                "          Thank you\n";
                            }

                            // The receipt time has minute precision and is taken at print time, so
                            // it can differ from the time inside the invoice id.
                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "dd/MM/yyyy HH:mm");
                            Date date = new Date();
                            // String.replace swaps every occurrence of each placeholder. All
                            // values except the agent code come from bdaCollection as posted, not
                            // from the current form fields.
                            receipt = receipt.replace("#date", dateFormat
                                    .format(date));
                            receipt = receipt.replace("#invoice",
                                    bdaCollection.get("invoiceid").toString());
                            receipt = receipt.replace("#shop_name", bdaCollection.get("shop_name").toString());
                            receipt = receipt.replace("#agent_code", ((NorriBex) parent.getApplicationContext()).session.getBdano());
                            receipt = receipt.replace("#mob", bdaCollection.get("mobile").toString());
                            receipt = receipt.replace("#tpaid", bdaCollection.get("paid_amount").toString());
                            receipt = receipt.replace("#remark", bdaCollection.get("remark").toString());

                            // Sends the finished text to the opened Bluetooth device through the
                            // same Utility instance that opened it.
                            utility.sendData(receipt, parent);

                            // The amount is reset to "0", so a second update with it unchanged
                            // fails the greater-than-zero check.
                            editText_paidamount.setText("0");
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);

                        } else {
                            Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                            Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                        Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    Log.e("Error:: ",e.toString());
                }
            }
        });

        relcashmode = (LinearLayout)view.findViewById(R.id.relcashmode);
        check = (CheckBox) view.findViewById(R.id.check);

        // Must run after relcashmode and check are looked up just above, because it uses both.
        cashmode();
        return view;
    }

    /**
     * Starts with the cheque section hidden and ties its visibility to the checkbox. Unticking
     * also clears the cheque number and date fields.
     */
    public void cashmode()


    {

        relcashmode.setVisibility(View.GONE);
        relcashmode.setEnabled(false);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                if (!isChecked) {

                    relcashmode.setVisibility(View.GONE);
                    paymentType = "Cash";
                    checkdate.setText("");
                    checkno.setText("");

                } else {

                    relcashmode.setVisibility(View.VISIBLE);
                    paymentType = "Cheque";
                }
            }
        });


    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Here parent is the AdapterView; this.parent is the activity that receives the selected
        // text as bank_details.
        String item = parent.getItemAtPosition(position).toString();
        this.parent.bank_details = item;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fetches collection data for one retailer. A grand_total of zero, such as "0" or "0.00",
     * shows the plain-print panel. Any other number fills the tab pager with the full response. A
     * null response, a missing field or a non-numeric total throws inside the try and also falls
     * back to plain print.
     */
    private void getBdacollection(String entity_id) throws JSONException {
        JSONObject res = HttpURLUtility.getRequestObject(Config.bdacollection+entity_id);
            try {
                if (Double.parseDouble(res.get("grand_total").toString()) == 0) {
                    plainPrinter.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    fullscreenLayout.setVisibility(View.GONE);
                } else {
                    // The tab adapter gets the whole response object, and the strip is bound to
                    // the activity's pager after the adapter is set.
                    tabsAdapter=new Tab_Adpater(getChildFragmentManager(), res);
                    parent.pagerforprint.setAdapter(tabsAdapter);
                    tabsforprint.setViewPager(parent.pagerforprint);
                    tabsforprint.setTextColorResource(R.color.colorPrimaryDark);
                    tabsforprint.setIndicatorColorResource(R.color.colorPrimaryDark);
                    tabsforprint.setIndicatorHeight(4);
                    tabsforprint.setDividerColorResource(R.color.colorPrimaryDark);
                }
            } catch (Exception e) {
                e.printStackTrace();
                plainPrinter.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                fullscreenLayout.setVisibility(View.GONE);
            }

    }

    /**
     * Maps each retailer JSON object to a pojo from its entity_id, shopname, firstname, mobile and
     * lastname fields; all five must be present or the loop stops there.
     */
    private ArrayList<BdaRetailersPojo> populateCustomerData(ArrayList<BdaRetailersPojo> customers, JSONArray retailerArray) {
        try {
            for (int i = 0; i < retailerArray.length(); i++) {
                String entityId = retailerArray.getJSONObject(i).get("entity_id").toString();
                String shopName = retailerArray.getJSONObject(i).get("shopname").toString();
                String firstName = retailerArray.getJSONObject(i).get("firstname").toString();
                String mobile = retailerArray.getJSONObject(i).get("mobile").toString();
                String lName = retailerArray.getJSONObject(i).get("lastname").toString();
                customers.add(new BdaRetailersPojo(entityId, shopName,
                        firstName, mobile, lName));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return customers;
    }


    /**
     * Posts the entered mobile number for validation. A status of "0" under "validation" locks the
     * shop name, amount and remark fields; any other status unlocks them. The server message is
     * shown either way. Any exception is printed and leaves the fields as they were.
     */
    public void mobilenumbercheck() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("mobile_num", editText_mobile.getText().toString());
            HttpURLUtility.postDataObject(Config.mobilenumbervarification, obj.toString());
            // The reply is read from HttpURLUtility.lastPostReply, not from the value returned by the
            // post above.
            JSONObject respObj = HttpURLUtility.lastPostReply;
            if (respObj.getJSONObject("validation").get("status").toString().equals("0")) {
                editText_shop_name.setEnabled(false);
                editText_paidamount.setEnabled(false);
                editText_remark.setEnabled(false);

                String message = respObj.getJSONObject("validation").get("message").toString();
                Utility.showDialogwelcome(parent,message);
            } else {

                editText_shop_name.setEnabled(true);
                editText_paidamount.setEnabled(true);
                editText_remark.setEnabled(true);
                String message = respObj.getJSONObject("validation").get("message").toString();
                Utility.showDialogwelcome(parent,message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
