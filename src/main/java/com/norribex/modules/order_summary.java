/*
 * Fills the summary dialog when its view is built. Cart items go to a vertical RecyclerView
 * through Order_SummaryAdapter. The address parts from the arguments are joined into one
 * comma-separated line used for billing, and for shipping when flag is 0. The date shown is the
 * time the view was created, in the device's default date-time format. It also changes the host
 * activity's toolbar, showing the search controls and hiding the heading.
 */
package com.norribex.modules;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.adapters.DataObject;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Order summary dialog. Items come from NorriBex.arrCart and addresses from the arguments. Order
 * id, status, payment and shipping method are fixed strings.
 */
public class order_summary extends DialogFragment {
    View view;
    TextView txtOrderId, txtStatus, txtDate, txtShippingAddress, txtBillingAddress, txtPaymentInfo, txtShoppingMethod;
    HomeActivity parent;
    /**
     * Static, so every instance of this dialog shares it and the newest view replaces the one held
     * before.
     */
    private static RecyclerView rcylrOrderSummary;
    private static RecyclerView.Adapter adapter;
    private ArrayList<DataObject> dataSet = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the dialog must be shown from HomeActivity.
        parent = (HomeActivity) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.order_summary, null);

        parent.searchBar.setVisibility(View.VISIBLE);
      parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.txtHeading.setVisibility(View.GONE);


        txtOrderId = (TextView) view.findViewById(R.id.txtOrderIdNo);
        txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        txtDate = (TextView) view.findViewById(R.id.txtDate);
        txtShippingAddress = (TextView) view.findViewById(R.id.txtShippingAddress);
        txtBillingAddress = (TextView) view.findViewById(R.id.txtBillingAddress);
        txtPaymentInfo = (TextView) view.findViewById(R.id.txtPaymentinfo);
        txtShoppingMethod = (TextView) view.findViewById(R.id.txtShoppingMethod);

       Utility.hideCircularMenu(parent,view);
        rcylrOrderSummary = (RecyclerView) view.findViewById(R.id.rcylrOderSummary);

        // The adapter gets the application's cart list directly, so it shows the cart as held when
        // the dialog opens.
        Order_SummaryAdapter ordersummaryAdapter = new Order_SummaryAdapter(((NorriBex) getActivity().getApplication()).arrCart);
        rcylrOrderSummary.setAdapter(ordersummaryAdapter);
        rcylrOrderSummary.setLayoutManager(new LinearLayoutManager(getActivity()));
        rcylrOrderSummary.setHasFixedSize(true);

        // Window features must be requested before the dialog's content is added, and the
        // fragment's view is not attached yet at this point.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogStyle);

        String currentDate = DateFormat.getDateTimeInstance().format(new Date());
        // The payment mode is only shown in a toast; the payment info text below does not use it.
        String PaymentType = getArguments().getString("Payment_Mode");
        Toast.makeText(getActivity().getApplicationContext(),"mode"+PaymentType,Toast.LENGTH_SHORT).show();
        // Bundle.getInt returns 0 when "flag" is absent, so a missing flag picks the combined
        // address for shipping.
        int flag = getArguments().getInt("flag");
        String shopName = getArguments().getString("Shop_Name");
        String address = getArguments().getString("Address");
        String addressLine = getArguments().getString("AddressLine");
        String city = getArguments().getString("City");
        String state = getArguments().getString("State");
        String country = getArguments().getString("Country");
        String Pincode = getArguments().getString("Pincode");

        // Null parts become the text "null". Parts A, B, an empty line, C, D, E and 123456 give
        // "A,B,,C,D,E,123456".
        String combineAddress = shopName+","+address+","+addressLine+","+city+","+state+","+country+","+Pincode;
        if (flag==0){

            txtShippingAddress.setText(combineAddress);
        }else {
            txtShippingAddress.setText("id pellentesque urna fringilla. Nulla et felis " +
                "et lacus lobortis elementum in ac orci. Sed tempor volutpat felis, " +
                "ac dignissim tortor convallis vehicula.");
        }
        txtBillingAddress.setText(combineAddress);
        txtOrderId.setText("100222000");
        txtStatus.setText("in progress");
        txtDate.setText(currentDate);
        txtPaymentInfo.setText("Cash on Delivery");
        txtShoppingMethod.setText("Free shipping -Free");


        return view;
    }
}
