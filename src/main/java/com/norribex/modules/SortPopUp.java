/*
 * Reads an order choice and a sort-field choice from two radio groups, then opens a
 * ProductGridView. Its "sortBy" argument is Config.SORT with "#name" replaced by "name" and
 * "#sort" by "asc" or "desc". onCreateView hides the search bar and toolbar, shows a heading, and
 * wires the submit button through addListenerOnButton.
 */
package com.norribex.modules;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Utility;

public class SortPopUp extends DialogFragment{
	RadioGroup radioGroup;
	RadioButton radioButton,radioButtonSortBy;
	Button btnsubmit;
	ImageView img;
	View view;
	HomeActivity parent;
	RadioGroup radioGroupSortBy;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The host must be a HomeActivity; onCreateView reaches its search bar, toolbar and
        // heading through this field.
        parent=(HomeActivity)getContext();

    }
	
	@Override
	public void onStart() {
	   super.onStart();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sort_by, null);
		parent.searchBar.setVisibility(View.GONE);

		Utility.toolbar(parent, SortPopUp.this);
		// The toolbar is hidden after Utility.toolbar has run, so this screen shows only the
		// heading text.
		parent.toolbar.setVisibility(View.GONE);
		parent.txtHeading.setVisibility(View.VISIBLE);
		parent.txtHeading.setText(getResources().getString(R.string.sortpopup));
		parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
		Utility.hideCircularMenu(parent, view);


        radioGroup=(RadioGroup)view.findViewById(R.id.radioascdsc);
		radioGroupSortBy =(RadioGroup)view.findViewById(R.id.sortby);
		btnsubmit=(Button)view.findViewById(R.id.btnSubmit);
		// This must run after btnsubmit is found above, because the listener is attached to that
		// view.
		addListenerOnButton();
		return view;
	}

	public void addListenerOnButton() {
		btnsubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// get selected radio button from radioGroup
				int selectedId = radioGroup.getCheckedRadioButtonId();

				// Both groups need a checked button: with none, the id is -1, the lookup finds no
				// view, and getText below throws.
				int selectedIdSortBy = radioGroupSortBy.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				radioButton = (RadioButton) view.findViewById(selectedId);
				radioButtonSortBy = (RadioButton) view.findViewById(selectedIdSortBy);

				Toast.makeText(getActivity(), radioButton.getText().toString()+":"+ radioButtonSortBy.getText().toString(),
						Toast.LENGTH_SHORT).show();

				ProductGridView f=new ProductGridView();
				FragmentManager fm = getFragmentManager();

				Bundle bundle = new Bundle();
				String sortText = "";

				// Any label other than "Ascending" is treated as descending.
				if(radioButton.getText().toString().equals("Ascending")){
					sortText = "asc";
				}
				else{
					sortText = "desc";
				}

				if(radioButtonSortBy.getText().toString().equals("Sort_by_Name")){
				}
				try {
					// The field placeholder is filled with "name" whatever the second group
					// selects. Example: "Descending" puts "desc" in place of "#sort".
					bundle.putString("sortBy", Config.SORT.replace("#name", "name").replace("#sort", sortText));
					Log.e("Sorting : ", Config.SORT.replace("#name", "name").replace("#sort", sortText));
				} catch (Exception e){
					e.printStackTrace();
				}
				f.setArguments(bundle);

				// The new grid replaces whatever is in R.id.flContent, passing true to
				// Utility.replaceFragment.
				Utility.replaceFragment(f, R.id.flContent, fm, true);
			}
		});
	}

	 
    
}
