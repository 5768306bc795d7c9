/*
 * Fragment that shows the plain-print screen. It inflates its layout and takes over the host
 * HomeActivity's toolbar to show a heading, a tinted background and hidden search controls. It
 * also turns Bluetooth on if it is off.
 */
package com.norribex.modules.plainprint;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

public class PlainPrint extends Fragment {

    View view;
    HomeActivity parent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

         // The host must be a HomeActivity, or the cast throws ClassCastException. onCreateView
         // relies on parent having been set here.
         parent = (HomeActivity) getContext();


    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied to the root view.
        view =inflater.inflate(R.layout.fragment_plain_print, null);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.bdaOrderList));
        // #50FFFFFF is white with alpha 0x50, which is 80 of 255, so the main frame shows through
        // partly.
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);
        parent.search_voice_btn.setVisibility(View.INVISIBLE);


                // Bluetooth is switched on each time the view is built, and only when the device
                // has it and it is currently off.
                BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();

                if(bAdapter != null && !bAdapter.isEnabled())
                    bAdapter.enable();



        return  view;
    }
}
