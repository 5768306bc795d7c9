/*
 * Shows order Items as rows with a name and a checkbox mirroring each Item's flag. setCheckBox
 * flips that flag and refreshes the list, and getAllData exposes the same list the rows are drawn
 * from.
 */
package com.norribex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.pojo.Item;

import java.util.ArrayList;

public class MyOrderAdapters extends BaseAdapter {

	private Context activity;
	private ArrayList<Item> data;
	/**
	 * Static, so every instance shares it and each constructor replaces it.
	 */
	private static LayoutInflater inflater = null;
	private View vi;
	private ViewHolder viewHolder;

	public MyOrderAdapters(Context a, ArrayList<Item> d) {
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the Item; use getAllData to reach the Item.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		vi = convertView;
		Item viewData = data.get(position);

		// A fresh view gets a holder stored in its tag; a recycled view reuses the holder found
		// there.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.my_order_selection, null);
			viewHolder = new ViewHolder();

			viewHolder.checkBox = (CheckBox) vi.findViewById(R.id.checkbox);
			viewHolder.name = (TextView) vi.findViewById(R.id.item);
			vi.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(viewData.getName());

		// Both states are set because a recycled view keeps the previous row's check.
		if (viewData.isCheckbox()) {
			viewHolder.checkBox.setChecked(true);
		} else {
			viewHolder.checkBox.setChecked(false);
		}

		return vi;
	}

	/********* Create a holder Class to contain inflated xml file elements *********/
	public class ViewHolder {
		CheckBox checkBox;
		TextView name;
	}

	public ArrayList<Item> getAllData() {
		return data;
	}

	public  void setCheckBox(int posi) {
		Item checkableData = data.get(posi);
		checkableData.setCheckbox(!checkableData.isCheckbox());
		checkableData.setPosition(posi);
		notifyDataSetChanged();
	}
}
