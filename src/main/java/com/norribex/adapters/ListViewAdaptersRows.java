/*
 * Binds prepared string maps to record rows, setting five TextViews from the keys "First",
 * "Second", "Third", "Fourth" and "FIFTH"; every key must be present, or toString throws.
 */
package com.norribex.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norribex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewAdaptersRows extends BaseAdapter {
	/**
	 * These fields hold the views of whichever row was bound last.
	 */
	TextView txtFirst;
	TextView txtSecond;
	TextView txtThird;
	TextView txtFourth;
	TextView txtFifth;
	public ArrayList<HashMap<String, String>> list;
	Activity activity;

	public ListViewAdaptersRows(Activity activity,
			ArrayList<HashMap<String, String>> list) {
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
		// indexOf compares maps by content, so two equal maps both get the index of the first one.
		return list.indexOf(getItem(position));
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.colmn_row_record, null);
		}
		// Look the fields up in the view being bound, which may be a recycled one
		txtFirst = (TextView) convertView.findViewById(R.id.name);
		txtSecond = (TextView) convertView.findViewById(R.id.gender);
		txtThird = (TextView) convertView.findViewById(R.id.age);
		txtFourth = (TextView) convertView.findViewById(R.id.comm);
		txtFifth = (TextView) convertView.findViewById(R.id.status);

		HashMap<String, String> current = list.get(position);
		// Keeps only the text before the first space, e.g. "Rice 5kg" shows "Rice".
		txtFirst.setText(current.get("First").toString().split(" ")[0]);
		// Second and Third are prefixed with the Indian rupee sign; Fourth and FIFTH are shown as
		// given.
		txtSecond.setText("\u20b9" + current.get("Second").toString());
		txtThird.setText("\u20b9" + current.get("Third").toString());
		txtFourth.setText(current.get("Fourth").toString());
		txtFifth.setText(current.get("FIFTH").toString());
		return convertView;
	}

}
