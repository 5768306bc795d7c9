/*
 * Feeds a two-level ExpandableListView from a list of group titles and a map from each title to
 * its child strings. Both levels store their columns as comma-separated text and are split when a
 * view is built. A group string is "label,total", and each child string holds five fields: full
 * name, gender, age, comm and status. Views are reused through convertView, and ids are plain
 * positions.
 */
package com.norribex.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norribex.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * Each header is "label,total" and also serves as the key into _listDataChild.
     */
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;

    public ExpandableAdapter(Context context, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children are looked up by the header's text, so duplicate titles share one child list,
        // and a title missing from the map throws NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root drops the row's layout params; a new view is made only
            // when no recycled view is supplied.
            convertView = infalInflater.inflate(R.layout.colmn_row_record, null);
        }


        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView gender= (TextView) convertView.findViewById(R.id.gender);
        TextView age= (TextView) convertView.findViewById(R.id.age);
        TextView comm= (TextView) convertView.findViewById(R.id.comm);
        TextView status= (TextView) convertView.findViewById(R.id.status);


        // Example: "First Last, M, 34, 120, Active" shows "First", "M", "34", "120" and "Active".
        // Only the first word of the name is kept, and fewer than five fields throws
        // ArrayIndexOutOfBoundsException.
        String[] records=childText.trim().split(",");
        String[] FirstName=records[0].split(" ");
        name.setText(FirstName[0].trim());
        gender.setText(records[1].trim());
        age.setText(records[2].trim());
        comm.setText(records[3].trim());
        status.setText(records[4].trim());


        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.expandable_listview_group,
                    null);
        }



        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.lblListHeader);
        TextView lblListHeaderTotal = (TextView) convertView
                .findViewById(R.id.lblListHeaderTotal);
        // Example: "Fruits,250" shows "Fruits" and "Total: ₹ 250" (the escape is the rupee sign).
        // A header without a comma throws ArrayIndexOutOfBoundsException.
        String[] category = headerTitle.trim().split(",");
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setText(category[0]);
        lblListHeaderTotal.setTypeface(null, Typeface.BOLD);
        lblListHeaderTotal.setText("Total: \u20B9 "+category[1]);


        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when the data changes, so they are reported as not
        // stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
