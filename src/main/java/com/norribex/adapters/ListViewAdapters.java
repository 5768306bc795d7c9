/*
 * Binds one row per retailer map: each row shows the "RETAILER" text and fills a nested ListView
 * through ListViewAdaptersRows. The nested entries are derived from four parallel JSONArrays
 * stored under "First" to "Fourth".
 */
package com.norribex.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class ListViewAdapters extends BaseAdapter {
	TextView retailer;
	public ArrayList<HashMap<String, String>> list2;
	public ArrayList<HashMap<String, Object>> list;
	Activity activity;

	public ListViewAdapters(Activity activity,
			ArrayList<HashMap<String, Object>> list) {
		this.activity = activity;
		this.list = list;

	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.colmn_row, null);
		}
		ListView l2 = (ListView) convertView.findViewById(R.id.list);
		retailer = (TextView) convertView.findViewById(R.id.retailer_name);
		HashMap<String, Object> current = list.get(position);
		retailer.setText(current.get("RETAILER").toString());

		// Rebuilt on every getView call, so the field only holds the entries of the row bound
		// last.
		list2 = new ArrayList<HashMap<String, String>>();

		JSONArray a1 = (JSONArray) current.get("First");
		JSONArray a2 = (JSONArray) current.get("Second");
		JSONArray a3 = (JSONArray) current.get("Third");
		JSONArray a4 = (JSONArray) current.get("Fourth");

		try {
			// a1 sets the entry count; a2, a3 and a4 must have at least as many elements, else the
			// exception ends the loop and the entries built so far are still shown.
			for (int a = 0; a < a1.length(); a++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("First", a3.get(a).toString());

				double d1 = Double.parseDouble(a1.get(a).toString().trim());
				double d2 = Double
						.parseDouble(a2.get(a).toString().trim());

				map.put("Second", d1 + "");

				// Example: a1 value 200 and a2 value 150 give Second "200.0", Third "50.0" and
				// Fourth from 3 * 50 / 100 = 1.5 before formatting.
				map.put("Third", d1 - d2 + "");

				Double third = d1 - d2;
				Double Fourth = 3 * third / 100;
				map.put("Fourth", Utility.DecimalFormat(Fourth) + "");
				map.put("FIFTH", a4.get(a).toString());
				list2.add(map);
			}
		} catch (Exception e) {
			Log.d("Error:::", e.toString());
		}
		l2.setAdapter(new ListViewAdaptersRows(activity, list2));
		return convertView;
	}

}
