/*
 * Shows the subcategories of one category, picked by the "categoryId" and "categoryname"
 * arguments, as a two-level expandable list hosted in HomeActivity. onCreateView adjusts the
 * host's toolbar and search controls, then starts a CategoryByIdAsync request. When that request
 * completes, the fragment takes the host's SESSION_CURRENT_PRIMARY_CATEGORY and only then creates
 * the adapter. Every row comes from tempCategory: its "sub_categories" array holds the groups, and
 * each group's own "sub_categories" array holds that group's children. filter swaps tempCategory
 * for a name-matched copy and refreshes the adapter, and a child tap stores the chosen child in
 * the host's SESSION_CURRENT_CHILD_CATEGORY before opening the next screen.
 */
package com.norribex.modules;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.io.CategoryByIdAsync;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Constants;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryList extends Fragment {

    HomeActivity parent;

    CategoryListAdapter mAdapter;
    ExpandableListView expListView;
    /**
     * Set from the host's session field once the load finishes; nothing in this class changes it
     * afterwards.
     */
    JSONObject currentCategory;
    View view;
    /**
     * Source of every adapter row and of child-tap lookups; it is the same object as
     * currentCategory until filter replaces it with a copy holding only the matching groups.
     */
    JSONObject tempCategory;
    TextView cat_Heading, cat_SubHeading;
    private ProgressBar spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Adds blur-behind to the host activity's window; nothing in this class clears the flag
        // again.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        // The host context must be a HomeActivity, since its public views and session fields are
        // used throughout; any other host makes this cast throw.
        parent = (HomeActivity) getContext();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent view group, so the inflater does not apply the layout root's
        // layout_* attributes and the view is not attached here.
        view = inflater.inflate(R.layout.category_list, null);

        Utility.toolbar(parent, this);
        parent.searchBar.setVisibility(View.VISIBLE);
        parent.search_voice_btn.setVisibility(View.VISIBLE);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#312402"));

        cat_Heading = (TextView) view.findViewById(R.id.cat_Heading);
        cat_SubHeading = (TextView) view.findViewById(R.id.cat_SubHeading);
        spinner = (ProgressBar) view.findViewById(R.id.spinner1);

        Utility.toolbar(parent, this);
        Utility.hideCircularMenu(parent, view);
        parent.txtHeading.setVisibility(View.GONE);

        expListView = (ExpandableListView) view.findViewById(R.id.expandableListView);

        // Animates the bar's progress from 0 to 250 over 5000 ms, slowing toward the end; this
        // runs on its own clock and is not tied to the request, which only toggles the bar's
        // visibility.
        ObjectAnimator anim = ObjectAnimator.ofInt(spinner, "progress", 0, 250);
        anim.setDuration(5000);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();

        Bundle args = getArguments();
        // getArguments() must return a bundle; a fragment created without arguments fails here.
        String categoryId = args.getString("categoryId");
        String categoryName = args.getString("categoryname");
        cat_Heading.setText(categoryName);

        // A name found in Constants.HEADING_EXPRESS shows the express subheading; any other name
        // empties the subheading and sets it to GONE so it takes no space.
        if (Constants.HEADING_EXPRESS.contains(categoryName)) {
            cat_SubHeading.setText(Constants.SUBHEADING_EXPRESS);
            cat_SubHeading.setVisibility(View.VISIBLE);
        } else {
            cat_SubHeading.setText("");
            cat_SubHeading.setVisibility(View.GONE);

        }


        // The request URL is Config.getCategoryById with the category id appended. The task's
        // result type is Void, so onPostExecute reads the loaded category from the host's
        // SESSION_CURRENT_PRIMARY_CATEGORY instead.
        new CategoryByIdAsync(Config.getCategoryById + categoryId, parent) {

            ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                spinner.setVisibility(View.VISIBLE);


            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                spinner.setVisibility(View.GONE);
                Constants.splashWait = false;
                currentCategory = parent.SESSION_CURRENT_PRIMARY_CATEGORY;
                tempCategory = currentCategory;
                // The adapter is created only here, so until the request finishes the list has no
                // adapter and mAdapter is null.
                mAdapter = new CategoryListAdapter();
                expListView.setAdapter(mAdapter);

            }
        }.execute();


        // The floating button swaps the category grid into R.id.flContent through the host's
        // fragment manager.
        FloatingActionButton myFab = (FloatingActionButton) view.findViewById(R.id.floating_button);
        myFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utility.replaceFragment(new CategoryGrid(),
                        R.id.flContent, parent.fragmentManager, true);
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            // Position of the last expanded group, kept across calls of this listener; it starts
            // at -1 because no group is open yet.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open: expanding group 3 while group 1 is open collapses
                // group 1 and records 3. Re-expanding the recorded group skips the collapse.
                if (groupPosition != previousGroup)
                    expListView.collapseGroup(previousGroup);
                previousGroup = groupPosition;
            }
        });

        //getting the width of the current device screen
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        // GetDipsFromPixel turns dp into pixels, so the expand indicator sits between 50 dp and 10
        // dp from the right edge. At density 2.0 on a 1080 px wide screen the bounds are
        // 1080-100=980 and 1080-20=1060.
        expListView.setIndicatorBounds(width - GetDipsFromPixel(50), width - GetDipsFromPixel(10));


        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // The parameter named parent hides the fragment's field inside this method, which is
            // why the host is reached as CategoryList.this.parent.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                try {
                    // Positions are resolved against tempCategory, the list as shown, filtered or
                    // not. If the lookup fails, SESSION_CURRENT_CHILD_CATEGORY keeps its previous value.
                    CategoryList.this.parent.SESSION_CURRENT_CHILD_CATEGORY = tempCategory
                            .getJSONArray("sub_categories")
                            .getJSONObject(groupPosition)
                            .getJSONArray("sub_categories")
                            .getJSONObject(childPosition);
                } catch (JSONException e) {

                }

                try {
                    // A child named exactly "Products" opens Ex_Press_Delivery; any other name
                    // opens ProductListView. Any exception here, such as a null session child or a
                    // missing "name" key, is logged and no screen opens.
                    if (CategoryList.this.parent.SESSION_CURRENT_CHILD_CATEGORY.get("name")
                            .toString().equals("Products"))
                        Utility.replaceFragment(new Ex_Press_Delivery(),
                                R.id.flContent,
                                CategoryList.this.parent.fragmentManager, true);
                    else
                        Utility.replaceFragment(new ProductListView(),
                                R.id.flContent,
                                CategoryList.this.parent.fragmentManager, true);
                } catch (Exception e) {
                    Log.e("Error:", e.toString());
                }
                // Returning true marks the click as handled.
                return true;
            }
        });

        return view;
    }

    /**
     * Despite its name, scales a dp value to pixels: the value is multiplied by the screen density
     * and 0.5 is added before truncation to round to nearest. For example, 10 at density 2.625
     * gives 26.25 + 0.5 = 26.75, returned as 26.
     */
    public int GetDipsFromPixel(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no action; all other items go to the default
            // handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Maps list positions onto tempCategory's JSON: group i is sub_categories[i], and child j is
     * that group's sub_categories[j]. Lookup failures become null or 0, so a missing array shows
     * as an empty list rather than an error. Row views are built fresh on every call; convertView
     * is never reused.
     */
    public class CategoryListAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            try {
                return tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition)
                        .getJSONArray("sub_categories")
                        .getJSONObject(childPosition);
            } catch (JSONException e) {

                return null;
            }
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            try {
                return tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition)
                        .getJSONArray("sub_categories").length();
            } catch (JSONException e) {

                return 0;
            }
        }

        /**
         * Builds the base row for a group: white 19 sp text, padded 34 px on the left, with a left
         * icon chosen by str, which getGroupView passes as the group's "image" value.
         */
        public TextView getGenericView(String str) {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);


            TextView textView = new TextView(getActivity().getApplicationContext());
            textView.setLayoutParams(lp);

            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL

                    | Gravity.CENTER_HORIZONTAL | Gravity.LEFT);

            // The literal string "false" selects the bundled snacks icon; any other value is
            // handed to HttpURLUtility.getBitmapImg as the image source.
            if (str.equals("false")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.snacks_icon, 0,
                        0, 0);
            } else {
                HttpURLUtility objHttpURLUtility = new HttpURLUtility();
                // getBitmapImg's result must be a BitmapDrawable here, or the cast throws.
                Bitmap bm = ((BitmapDrawable) objHttpURLUtility.getBitmapImg(str)).getBitmap();
                Drawable d = new BitmapDrawable(getActivity().getResources(), Bitmap.createScaledBitmap(bm, 70, 70, true));

                HttpURLUtility obHttpURLUtility = new HttpURLUtility();
                textView.setCompoundDrawablesWithIntrinsicBounds(obHttpURLUtility.getBitmapImg(str), null,
                        null, null);
            }
            // Set the drawable padding
            textView.setCompoundDrawablePadding(20);

            // Set the frame padding
            textView.setPadding(34, 5, 5, 5);

            textView.setTextColor(Color.rgb(255, 255, 255));

            textView.setTextSize(19);
            return textView;
        }

        /**
         * Base row for a child, built like getGenericView but with 36 px left padding;
         * getChildView then overrides its icon, colour, padding and size.
         */
        public TextView getGenericChildView(String image) {
            // Layout parameters for the ExpandableListView
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

            TextView textView;
            textView = new TextView(getActivity().getApplicationContext());
            textView.setLayoutParams(lp);
            // Center the text vertically
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            if (image.equals("false")) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.snacks_icon, 0,
                        0, 0);
            } else {
                HttpURLUtility obHttpURLUtility = new HttpURLUtility();
                textView.setCompoundDrawablesWithIntrinsicBounds(obHttpURLUtility.getBitmapImg(image), null, null, null);

            }
            // Set the drawable padding
            textView.setCompoundDrawablePadding(20);

            // Set the frame padding
            textView.setPadding(36, 5, 5, 5);

            textView.setTextColor(Color.rgb(255, 255, 255));
            textView.setTextSize(19);
            return textView;

        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // If the "image" lookup fails, str keeps its initial value and is still passed on as
            // the icon source.
            String str = "";
            try {
                str = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition)
                        .getJSONArray("sub_categories").getJSONObject(childPosition)
                        .getString("image");
            } catch (Exception e) {

            }

            TextView textView = getGenericChildView(str);
            try {
                // The same variable is reused for the child's name; a failed lookup shows an empty
                // label.
                str = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition)
                        .getJSONArray("sub_categories").getJSONObject(childPosition)
                        .getString("name");
            } catch (JSONException e) {

                str = "";
            }
            textView.setText(str.toString());
            // Child rows show no icon: this clears whatever getGenericChildView set.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Orange 15 sp text indented 85 px sets children apart from the white group rows
            // indented 34 px.
            textView.setTextColor(Color.rgb(255, 102, 0));
            textView.setPadding(85, 10, 0, 10);
            textView.setTextSize(15);
            return textView;
        }

        @Override
        public Object getGroup(int groupPosition) {
            try {
                return tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition);
            } catch (JSONException e) {

                return null;
            }
        }

        @Override
        public int getGroupCount() {

            try {
                return tempCategory.getJSONArray("sub_categories").length();
            } catch (JSONException e) {

                return 0;
            }

        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Failed "name" or "image" lookups are swallowed and keep the initial values set just
            // before each try.
            String str = "";
            try {
                str = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getString("name");
            } catch (JSONException e) {

            }

            String image = "";
            try {
                image = tempCategory.getJSONArray("sub_categories")
                        .getJSONObject(groupPosition).getString("image");
            } catch (Exception e) {

            }

            TextView textView = getGenericView(image);

            // Text size 16 here replaces the 19 set by getGenericView; the colour is the same
            // white.
            textView.setTextColor(Color.rgb(255, 255, 255));
            textView.setTextSize(16);
            textView.setText(str.toString());

            // Return the text view

            return textView;

        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

    }

    /**
     * Filters groups by name against charText, which must be non-null. An empty query, after
     * lowercasing with the default locale, restores list itself, not a copy, as tempCategory.
     * Otherwise a group is kept when its lowercased name contains the query: "Sn" becomes "sn",
     * which keeps "Snacks" but drops "Drinks". Only top-level groups are matched, and a kept group
     * keeps all of its children.
     */
    public void filter(String charText, JSONObject list) {

        try {
            charText = charText.toLowerCase(Locale.getDefault());
            if (charText.length() == 0) {
                tempCategory = list;


            } else {

                // tempCategory is replaced before the loop, so if list has no "sub_categories"
                // array, the JSONException leaves this empty object in place and skips the
                // refresh.
                tempCategory = new JSONObject();


                JSONArray tempsub_category = list.getJSONArray("sub_categories");
                JSONArray new_catgeory = new JSONArray();

                for (int i = 0; i < tempsub_category.length(); i++) {

                    JSONObject obj = tempsub_category.getJSONObject(i);

                    String str = obj.getString("name").toLowerCase();


                    if (str.contains(charText.toLowerCase())) {

                        new_catgeory.put(obj);

                    }
                }


                // The copy holds only "sub_categories"; other keys of list are not carried over.
                tempCategory.put("sub_categories", new_catgeory);

            }

            // Needs mAdapter, which exists only after the load has finished.
            mAdapter.notifyDataSetChanged();

        } catch (JSONException e) {

        }
    }


}
