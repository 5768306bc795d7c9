/*
 * Shows each CartItem in a cart list as a row with name, offer label, express-delivery icon,
 * prices, margin, line total and image, and wires quantity buttons, a number picker and a remove
 * button. Every quantity change writes the new count into the application's arrCart entry at the
 * same index, recalculates it through Utility.updateItemTotal and rebinds the row; each bind also
 * rewrites the activity's cart total. Rows read dataSet and write arrCart by the same index, so
 * the two lists must line up. totalValuechanged reads arrProducts at position and merges that
 * product into arrCart by product id, so both fields must be set before it runs.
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

class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartListItemHolder> {

    /**
     * The rows shown, in order; its size is the item count, and row positions index into it and
     * into the application's arrCart alike.
     */
    private ArrayList<CartItem> dataSet;
    /**
     * Index into arrProducts, read only by totalValuechanged.
     */
    int position;
    /**
     * Product list read by totalValuechanged; it starts null, so it must be assigned before that
     * method is called.
     */
    JSONArray arrProducts = null;
    /**
     * Hosting activity, used for resources, toasts, the application object and its own views
     * txtAmount, notify_text and llNotifications.
     */
    HomeActivity context;


    /**
     * Walks the picker's children and, at the first EditText whose recolouring succeeds, sets both
     * the wheel paint and the input text to the colour and returns true; it returns false when
     * there is no EditText child or every attempt throws.
     */
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    // The selector wheel paint is private, so it is reached through reflection
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    // Needed because the field is private; without it get would throw
                    // IllegalAccessException.
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    // Forces a redraw so the wheel picks up the new paint colour at once.
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                } catch (IllegalAccessException e) {
                } catch (IllegalArgumentException e) {
                }
            }
        }
        return false;
    }
    /**
     * Caches the views of one inflated cartlist_row so binding does not search the layout again.
     */
    public class CartListItemHolder extends RecyclerView.ViewHolder {

        Button btn_increase, btn_decrease;
        /**
         * Holds the quantity as text; the increase and decrease handlers parse this text, not the
         * picker, as the current count.
         */
        final TextView txt_integer_number1;
        TextView txtProduct, txtWeight, txtQty, textView;
        ImageView imageVieweric, imgProduct,express;
        TextView txtMrpValue, txtPriceValue, txtMarValue, txtTotalValue;
        public Context context;
        ImageButton crossImg;
        NumberPicker np;
        FrameLayout frameLayout;

        public CartListItemHolder(View itemView, HomeActivity activity) {
            super(itemView);
            btn_increase = (Button) itemView.findViewById(R.id.increase);
            btn_decrease = (Button) itemView.findViewById(R.id.decrease);
            txt_integer_number1 = (TextView) itemView.findViewById(R.id.integer_number1);
            txtProduct = (TextView) itemView.findViewById(R.id.txtProduct);
            txtWeight = (TextView) itemView.findViewById(R.id.txtWeight);
            txtQty = (TextView) itemView.findViewById(R.id.txtQlt);
            imgProduct = (ImageView) itemView.findViewById(R.id.imageView1);

            txtMrpValue = (TextView) itemView.findViewById(R.id.txtMrpValue);
            txtPriceValue = (TextView) itemView.findViewById(R.id.txtPriceValue);
            txtMarValue = (TextView) itemView.findViewById(R.id.txtMarValue);
            txtTotalValue = (TextView) itemView.findViewById(R.id.txtTotalValue);

            crossImg = (ImageButton) itemView.findViewById(R.id.crossImg);
            np = (NumberPicker) itemView.findViewById(R.id.numberPicker1);

            frameLayout = (FrameLayout) itemView.findViewById(R.id.flLeftMenu);

            textView = (TextView) itemView.findViewById(R.id.offertext);
            express = (ImageView) itemView.findViewById(R.id.expressdelivery);

            // Runs once per holder at creation, so the divider colour is not reapplied on each
            // bind.
            setNumberPickerDividerColour(np);

            this.context = activity;
            itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }
            );
        }

    }

    /**
     * Keeps the given list itself rather than a copy of it.
     */
    public CartListAdapter(ArrayList<CartItem> dataSet, HomeActivity mContext) {
        this.dataSet = dataSet;
        this.context = mContext;
    }

    @Override
    public CartListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cartlist_row, parent, false);

        return new CartListItemHolder(view,context);
    }

    @Override
    public void onBindViewHolder(final CartListItemHolder holder, final int listPosition) {

        holder.txtQty.setText(dataSet.get(listPosition).qty + " Item");
        String offer=null;



        try {
            // A JSON null comes back from getString as the text "null", so that value is treated
            // like an empty offer and hides the label; a missing key throws and is only logged.
            offer = dataSet.get(listPosition).productJSON.getString("offer_type").toString();
            if (offer.length()>0 && !offer.equals("null")){
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(offer);

            }
            else {
                holder.textView.setVisibility(View.GONE);
                holder.textView.setText("");
            }

        }catch (Exception e){
            Log.d("Tag", "Error***"+e);
        }

        try{
            // Only the exact string "1" shows the icon; INVISIBLE keeps its space in the layout,
            // unlike GONE.
            if (dataSet.get(listPosition).productJSON.getString("expressdelivery").equals("1")){
                holder.express.setVisibility(View.VISIBLE);
            }else{
                holder.express.setVisibility(View.INVISIBLE);
            }

        }catch (Exception e){
            Log.d("Tag", "Error***"+e);
            e.printStackTrace();
        }



        try {

            setNumberPickerTextColor(holder.np, context.getResources().getColor(R.color.colorPrimaryDark));
            // Range 1 to 100 without wrapping; NumberPicker clamps out-of-range values, so a
            // stored qty of 0 shows as 1 and 150 as 100.
            holder.np.setMinValue(1);
            holder.np.setMaxValue(100);
            holder.np.setWrapSelectorWheel(false);

            holder.np.setValue(dataSet.get(listPosition).qty);
            // The text copy is what the buttons read, so it is set from the same qty as the
            // picker.
            holder.txt_integer_number1.setText(Integer.toString(dataSet.get(listPosition).qty));

            holder.btn_increase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // The product JSON qty is the remaining stock; each increase moves one
                        // unit from it to the cart.
                        Double dbQty = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("qty"));
                        Double dbOrderedQty = Double.parseDouble(holder.txt_integer_number1.getText().toString());
                        if (dbQty < 1) {
                            Toast.makeText(context, "Stock not available", Toast.LENGTH_LONG).show();
                        } else if (1 > dbQty) {
                            Toast.makeText(context, "Stock not available", Toast.LENGTH_LONG).show();
                        } else {
                            // Example: stock 3, displayed 2 gives displayed 3 and stock stored as
                            // 2.0; the double is read back through getString as "2.0", which
                            // parseDouble accepts.
                            int qty = Integer.parseInt(holder.txt_integer_number1.getText().toString()) +  1;
                            holder.txt_integer_number1.setText(qty + "");

                            dataSet.get(listPosition).productJSON.put("qty", dbQty - 1);
                            ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition).qty = qty;
                            Utility.updateItemTotal((NorriBex) context.getApplicationContext(), listPosition);
                            // Rebinding rereads qty, resets the picker and text, and recomputes
                            // the line and cart totals.
                            notifyItemChanged(listPosition);

                        }
                    } catch (Exception e) {
                        Log.e("Error::", e.getMessage());
                    }
                }
            });

            holder.btn_decrease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        Double dbQty = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("qty"));
                        // The display stops at 0, below the picker's minimum of 1; from 1 a tap
                        // gives 0 and returns one unit to the stock value.
                        int qty = Integer.parseInt(holder.txt_integer_number1.getText().toString());
                        if (qty < 0) {
                            holder.txt_integer_number1.setText("0");
                        }
                        if (Integer.parseInt(holder.txt_integer_number1.getText().toString()) > 0) {
                            qty = Integer.parseInt(holder.txt_integer_number1.getText().toString()) - 1;
                            holder.txt_integer_number1.setText(qty + "");
                            ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition).qty = qty;
                            dataSet.get(listPosition).productJSON.put("qty", dbQty + 1);
                            Utility.updateItemTotal((NorriBex) context.getApplicationContext(), listPosition);
                            notifyItemChanged(listPosition);
                        }
                    } catch (Exception e) {
                        Log.e("Error::", e.getMessage());
                    }
                }
            });

            // Unlike the buttons, a picker change updates only arrCart and leaves the stock qty in
            // productJSON as it was.
            holder.np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition).qty = newVal;
                    Utility.updateItemTotal((NorriBex) context.getApplicationContext(), listPosition);
                    notifyItemChanged(listPosition);
                }
            });

            holder.txtProduct.setText(dataSet.get(listPosition).productJSON.getString("name").toString());
            holder.txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble(dataSet.get(listPosition).productJSON.getString("regular_price_with_tax").toString())));
            holder.txtPriceValue.setText(Utility.DecimalFormat((Double.parseDouble(dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString()))));
            // Utility.getMargin takes the regular price then the final price, both as strings.
            holder.txtMarValue.setText(Utility.getMargin(dataSet.get(listPosition).productJSON.getString("regular_price_with_tax").toString(), dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString()) + "%");
            // Line total is final price times quantity, for example 49.5 × 3 = 148.5, which the
            // "#.00" pattern formats as "148.50".
            double totalPrice = Double.parseDouble(dataSet.get(listPosition).productJSON.getString("final_price_with_tax").toString()) * (Double.parseDouble(String.valueOf(dataSet.get(listPosition).qty)));
            DecimalFormat fmt = new DecimalFormat("#.00");
            String RefinedValues = fmt.format(totalPrice);
            holder.txtTotalValue.setText("₹" + " " + RefinedValues);

            // Cart total over the whole arrCart, rounded half up to three decimals before display
            // formatting; new BigDecimal(double) starts from the exact binary value of the double.
            Double itemTotal = Double.valueOf("" + Utility.getCartTotal(((NorriBex) context.getApplication()).arrCart));
            Double itemTotalPrice = new Double(itemTotal);
            BigDecimal bd = new BigDecimal(itemTotalPrice);
            bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
            Double refinedprice = bd.doubleValue();
            ((TextView) context.findViewById(R.id.txtAmount)).setText(Utility.DecimalFormat(refinedprice));


        } catch (JSONException e) {
            // Any missing or malformed JSON value leaves the row with placeholder text and skips
            // the remaining setup in this block.
            e.printStackTrace();

            holder.txtProduct.setText("No Text");
            holder.txtWeight.setText("0");
        }



        try {
            // Shows the defaults drawable while loading and topbg1 if the load fails; fit scales
            // the image to the view's measured size.
            Picasso.with(context)
                    .load(dataSet.get(listPosition).productJSON.getString("image_url"))
                    .placeholder(R.drawable.defaults)
                    .fit()
                    .centerInside()
                    .error(R.drawable.topbg1)
                    .into(holder.imgProduct);
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.crossImg.setOnClickListener(new View.OnClickListener() {
            // Captured when the listener is created at bind time, so removal goes by object
            // through remove(Object) rather than by the current index.
            CartItem cart = ((NorriBex) context.getApplicationContext()).arrCart.get(listPosition);

            @Override
            public void onClick(View view) {

                try {
                    ((NorriBex) context.getApplicationContext()).arrCart.remove(cart);
                    // Badge count follows the cart size, and the badge is hidden once the cart is
                    // empty.
                    context.notify_text.setText(""+((NorriBex) context.getApplication()).arrCart.size());

                    if(((NorriBex) context.getApplication()).arrCart.size() > 0) {
                        context.llNotifications.setVisibility(View.VISIBLE);
                    }else {
                        context.llNotifications.setVisibility(View.GONE);
                    }
                    // notifyDataSetChanged rebinds every row, so the other rows' captured
                    // positions are refreshed after the shift.
                    notifyItemRemoved(listPosition);
                    notifyDataSetChanged();

                    // An empty cart sends the user back to the HomeCategory fragment.
                    if (((NorriBex) context.getApplication()).arrCart.size() == 0) {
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
     * Replaces the picker's private divider drawable with a ColorDrawable in R.color.arrows; the
     * field is set once per child, and a picker with no children keeps its divider.
     */
    private void setNumberPickerDividerColour(NumberPicker picker) {
        final int count = picker.getChildCount();
        for (int i = 0; i < count; i++) {
            try {
                // The selection divider is private, so it is replaced through reflection
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.arrows));
                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Builds a CartItem from arrProducts at position and either adds its quantity to an existing
     * arrCart entry with the same product id or appends it, then refreshes the total, the badge
     * and a toast.
     */
    public void totalValuechanged() {

        try {
            boolean isCartUpdated = false;


            CartItem cart = new CartItem();
            JSONObject product = arrProducts.getJSONObject(position);
            cart.productId = Integer.parseInt(product.getString("entity_id"));
            cart.ezeePrice = Double.parseDouble(product.getString("final_price_with_tax"));

            cart.price = Double.parseDouble(product.getString("regular_price_with_tax"));
            // A missing or "null" margin is computed from the two prices; a stored margin is
            // rounded, for example 12.6 to 13.
            if (!product.has("margin")) {
                cart.margin = Integer.parseInt(Utility.getMargin(product.getString("regular_price_with_tax"), product.getString("final_price_with_tax")));
            } else if ("null".equals(product.getString("margin"))) {
                cart.margin = Integer.parseInt(Utility.getMargin(product.getString("regular_price_with_tax"), product.getString("final_price_with_tax")));
            } else {
                cart.margin = (int) Math.round(Double.parseDouble(product.getString("margin")));
            }
            // The quantity comes from the product JSON, so it is taken as the amount to add.
            cart.qty = Integer.parseInt(arrProducts.getJSONObject(position).getString("qty"));
            cart.productJSON = product;
            // Example: qty 2 at ezeePrice 45.0 gives total 90.0, and totalMRP uses the regular
            // price the same way.
            cart.total = cart.qty * cart.ezeePrice;
            cart.totalMRP = cart.qty * cart.price;// qty * regular price


            if (((NorriBex) context.getApplication()).arrCart.size() > 0) {
                for (int i = 0; i < ((NorriBex) context.getApplication()).arrCart.size(); i++) {
                    if (((NorriBex) context.getApplication()).arrCart.get(i).productId == cart.productId) {
                        // Merging sums quantities, for example 3 already in the cart plus 2 gives
                        // 5, and recomputes both totals at the new product's prices.
                        isCartUpdated = true;
                        ((NorriBex) context.getApplication()).arrCart.get(i).qty = ((NorriBex) context.getApplication()).arrCart.get(i).qty + cart.qty;
                        ((NorriBex) context.getApplication()).arrCart.get(i).total = ((NorriBex) context.getApplication()).arrCart.get(i).qty * cart.ezeePrice;
                        ((NorriBex) context.getApplication()).arrCart.get(i).totalMRP = ((NorriBex) context.getApplication()).arrCart.get(i).qty * cart.price;
                    }
                }
            }

            // Only a product id not already in arrCart is appended, so the cart holds one entry
            // per product id.
            if (!isCartUpdated) {
                ((NorriBex) context.getApplication()).arrCart.add(cart);
            }

            Double itemTotal = Double.valueOf("" + Utility.getCartTotal(((NorriBex) context.getApplication()).arrCart));
            Double itemTotalPrice = new Double(itemTotal);
            BigDecimal bd = new BigDecimal(itemTotalPrice);
            bd = bd.setScale(3, BigDecimal.ROUND_HALF_UP);
            Double refinedprice = bd.doubleValue();
            // Same three-decimal rounding as in binding, written through the activity's txtAmount
            // field.
            context.txtAmount.setText(Utility.DecimalFormat(refinedprice));


            // Shown whether the product was merged or appended.
            Toast.makeText(context, "Product Added to Cart", Toast.LENGTH_SHORT).show();
            context.notify_text.setText(""+((NorriBex) context.getApplication()).arrCart.size());
            if(((NorriBex) context.getApplication()).arrCart.size() > 0) {
                context.llNotifications.setVisibility(View.VISIBLE);
            }else {
                context.llNotifications.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // Only JSON errors are caught here; a number that fails to parse propagates to the
            // caller.
            e.printStackTrace();
        }
    }
}
