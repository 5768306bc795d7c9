/*
 * A RecyclerView adapter that lists the subtitles of a list of Sort entries in the bottom sheet
 * row layout and shows a toast with the row position when a row is tapped. The sort list is held
 * in a static field, so every instance reads the list passed to the most recent constructor. The
 * single-argument constructor leaves listener, productList and categoryId null, which binding
 * never reads.
 */
package com.norribex.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.helper.Sort;
import com.norribex.modules.ProductGridView;

import java.util.List;

public class BottomSheetAdapter2 extends RecyclerView.Adapter<BottomSheetAdapter2.MyViewHolder> {

    private static List<Sort> sortList;
    AdapterView.OnItemClickListener listener;
    ProductGridView productList;
    String categoryId;

    public BottomSheetAdapter2(List<Sort> sortList, AdapterView.OnItemClickListener listener, ProductGridView productList, String categoryId) {
        this.sortList = sortList;
        this.listener = listener;
        this.productList = productList;
        this.categoryId = categoryId;
    }

    public BottomSheetAdapter2(List<Sort> sortList) {
        this.sortList = sortList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bottom_sheet_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Sort sort = sortList.get(position);


        // The subtitle goes into the txtSnackType view, the same view BottomSheetAdapter fills
        // with the title.
        holder.subTitle.setText(sort.getsubTitle());

        holder.linearParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast shows the position this row was bound at, counting from 0.
                Toast.makeText(v.getContext(), "Clicked " + position, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return sortList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, subTitle;
        public LinearLayout linearParent;

        public MyViewHolder(View view) {
            super(view);
            // Only subTitle and linearParent are looked up; title stays null in this holder.
            subTitle = (TextView) view.findViewById(R.id.txtSnackType);
            linearParent = (LinearLayout) view.findViewById(R.id.linearParent);
        }
    }
}
