/*
 * Shows a monthly report for the BDA number stored in the app session. onCreateView sets up the
 * host activity's header, reads that number and requests the current month. getBdaReport posts
 * bda_no, month and year as JSON, then fills the total and commission labels and an expandable
 * list with one group per shop and one child row per order. The month-year picker reruns the same
 * request for the chosen month.
 */
package com.norribex.modules;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.adapters.ExpandableAdapter;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.MonthYearPicker;
import com.norribex.util.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bda_reporter extends Fragment {
    HomeActivity parent;
    View view;
    private String bdaNo = "";
    int year, month;
    Button datepicker;
    private TextView report_total_invoice, report_grand_commission;
    private ArrayList<HashMap<String, Object>> list;
    List<String> keyList, childList;
    HashMap<String, List<String>> listDataChild;
    ExpandableAdapter listAdapter;
    ExpandableListView listView;

    private MonthYearPicker myp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a HomeActivity; onCreateView
        // relies on parent being set here.
        parent = (HomeActivity) getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.bda_reporter2, null);

        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bda_report));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Utility.hideCircularMenu(parent, view);


        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding one stores months as 1 to 12; for example, March
        // reads as 2 and is stored as 3.
        month = c.get(Calendar.MONTH) + 1;
        // If reading the session fails, bdaNo stays empty, so the warning toast shows, but the
        // request below still runs with an empty number.
        try {
            bdaNo = ((NorriBex) parent.getApplicationContext()).session.getBdano();
        } catch (Exception e) {

        }
        if (bdaNo.trim().equals("")) {
            Toast.makeText(getActivity(),"Please update your BDA number",Toast.LENGTH_SHORT).show();
        } else {
            try {
                bdaNo = ((NorriBex) parent.getApplicationContext()).session.getBdano();
            } catch (Exception e) {

            }
        }

        datepicker = view.findViewById(R.id.datepicker);
        datepicker.setText(month + "-" + year);

        report_total_invoice = view.findViewById(R.id.report_total_invoice);
        report_grand_commission = view.findViewById(R.id.report_total_bda_comm);
        listView = view.findViewById(R.id.list);

        getBdaReport(bdaNo,month+"",year+"");

        myp = new MonthYearPicker(parent);
        // The picker's month is zero-based and is stored in month as-is, unlike in onCreateView,
        // so both the label and the request add one here.
        myp.build(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                year = myp.getSelectedYear();
                month = myp.getSelectedMonth();
                datepicker.setText(((myp.getSelectedMonth()) + 1) + "-" + myp.getSelectedYear());
                getBdaReport(bdaNo,(month+1)+"",year+"");
            }
        }, null);

        datepicker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                show(v);
            }
        });

        return view;
    }

    /**
     * Any exception, whether from the network, a missing key or a parse, is only logged. Labels
     * set before the failure keep their new values, and the list keeps its old adapter.
     */
    public void getBdaReport(String bdaNo,String month,String year){
        try {
            JSONObject obj = new JSONObject();
            obj.put("bda_no", bdaNo);
            obj.put("month", month);
            obj.put("year", year);
            Log.d(":::", "OBJ::" + obj);
            JSONObject json = HttpURLUtility.postData(Config.bdaReport, obj.toString());
            list = new ArrayList<>();
            // Commas are removed before parsing, so "1,250.5" becomes 1250.5 and the label shows
            // the raw double, "₹1250.5".
            report_total_invoice.setText("₹" + Double.parseDouble(json.get("total_retailer_order_value").toString().trim().replace(",","")));
            // With d = 1250.5 the commission label reads "₹37.515", unformatted, unlike the child
            // rows, which go through DecimalFormatWithOutSymbol.
            double d = Double.parseDouble(json.get("total_retailer_order_value").toString().trim().replace(",",""));
            // commission is 3% of the order value
            report_grand_commission.setText("₹" + ((d*3)/(double)100));

            JSONArray retailer_data = json.getJSONArray("retailer_data");

            listDataChild = new HashMap<String, List<String>>();
            keyList = new ArrayList<String>();

            // The four arrays are read as parallel by index. If any one is shorter than
            // grand_total, get(j) throws and the whole list build is abandoned. Retailers with an
            // empty grand_total get no group.
            for(int i=0;i<retailer_data.length();i++){
                childList = new ArrayList<>();
                JSONObject retailer = retailer_data.getJSONObject(i);
                JSONArray total_ord_amt = retailer.getJSONArray("grand_total");
                JSONArray disc_amt = retailer.getJSONArray("discount_amount");
                JSONArray order_date = retailer.getJSONArray("order_date");
                JSONArray status = retailer.getJSONArray("status");

                if(total_ord_amt.length()>0) {
                    // The same "shop,total" string keys listDataChild below so the adapter can
                    // find the children. Two retailers with identical keys give duplicate groups
                    // that share the later child list.
                    keyList.add(retailer.get("retailer_shop_name").toString() + "," + retailer.get("retailer_order_total").toString());
                    for (int j = 0; j < total_ord_amt.length(); j++) {
                        double netAmount = Double.parseDouble(total_ord_amt.get(j).toString().trim()) - Double.parseDouble(disc_amt.get(j).toString().trim());
                        double grossAmount = Double.parseDouble(total_ord_amt.get(j).toString().trim());
                        // Each row joins date, gross, net, commission and status with commas. For
                        // example, grand_total 500 with discount 50 gives 500.0, 450.0 and a
                        // commission of 13.5 computed on net, not gross.
                        childList.add(order_date.get(j).toString() + "," + grossAmount + "," + netAmount + "," + Utility.DecimalFormatWithOutSymbol(((netAmount * 3) / (double) 100)) + "," + status.get(j).toString());
                    }
                    listDataChild.put(retailer.get("retailer_shop_name").toString() + "," + retailer.get("retailer_order_total").toString(), childList);
                }
            }

            // A fresh adapter is built on every call, replacing the previous month's rows.
            listAdapter = new ExpandableAdapter(getActivity(), keyList, listDataChild);

            listView.setAdapter(listAdapter);

        } catch (Exception e) {
            Log.d("Error:::", e.toString());
        }
    }
//=========================== DATE PICKER =======================================

    public void show(View view) {
        // myp is only built in onCreateView, so this must not be called before the view exists.
        myp.show();
    }
}
