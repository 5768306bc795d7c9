/*
 * Fills cart rows in a RecyclerView with quantity, offer tag, express flag, prices, savings and
 * product image, and lets the user change quantity with plus and minus buttons or a NumberPicker,
 * or remove the item. Each change writes the new quantity into the application-wide
 * NorriBex.arrCart at the row's index, asks Utility.updateItemTotal to recompute that item, and
 * rebinds the row. Every bind also rewrites the activity's overall amount from the whole cart.
 * Removing an item updates the activity's badge count and shows HomeCategory once the cart is
 * empty. totalValuechanged separately builds a CartItem from arrProducts at position and merges it
 * into arrCart by product id.
 */
package com.norribex.modules;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.util.Utility;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartListAdapter_backup extends RecyclerView.Adapter<CartListAdapter_backup.CartListItemHolder> {
    /**
     * Read only by totalValuechanged, where position selects the entry of arrProducts to add;
     * arrProducts must be set before that call or getJSONObject throws a NullPointerException,
     * which is not caught there.
     */
    int position;
    JSONArray arrProducts = null;
    HomeActivity context;
    /**
     * Rows read from dataSet, but the click handlers write to NorriBex.arrCart at the same index,
     * so both lists must hold the same items in the same order.
     */
    private ArrayList<CartItem> dataSet;


    /**
     * Stores the caller's list itself, so later changes to it appear after a notify call.
     */
    public CartListAdapter_backup(ArrayList<CartItem> data, HomeActivity context) {
        this.dataSet = data;
        this.context = context;

    }

    @Override
    public CartListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cartlist_row, parent, false);
        return new CartListItemHolder(view, context);
    }

    /**
     * Uses reflection on NumberPicker's private mSelectorWheelPaint to recolour the wheel values
     * and the EditText child showing the current value. Returns true once the first EditText child
     * is coloured, and false if there is none or every attempt throws one of the swallowed
     * reflection errors.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText)
                try {
                    Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(final CartListItemHolder holder, final int listPosition) {
        // For example, qty 3 shows "3 Item".
        holder.txtQty.setText(dataSet.get(listPosition).qty + " Item");
        try {
            // The offer label shows only when offer_type is non-empty and not the text "null",
            // which is what getString returns for a JSON null. Any failure is logged and leaves
            // the label as it was last bound.
            if (dataSet.get(listPosition).productJSON.getString("offer_type").toString().length() > 0 &&
                    !dataSet.get(listPosition).productJSON.getString("offer_type").toString().equals("null")) {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(dataSet.get(listPosition).productJSON.getString("offer_type").toString());
            } else {
                holder.textView.setVisibility(View.GONE);
                holder.textView.setText("");
            }
        } catch (Exception e) {
            Log.d("Tag", "Error***" + e);
        }
        try {
            // The express icon shows only for the exact string "1". INVISIBLE rather than GONE
            // keeps the row layout stable.
            if (dataSet.get(listPosition).productJSON.getString("expressdelivery").equals("1")) {
                holder.express.setVisibility(View.VISIBLE);
            } else {
                holder.express.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            Log.d("Tag", "Error***" + e);
            e.printStackTrace();
        }
        try {


            setNumberPickerTextColor(holder.np, context.getResources().getColor(R.color.colorPrimaryDark));
            // The picker runs from 1 to 100 and does not wrap from 100 back to 1.
            holder.np.setMinValue(1);
            holder.np.setMaxValue(100);
            holder.np.setWrapSelectorWheel(false);

            holder.np.setValue(dataSet.get(listPosition).qty);
            // The buttons parse this text back as their count, so it must always hold a plain
            // integer.
            holder.txt_integer_number1.setText(Integer.toString(dataSet.get(listPosition).qty));
            holder.btn_increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The product JSON "qty" is the remaining stock. Both halves of the test
                        // reject stock below 1. Each increment moves one unit from the JSON stock
                        // to the cart. For example, stock 5 and count 2 become count 3 and stock
                        // 4.0. Because put stores a double, later reads return "4.0", which
                        // parseDouble still accepts.
                        double stockQty = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("qty"));
                        double quantity = Double.parseDouble(holder.txt_integer_number1.getText().toString());
                        if (stockQty < 1 || 1 > stockQty) {
                            Toast.makeText(context, "Stock not available", Toast.LENGTH_LONG).show();

                        } else {
                            int count = Integer.parseInt(holder.txt_integer_number1.getText().toString());

                            //if quantity lies under available quantity
                            count++;
                            //Update the textview
                            holder.txt_integer_number1.setText("" + count);
                            //Update the corresponding objects
                            dataSet.get(listPosition).productJSON.put("qty", stockQty - 1);
                            ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition).qty = count;

                            //Update the total amount for every product
                            Utility.updateItemTotal((NorriBex) context.getApplicationContext(), listPosition);
                            // Rebinding recomputes the row's prices and the grand total from the
                            // updated cart quantity.
                            notifyItemChanged(listPosition);
                        }
                    } catch (Exception e) {
                        Log.e("Error::", e.getMessage());
                    }
                }

            });

            // A decrement runs only from a count above zero and gives one unit back to the JSON
            // stock. For example, count 1 and stock 4.0 become count 0 and stock 5.0. At 0 nothing
            // happens. A negative count only resets the text to "0" and leaves both lists
            // unchanged.
            holder.btn_decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        double stockQty = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("qty"));
                        int count = Integer.parseInt(holder.txt_integer_number1.getText().toString());
                        if (count < 0) {
                            holder.txt_integer_number1.setText("0");
                        }
                        if (count > 0) {//Decrement the count
                            count--;

                            //Update the textview and qty json and qty int
                            holder.txt_integer_number1.setText("" + count);
                            ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition).qty = count;
                            dataSet.get(listPosition).productJSON.put("qty", stockQty + 1);

                            //Update the total amount for every product
                            Utility.updateItemTotal((NorriBex) context.getApplicationContext(), listPosition);

                            //Call the notifyItemChanged method
                            notifyItemChanged(listPosition);
                        }
                    } catch (Exception e) {
                        Log.e("Error::", e.getMessage());
                    }
                }
            });

            // Picker changes set the cart quantity directly. They leave the JSON stock and the
            // button counter text unchanged.
            holder.np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker argPicker, int argOldVal, int argNewVal) {
                    ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition).qty = argNewVal;

                    //Update the total amount for every product
                    Utility.updateItemTotal((NorriBex) context.getApplicationContext(), listPosition);

                    //Call the notifyItemChanged method
                    notifyItemChanged(listPosition);
                }
            });

            holder.txtProduct.setText(dataSet.get(listPosition).productJSON.getString("name").toString());
            // The margin comes from Utility.getMargin using the regular and final prices, with a
            // percent sign added.
            holder.txtMarValue.setText(Utility.getMargin(dataSet.get(listPosition).productJSON.getString("regular_price_with_tax").toString(),
                    dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString()) + "%");

            // The row total is final price times cart quantity under "#.00". For example, 45.5 × 3
            // gives "136.50". Values under 1 lose the leading zero, so 0.5 gives ".50".
            double ezeePrice = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString());
            double quantity = Double.parseDouble(String.valueOf(dataSet.get(listPosition).qty));
            String total = new DecimalFormat("#.00").format(ezeePrice * quantity);
            holder.txtTotalValue.setText("\u20B9 " + total);


            // These figures print raw double products with no formatting. For example, MRP 50 and
            // price 45.5 at qty 3 give 150.0, 136.5 and a saving of 14.5.
            double mrp = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("regular_price_with_tax"));
            double price = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("final_price_with_tax"));
            holder.txtMrpValue.setText("" + mrp * quantity);
            holder.txtPriceValue.setText("" + price * quantity);
            holder.saving.setText("\u20B9 " + (mrp * quantity - price * quantity));

            // The whole-cart total is rounded half-up to three places with BigDecimal, then
            // formatted by Utility.DecimalFormat into the activity's txtAmount on every row bind.
            Double total1 = Double.valueOf("" + Utility.getCartTotal(((NorriBex) context.getApplication()).arrCart));
            Double total2 = new Double(total1);
            Double value = new BigDecimal(total2).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
            TextView amount = (TextView) context.findViewById(R.id.txtAmount);
            amount.setText(Utility.DecimalFormat(value));

        } catch (JSONException e) {
            e.printStackTrace();

            // Listeners attached before the failing JSON read stay in place. Only the name and
            // weight fall back to these values.
            holder.txtProduct.setText("No Text");
            holder.txtWeight.setText("0");

        }

        try {
            // Picasso shows the defaults drawable while loading and topbg1 if loading fails. fit()
            // waits until the ImageView has been laid out.
            Picasso.with(context).load(dataSet.get(listPosition).productJSON.getString("image_url")).placeholder(R.drawable.defaults).
                    fit().centerInside()
                    .error(R.drawable.topbg1)
                    .into(holder.imgProduct);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.crossImg.setOnClickListener(new View.OnClickListener() {
            // The item is captured when the row is bound, not when it is clicked. remove(Object)
            // therefore drops the entry that was at this index at bind time, matched by equals,
            // even if indices have shifted since.
            CartItem cart = ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition);


            @Override
            public void onClick(View v) {
                try {
                    ((NorriBex) context.getApplicationContext()).arrCart.remove(cart);
                    context.notify_text.setText("" + ((NorriBex) context.getApplication()).arrCart.size());

                    if (((NorriBex) context.getApplication()).arrCart.size() > 0) {
                        context.llNotifications.setVisibility(View.VISIBLE);
                    } else {
                        context.llNotifications.setVisibility(View.GONE);
                    }

                    // Each listener holds the listPosition from its bind, so the full
                    // notifyDataSetChanged rebinds later rows with their new indices.
                    notifyItemRemoved(listPosition);
                    notifyDataSetChanged();

                    //If the cart is now empty, return to home
                    if (((NorriBex) context.getApplication()).arrCart.size() == 0) {
                        // Once the cart is empty, the content frame switches to HomeCategory
                        // through the activity's fragment manager.
                        Utility.replaceFragment(new HomeCategory(), R.id.flContent, context.fragmentManager, true);
                    }

                } catch (Exception e) {
                    Log.e("JSON Error : ", e.toString());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }


    /**
     * Replaces the private mSelectionDivider with a ColorDrawable of R.color.arrows. The loop
     * repeats the same assignment once per child and does nothing if the picker has no children.
     * Reflection errors are ignored.
     */
    private void setNumberPickerDividerColour(NumberPicker number_picker) {
        final int count = number_picker.getChildCount();
        for (int i = 0; i < count; i++) {

            try {
                Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.arrows));
                dividerField.set(number_picker, colorDrawable);
                number_picker.invalidate();

            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Builds a CartItem from arrProducts at position. It adds the item's quantity to any cart
     * entry with the same productId, or appends it if none matches, then refreshes the amount, a
     * toast, the badge count and its visibility. Only JSONException is caught, so number parsing
     * errors reach the caller.
     */
    public void totalValuechanged() {
        int found = 0;

        try {

            CartItem cart = new CartItem();

            JSONObject product_json = arrProducts.getJSONObject(position);
            cart.productId = Integer.parseInt(product_json.getString("entity_id"));
            cart.ezeePrice = Double.parseDouble(product_json.getString("final_price_with_tax"));
            cart.price = Double.parseDouble(product_json.getString("regular_price_with_tax"));
            // Margin comes from "margin" when it is present and not "null". Otherwise it is
            // computed from the two prices. Either way it is kept as a whole number.
            if (!product_json.has("margin")) {
                cart.margin = Integer.parseInt(Utility.getMargin(product_json.getString("regular_price_with_tax"), product_json.getString("final_price_with_tax")));
            } else {

                if (product_json.getString("margin").equals("null")) {
                    cart.margin = Integer.parseInt(Utility.getMargin(product_json.getString("regular_price_with_tax"), product_json.getString("final_price_with_tax")));
                } else {
                    // A stored margin is rounded to the nearest integer. For example, "12.6"
                    // becomes 13.
                    cart.margin = (int) Math.round(Double.parseDouble(product_json.getString("margin")));
                }
            }

            String quantity = arrProducts.getJSONObject(position).getString("qty");
            // qty must be an integer string. For example, "2.0" makes parseInt throw
            // NumberFormatException.
            cart.qty = Integer.parseInt(quantity);
            cart.productJSON = product_json;
            // For example, qty 2 at final price 45.5 gives a total of 91.0, and at price 50 a
            // totalMRP of 100.0.
            cart.total = cart.qty * cart.ezeePrice;
            cart.totalMRP = cart.qty * cart.price;
            //check if particular product with same id exist or not
            if (((NorriBex) context.getApplication()).arrCart.size() > 0) {
                for (int i = 0; i < ((NorriBex) context.getApplication()).arrCart.size(); i++) {

                    // The loop does not stop at a match, so every entry with this id is increased.
                    // The new totals use the incoming item's prices. For example, an existing qty
                    // 1 plus 2 gives 3, with total 3 × 45.5 = 136.5.
                    if (((NorriBex) context.getApplication()).arrCart.get(i).productId == cart.productId) {
                        ((NorriBex) context.getApplication()).arrCart.get(i).qty += cart.qty;
                        ((NorriBex) context.getApplication()).arrCart.get(i).total = ((NorriBex) context.getApplication()).arrCart.get(i).qty * cart.ezeePrice;
                        ((NorriBex) context.getApplication()).arrCart.get(i).totalMRP = ((NorriBex) context.getApplication()).arrCart.get(i).qty * cart.price;
                        found = 1;

                    }
                }
            }

            //if product is not there
            if (found == 0) {
                ((NorriBex) context.getApplication()).arrCart.add(cart);
            }
            Double total1 = Double.valueOf("" + Utility.getCartTotal(((NorriBex) context.getApplication()).arrCart));
            Double total2 = new Double(total1);
            Double value = new BigDecimal(total2).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();
            context.txtAmount.setText(Utility.DecimalFormat(value));


            // The toast shows whether the product was merged or appended.
            Toast.makeText(context, "Product Added to Cart", Toast.LENGTH_SHORT).show();
            context.notify_text.setText("" + ((NorriBex) context.getApplication()).arrCart.size());

            if (((NorriBex) context.getApplication()).arrCart.size() > 0) {
                context.llNotifications.setVisibility(View.VISIBLE);
            } else {
                context.llNotifications.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the row's views once, so binding only sets values and listeners.
     */
    public class CartListItemHolder extends RecyclerView.ViewHolder {
        public Context context;
        final TextView txt_integer_number1;
        TextView txtProduct, txtWeight, txtQty, txtMrpValue, txtPriceValue, txtMarValue, txtTotalValue, saving ,textView;
        ImageView imgProduct,express;
        Button btn_increase, btn_decrease;
        NumberPicker np;
        ImageButton crossImg;
        FrameLayout frameLayout;

        ImageView imageVieweric;

        public CartListItemHolder(View itemView, HomeActivity context) {
            super(itemView);

            btn_increase = (Button) itemView.findViewById(R.id.increase);
            btn_decrease = (Button) itemView.findViewById(R.id.decrease);
            txt_integer_number1 = (TextView) itemView.findViewById(R.id.integer_number1);
            this.txtProduct = (TextView) itemView.findViewById(R.id.txtProduct);
            this.txtWeight = (TextView) itemView.findViewById(R.id.txtWeight);
            this.txtQty = (TextView) itemView.findViewById(R.id.txtQlt);
            this.imgProduct = (ImageView) itemView.findViewById(R.id.imageView1);
            this.txtMrpValue = (TextView) itemView.findViewById(R.id.txtMrpValue);
            this.txtPriceValue = (TextView) itemView.findViewById(R.id.txtPriceValue);
            this.txtMarValue = (TextView) itemView.findViewById(R.id.txtMarValue);
            this.txtTotalValue = (TextView) itemView.findViewById(R.id.txtTotalValue);
            this.crossImg = (ImageButton) itemView.findViewById(R.id.crossImg);
            this.saving = (TextView) itemView.findViewById(R.id.saving);
            np = (NumberPicker) itemView.findViewById(R.id.numberPicker1);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.flLeftMenu);
            textView = (TextView) itemView.findViewById(R.id.offertext);
            express = (ImageView)itemView.findViewById(R.id.expressdelivery);
            // The divider colour is applied once, when the holder is created, using the adapter's
            // activity resources.
            setNumberPickerDividerColour(np);


            this.context = context;

            // The row takes clicks but does nothing with them.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

}
