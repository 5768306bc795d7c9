/*
 * A second form fragment that inflates the plain_print layout, adjusts the host toolbar and
 * background the same way as the payment screen, and binds the mobile, shop name and remark fields
 * and the update and print buttons. The shown code attaches no listeners to these views, so the
 * form takes no action on input.
 */
package com.norribex.modules.bda_print_app;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.util.Utility;

import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Plain_print extends Fragment {
	HomeActivity parent;
	View view;
	JSONObject bdaCollection;
	EditText editText_mobile, editText_shop_name, editText_remark;
	String receipt = "";
	Button update, printbtn;
	SimpleDateFormat dateFormat2 = new SimpleDateFormat("HHmmss");
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As in the payment screen, this cast requires the host to be a HomeActivity; onCreateView
		// relies on its toolbar views.
		parent = (HomeActivity) getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.plain_print, null);
		Utility.toolbar(parent, this);
		parent.txtHeading.setVisibility(View.VISIBLE);
		parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
		parent.searchBar.setVisibility(View.INVISIBLE);
		editText_mobile = (EditText) view.findViewById(R.id.editText_mobile);
		editText_shop_name = (EditText) view
				.findViewById(R.id.editText_shop_name);
		editText_remark = (EditText) view.findViewById(R.id.editText_remark);
		printbtn = (Button) view.findViewById(R.id.printbtn);
		update = (Button) view.findViewById(R.id.update);
		return view;
	}
	
}
