/*
 * Binds a list of ProductDetails to RecyclerView rows, each with a name, a Picasso-loaded image, a
 * quantity field with increase and decrease buttons, a remove button and a save button. The
 * buttons and typing change only the field's text. The item's quantity is written back only when
 * save is tapped with a positive value, which then disables save again. Removal deletes the item
 * from the same list that getProductList returns, so callers see removals and saved quantities
 * there.
 */
package com.norribex.modules.replace.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.modules.replace.models.ProductDetails;
import com.norribex.util.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.CategoryItemHolder> {

    /**
     * Held by reference as passed to the constructor, so row removals and saved quantities change
     * the caller's list.
     */
    public ArrayList<ProductDetails> dataSet;
    /**
     * Serves as the Picasso context and as the owner of the zero-quantity dialog.
     */
    HomeActivity parent;

    public CustomAdapter(ArrayList<ProductDetails> data, HomeActivity activity) {
        this.dataSet = data;
        this.parent = activity;
    }

    /**
     * Caches the row's view lookups once per inflated card so binding does not search the layout
     * again.
     */
    public static class CategoryItemHolder extends RecyclerView.ViewHolder {

        TextView textviewreplace;
        ImageView imageViewIcon;
        Button btn_increase,btn_decrease,save;
        ImageButton crossImg;
        final EditText txt_integer_number1;


        public CategoryItemHolder(final View itemView, Context mContext) {
            super(itemView);

            this.textviewreplace = (TextView) itemView.findViewById(R.id.textviewreplace);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imageViewreplace);
            this.btn_increase = (Button) itemView.findViewById(R.id.increasereplace);
            this.btn_decrease = (Button) itemView.findViewById(R.id.decreasereplace);
            this.save = (Button) itemView.findViewById(R.id.save);
            this.txt_integer_number1 = (EditText) itemView.findViewById(R.id.integer_number1replace);
            this.crossImg = (ImageButton) itemView.findViewById(R.id.imagebuttonreplace);

        }
    }

    @Override
    public CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_layout, parent, false);
        return new CategoryItemHolder(view, parent.getContext());
    }

    @Override
    public void onBindViewHolder(final CategoryItemHolder holder, final int listPosition) {

        holder.textviewreplace.setText(dataSet.get(listPosition).getName());
        // Every bind starts with save disabled and grey, because a recycled holder may still carry
        // the enabled state left by another row.
        holder.save.setEnabled(false);
        holder.save.setBackgroundResource(R.drawable.btngrey);
        try {
            // A failed image load shows the default drawable through error(), and the catch only
            // logs exceptions thrown while building the request.
            Picasso.with(parent)
                    .load(dataSet.get(listPosition).getImage_url())
                    .placeholder(R.drawable.defaults) // optional
                    .fit()
                    .centerInside()
                    .error(R.drawable.defaults)         // optional
                    .into(holder.imageViewIcon);

        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }

        try {
            // A null or "0" quantity shows "0"; one that fails to parse leaves the field's text
            // unchanged.
            if (dataSet.get(listPosition).getQty() != null && !dataSet.get(listPosition).getQty().toString().equals("0")) {
                int qtycont = Integer.parseInt(dataSet.get(listPosition).getQty());
                holder.txt_integer_number1.setText("" + qtycont);

            } else {
                holder.txt_integer_number1.setText("0");
            }
        } catch (Exception e) {
            Log.e("Error::", e.getMessage());
        }


        // Tapping the field marks the row as edited by enabling save.
        holder.txt_integer_number1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.save.setEnabled(true);
                holder.save.setBackgroundResource(R.drawable.btnlogin);

            }
        });

        // This fires on both gaining and losing focus, so merely leaving the field also enables
        // save.
        holder.txt_integer_number1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                holder.save.setEnabled(true);
                holder.save.setBackgroundResource(R.drawable.btnlogin);
            }
        });

        holder.btn_increase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Empty or non-numeric text throws NumberFormatException, which is caught and
                    // logged, leaving both the field and save unchanged.
                    int qtycont = Integer.parseInt(holder.txt_integer_number1.getText().toString());
                    qtycont = qtycont + 1;
                    holder.txt_integer_number1.setText("" + qtycont);
                    holder.save.setEnabled(true);
                    holder.save.setBackgroundResource(R.drawable.btnlogin);
                } catch (Exception e) {
                    Log.e("Error::", e.getMessage());
                }
            }
        });

        holder.btn_decrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A negative value is first reset to 0. The field is then re-read, so the
                    // decrement runs only above 0: for example, 1 becomes 0 and 0 stays 0.
                    if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) < 0) {
                        holder.txt_integer_number1.setText("0");

                    }
                    if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) > 0) {
                        int qtycont = Integer.parseInt(holder.txt_integer_number1.getText().toString());
                        qtycont = qtycont - 1;
                        holder.txt_integer_number1.setText("" + qtycont);
                    }
                    // Save is enabled even when nothing changed, such as pressing decrease at 0.
                    holder.save.setEnabled(true);
                    holder.save.setBackgroundResource(R.drawable.btnlogin);
                } catch (Exception e) {
                    Log.e("Error::", e.getMessage());
                }
            }
        });

        // The row's current adapter position is read at the tap, so a tap before the rows are
        // rebound after a removal still removes this row's product.
        holder.crossImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int position = holder.getAdapterPosition();
                    dataSet.remove(position);
                    notifyItemRemoved(position);
                    // Rebinds the rows from the removed index to the end so they refresh for their
                    // shifted places.
                    notifyItemRangeChanged(position, dataSet.size());
                } catch (Exception e) {
                    Log.e("Error : ",e.toString());
                }
            }
        });

        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Only a positive value is stored, as the field's text. Zero or a negative
                    // value shows a dialog and sets the item's quantity to null, which a later
                    // bind shows as "0", and save stays enabled.
                    if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) > 0) {
                        dataSet.get(holder.getAdapterPosition()).setQty("" + holder.txt_integer_number1.getText());
                        holder.save.setEnabled(false);
                        holder.save.setBackgroundResource(R.drawable.btngrey);
                    } else {
                        Utility.showDialogwelcome(parent,"Qty cannot be Zero.");
                        dataSet.get(holder.getAdapterPosition()).setQty(null);
                    }
                } catch (Exception e) {
                    Log.e("Error::", e.getMessage());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // The count follows the shared list, so callers of removeItemAtPosition must notify the
        // adapter themselves, because that method only removes from the list.
        return dataSet.size();
    }


    /**
     * Returns the live list rather than a copy, including saved quantities and removals.
     */
    public ArrayList<ProductDetails> getProductList(){
        return dataSet;
    }

    public void removeItemAtPosition(int position){
        dataSet.remove(position);
    }

}
