/*
 * A RecyclerView adapter for a bottom sheet of sort choices, one row per Sort title. A tap on row
 * 0, 1, 2 or 3 shows a toast and asks the ProductGridView to reload the category's products sorted
 * by brand, name, mrp or margin. When the six-argument constructor supplied the dialog and two
 * buttons, the tap also swaps the buttons' visibility and closes the dialog. The sort list is a
 * static field, so each new adapter replaces the list that every instance reads.
 */
package com.norribex.adapters;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.helper.Sort;
import com.norribex.modules.ProductGridView;

import java.util.List;

public class BottomSheetAdapter extends RecyclerView.Adapter<BottomSheetAdapter.MyViewHolder> {

    /**
     * Static: built adapters share this list, and each constructor overwrites it.
     */
    private static List<Sort> sortList;
    AdapterView.OnItemClickListener listener;
    ProductGridView productList;
    String categoryId;
    Button btnsort, btnsort1;
    Dialog dialog = null;

    /**
     * This constructor leaves dialog, btnsort and btnsort1 unset, so taps only reload products.
     */
    public BottomSheetAdapter(List<Sort> sortList, AdapterView.OnItemClickListener listener, ProductGridView productList, String categoryId) {
        this.sortList = sortList;
        this.listener = listener;
        this.productList = productList;
        this.categoryId = categoryId;
    }

    /**
     * Only this constructor sets the dialog and both buttons that the click handler updates; with
     * the other one a row's tap only reloads the products.
     */
    public BottomSheetAdapter(List<Sort> sortList, ProductGridView productList, String categoryId, Dialog dialog, Button btnsort, Button btnsort1) {
        this.sortList = sortList;
        this.productList = productList;
        this.categoryId = categoryId;
        this.dialog = dialog;
        this.btnsort = btnsort;
        this.btnsort1 = btnsort1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_sheet_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Sort sort = sortList.get(position);
        holder.title.setText(sort.getTitle());

        // Only the last row hides its bottom_view divider, so no line is drawn below the final
        // choice; a layout without that view is skipped by the null check.
        if (position == sortList.size() - 1) {
            View bottomView = holder.linearParent.findViewById(R.id.bottom_view);
            if (bottomView != null) {
                bottomView.setVisibility(View.GONE);
            }
        }

        // A new listener is set on each bind, so it captures the position this holder is currently
        // showing.
        holder.linearParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row index picks the sort key: 0 brand, 1 name, 2 mrp, 3 margin; a position
                // above 3 matches no case, so its tap does nothing.
                switch (position) {
                    case 0:
                        Toast.makeText(v.getContext(), "Brand Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                        productList.getProducts("brand", categoryId);
                        // Every sort shows btnsort and hides btnsort1, then closes the dialog,
                        // when the adapter was given them.
                        if (dialog != null) {
                            btnsort.setVisibility(View.VISIBLE);
                            btnsort1.setVisibility(View.INVISIBLE);
                            dialog.dismiss();
                        }
                        break;
                    case 1:
                        Toast.makeText(v.getContext(), "Snack Type Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                        productList.getProducts("name", categoryId);
                        // Case 1 dismisses the dialog before changing the buttons; the visible
                        // result is the same as in the other cases.
                        if (dialog != null) {
                            dialog.dismiss();
                            btnsort.setVisibility(View.VISIBLE);
                            btnsort1.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 2:
                        Toast.makeText(v.getContext(), "Mrp Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                        productList.getProducts("mrp", categoryId);
                        if (dialog != null) {
                            btnsort.setVisibility(View.VISIBLE);
                            btnsort1.setVisibility(View.INVISIBLE);
                            dialog.dismiss();
                        }
                        break;
                    case 3:
                        Toast.makeText(v.getContext(), "Margin Wise Sorting Inprogess", Toast.LENGTH_SHORT).show();
                        productList.getProducts("margin", categoryId);
                        if (dialog != null) {
                            btnsort.setVisibility(View.VISIBLE);
                            btnsort1.setVisibility(View.INVISIBLE);
                            dialog.dismiss();
                        }
                        break;
                }
            }
        });
    }


    private void prepareSortData1() {
        Sort sort = new Sort("Mad Max: Fury Road12", "");
        sortList.add(sort);

        sort = new Sort("Inside Out1", "");
        sortList.add(sort);

        sort = new Sort("", "Inside Out2");
        sortList.add(sort);

        sort = new Sort("", "Inside Out3");
        sortList.add(sort);

        sort = new Sort("", "Inside Out4");
        sortList.add(sort);
    }

    @Override
    public int getItemCount() {
        // Reads the shared static list, so its size is that of whichever list the most recent
        // constructor stored.
        return sortList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle;
        public LinearLayout linearParent;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtSnackType);
            linearParent = (LinearLayout) view.findViewById(R.id.linearParent);
        }
    }
}
