/*
 * Static helpers shared by the shopping screens: cart totals, merging server cart rows into the
 * app-wide NorriBex.arrCart list, swapping fragments into the HomeActivity content frame, building
 * many small dialogs, formatting prices and text, building the side menu for each login type, and
 * a store version check run off the UI thread. The instance part drives a paired Bluetooth receipt
 * printer. findBT picks the device, openBT opens an RFCOMM socket and starts a reader thread, and
 * sendData writes the receipt, closes the socket and offers a reprint. These calls share one
 * Utility instance's socket and stream fields, so they must run in that order on the same object.
 */
package com.norribex.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.dto.RetailerInfoDto;
import com.norribex.io.ServiceAsyncTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.main.SplashActivity1;
import com.norribex.models.CartItem;
import com.norribex.models.LeftMenu;
import com.norribex.modules.Ex_Press_Delivery;
import com.norribex.modules.HomeCategory;
import com.norribex.modules.Offers;
import com.norribex.modules.ProductGridView;
import com.norribex.modules.ProductListView;
import com.norribex.modules.Product_Image_Zoom;
import com.norribex.modules.bda_print_app.AdapterForViewProduct;
import com.norribex.modules.bda_print_app.Bda_OrderList;
import com.norribex.pojo.Item;
import com.google.gson.Gson;
import com.theappguruz.imagezoom.ImageViewTouch;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utility {
    public static LocationManager locationManager;
    /**
     * One Gson instance shared by initialiseObject for every JSON-to-DTO conversion.
     */
    static Gson gson = new Gson();
    // Loading dialog
    ProgressDialog progressDialog;
    /**
     * The thread started by loadingDialog keeps sleeping in 20 ms steps until something sets this
     * field to 100 or more.
     */
    public int progressStatus = 0;
    
    /*
     * Returns the total price of all the items in the cart
     */
    public static double getCartTotal(ArrayList<CartItem> arrCart) {
        // Adds up each line's stored total field rather than recomputing qty times price, so the
        // result is only right if updateItemTotal or addToCart kept those fields current. An empty
        // list gives 0. Example: line totals 40.0 and 25.5 give 65.5.
        double total = 0;
        for (int i = 0; i < arrCart.size(); i++) {
            total = total + arrCart.get(i).total;
        }
        return total;
    }

    /**
     * This sums qty times the regular price (MRP) of every cart line.
     */
    public static double getCartMrpTotal(ArrayList<CartItem> arrCart) {
        double total = 0;
        for (int i = 0; i < arrCart.size(); i++) {
            // Recomputes qty times price on each pass instead of reading totalMRP, so it does not
            // depend on that field being refreshed. Example: qty 3 at price 20 plus qty 1 at price
            // 15 gives 75.
            total = total + arrCart.get(i).qty * arrCart.get(i).price;
        }
        return total;
    }

    /*
     * This will update total price of an item in the cart
     */
    public static void updateItemTotal(NorriBex app, int pos) {
        // pos must be a valid index into the shared cart list; otherwise ArrayList.get throws
        // IndexOutOfBoundsException.
        CartItem cartItem = app.arrCart.get(pos);
        // total uses ezeePrice and totalMRP uses price. Example: qty 2, ezeePrice 45, price 50
        // gives total 90 and totalMRP 100.
        cartItem.total = cartItem.qty * cartItem.ezeePrice;
        cartItem.totalMRP = cartItem.qty * cartItem.price;
        // The object was already changed in place through the reference from get, so set stores
        // the same element back at the same index.
        app.arrCart.set(pos, cartItem);
    }

     /*
     * This will replace current view with the child view
     */

    public static Fragment replaceFragment(Fragment child, int Flcontent,
                                           FragmentManager fm, boolean addToStack) {
        FragmentTransaction ft;

        // Replaces whatever fragment sits in the container whose id is Flcontent with child, so
        // only one fragment occupies that frame at a time.
        ft = fm.beginTransaction();
        ft.replace(Flcontent, child);
        if (addToStack) {
            // A back-stack entry with no name lets the back key undo this replacement. Without it,
            // back leaves the screen instead of returning to the previous fragment.
            ft.addToBackStack(null);
        }

        ft.commit();
        // commit only queues the transaction. Running the pending transactions here attaches child
        // before the caller uses the returned reference. FragmentManager requires this call on the
        // main thread.
        fm.executePendingTransactions();
        return child;
    }

    /**
     * Java picks between the two displayAlert overloads by the argument's static type. A value
     * typed as Context gets this empty-cart notice. A value typed as Activity gets the exit prompt
     * below, even when the same object is passed.
     */
    public static void displayAlert(Context context) {
        new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.alertEmptyCartMessage))
                .setTitle(context.getResources().getString(R.string.alertEmptyCartTitle))
                .setCancelable(true)
                .setNeutralButton(context.getResources().getString(R.string.alertOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void displayAlert(final Activity context) {
        // The OK button ends the whole process by killing its own pid, not only this activity.
        // Cancel just dismisses the dialog.
        new AlertDialog.Builder(context).setMessage(context.getResources().getString(R.string.alertWantToExitMessage))
                .setTitle(context.getResources().getString(R.string.alertWantToExitTitle))
                .setCancelable(true)
                .setNeutralButton(context.getResources().getString(R.string.alertOk), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                        context.finish();
                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.alertCancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

     /*
     * This will display QUIT alert
     */
    public static void showDialogbacklogout(final Activity activity) {

        // Reuses the logout layout with a fixed exit message, but both Yes and No only dismiss the
        // dialog. The variant that ends the process is showDialogexit.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert_logout);
        dialog.setCanceledOnTouchOutside(true);
        TextView txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);
        txt_dailog_message.setText("Sure You Want To Exit?");
        dialog.show();
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public static void showDialogexit(final Activity activity) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert_logout);
        dialog.setCanceledOnTouchOutside(true);
        TextView txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);
        txt_dailog_message.setText("Sure You Want To Exit?");
        dialog.show();
        Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes ends the process through killProcess on its own pid, the same as the
                // Activity overload of displayAlert.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
                activity.finish();
                dialog.dismiss();
            }
        });

        Button btn_no = (Button) dialog.findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a bitmap in a full-screen dialog that can be zoomed and panned through the
     * ImageViewTouch widget. The close image button and touches outside both dismiss it.
     */
    public static void showMagazineGridImages(final Context context, Bitmap image) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.magazinezoomimage);
        // The window size is set after setContentView so the dialog fills the screen instead of
        // wrapping its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        ImageViewTouch imageView = (ImageViewTouch) dialog.findViewById(R.id.magazine);

        ImageButton button = (ImageButton) dialog.findViewById(R.id.btncancel);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setImageBitmapReset(image, 0, true);
        dialog.show();
    }


    /**
     * A one-button message dialog. Touching outside does not close it, so only the button or the
     * back key dismisses it. The try block means a failed text lookup still shows the dialog with
     * the layout's default text.
     */
    public static void showDialogwelcome(final Activity activity, String massage) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_alert);
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);
            txt_dailog_message.setText(massage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        Button btn_address_submit = (Button) dialog
                .findViewById(R.id.btn_address_submit);
        btn_address_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Returns the shown dialog because it has no button of its own. The caller must keep the
     * reference and dismiss it when the work finishes, or the spinner stays up.
     */
    public static Dialog showLoadingScreen(final Activity activity, String massage) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.show_loading);
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);
            txt_dailog_message.setText(massage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        dialog.show();
        return dialog;
    }


    /**
     * Builds one Item per ordered line, using product_name and the integer part of qty_ordered,
     * and lists them through AdapterForViewProduct. Each JSON element must hold both keys.
     */
    public static void showDialogboxforProduct(final Activity activity, JSONArray OrderRequest) {

        Dialog dialog;
        try {
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.list_view_product);

            ListView listView  = (ListView) dialog.findViewById(R.id.list_view_product);
            ArrayList<Item> items= new ArrayList<Item>();

            for (int i = 0; i < OrderRequest.length(); i++) {
                String orderedItem= OrderRequest.getJSONObject(i).get("qty_ordered").toString();
                // Keeps only the digits before the first dot. Example: "3.0000" becomes "3", then
                // 3. A value with no dot makes indexOf return -1, substring throws, and the outer
                // catch logs it without showing the dialog.
                int position =Integer.parseInt(orderedItem.substring(0,orderedItem.indexOf(".")));
                Item item = new Item(OrderRequest.getJSONObject(i).get("product_name").toString(),false,0);
                    item.setPosition(position);
                items.add(item);
            }
            AdapterForViewProduct adapterForProductView = new AdapterForViewProduct(activity,items);
            listView.setAdapter(adapterForProductView);

            dialog.show();

        } catch (Exception e) {
            // Any failure while reading the array or building the list is only logged, so the
            // caller gets no dialog and no exception.
            Log.e("Error::", e.toString());
        }


    }

    /**
     * Shows an order's totals, and on Print posts the newly paid amount for that record. When the
     * reply reports success, it prints a receipt on the Bluetooth printer. jsonObjectFinal must
     * contain order_id, grand_total, dep_amount, id and shop_name.
     */
    public static void showDialogboxforprint(final Activity activity, final JSONObject jsonObjectFinal,String agentCode) {

        Dialog dialog;
        try {
        // Writes agentCode into the caller's own JSON object under bdaNo. The receipt code later
        // reads it back from there, and the caller sees the added key too.
        jsonObjectFinal.put("bdaNo", agentCode);
            dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.list_view_due_sample);
            dialog.show();

            final EditText editText_orderId = (EditText) dialog.findViewById(R.id.editText_orderid);
            final EditText editText_grandTotal = (EditText) dialog.findViewById(R.id.editText_grandtotal);
            final EditText editText_dueAmount = (EditText) dialog.findViewById(R.id.editText_dueamount);
            final EditText editText_paidAmount = (EditText) dialog.findViewById(R.id.editText_paidamount);
            final Button print= (Button)dialog.findViewById(R.id.printbtn);

            // JSONObject.get throws JSONException for a missing key. The outer catch then logs it,
            // and the dialog stays open with no Print handler attached.
            editText_orderId.setText(jsonObjectFinal.get("order_id").toString());
            editText_grandTotal.setText(jsonObjectFinal.get("grand_total").toString());
            editText_dueAmount.setText(jsonObjectFinal.get("dep_amount").toString());
            // The grand total and the deposit already on record are captured when the dialog
            // opens. Only dep_amount is added later, from the typed paid amount, each time Print
            // is pressed.
            final JSONObject postJsonObject = new JSONObject();
            postJsonObject.put("grand_total",jsonObjectFinal.get("grand_total").toString());
            postJsonObject.put("prev_dep_amount",jsonObjectFinal.get("dep_amount").toString());

            print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                    // Each press overwrites dep_amount with the current text, so a second press
                    // posts the new value rather than adding to the first.
                    postJsonObject.put("dep_amount",editText_paidAmount.getText().toString());
                        // Posts to Config.bdacollectionUpdate with the record id appended. This
                        // runs inside the click handler, so it runs on the UI thread.
                        JSONObject response = HttpURLUtility.postDataObject(Config.bdacollectionUpdate+jsonObjectFinal.get("id").toString(),postJsonObject.toString());
                        // The text check for "message" guards the following get, which would
                        // otherwise throw when the reply lacks that key. A receipt prints only
                        // when the message text contains "successfully".
                        if(response.toString().contains("message")){
                            if (response.get("message").toString().contains("successfully")) {

                                try {
                                    // A fresh Utility holds the printer state for this print.
                                    // openBT and sendData catch their own failures, so a missing
                                    // or unreachable printer ends in logged stack traces instead
                                    // of an exception here.
                                    final Utility utility = new Utility();
                                    utility.findBT(activity);
                                    utility.openBT(activity);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                                    Date d = new Date();
                                    String strDate = sdf.format(d);
                                    // The values go into a copy of the shared Constants.RECEIPT
                                    // template, so its placeholders stay for every later receipt.
                                    String receipt = Constants.RECEIPT.replace("#date", strDate);
                                    receipt = receipt.replace("#invoice", jsonObjectFinal.get("order_id").toString());
                                    receipt = receipt.replace("#agent_code", jsonObjectFinal.get("bdaNo").toString());
                                    receipt = receipt.replace("#shop_name", jsonObjectFinal.get("shop_name").toString());
                                    receipt = receipt.replace("#tamt", jsonObjectFinal.get("grand_total").toString());
                                    receipt = receipt.replace("#tpaid", postJsonObject.get("dep_amount").toString());
                                    // Due is the grand total minus the deposit already on record,
                                    // not minus the amount just typed. Example: grand_total 5000
                                    // and dep_amount 3000 give 2000.0, which prints as "2000.0"
                                    // through string concatenation.
                                    double tdue = Double.parseDouble(jsonObjectFinal.get("grand_total").toString())-Double.parseDouble(jsonObjectFinal.get("dep_amount").toString());
                                    receipt = receipt.replace("#tdue", tdue + "");
                                    utility.sendData(receipt, activity);
                                    Bda_OrderList bda_orderList = new Bda_OrderList();
                                } catch (Exception e) {
                                    Log.e("Error:: ", e.toString());
                                }
                            }
                        }

                    }catch(Exception e){
                        Log.e("Error::",e.toString());
                    }
                }
            });

        } catch (Exception e) {
            Log.e("Error::", e.toString());
        }


    }

    /**
     * Reads the second element of the array (index 1) and joins name, phone, street, region, city
     * and postcode with line breaks. An array with fewer than two entries makes getJSONObject
     * throw, and the dialog then shows the layout's default text.
     */
    public static void showDialogaddresses(final Activity activity, JSONArray address) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_address);
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);

            txt_dailog_message.setText(address.getJSONObject(1).getString("firstname").toString() + " " + address.getJSONObject(1).getString("lastname").toString() + "\n" + address.getJSONObject(1).getString("telephone").toString() + "\n" + address.getJSONObject(1).getString("street").toString() + "\n" + address.getJSONObject(1).getString("region").toString() + "\n" + address.getJSONObject(1).getString("city").toString() + "\n" + address.getJSONObject(1).getString("postcode").toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        Button btn_address_submit = (Button) dialog
                .findViewById(R.id.btn_address_submit);
        btn_address_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Prefills the mobile number and checks it on Submit. Empty text gets one error. Any length
     * other than 10 gets another error, so "98765" is rejected. Exactly 10 characters dismisses
     * the dialog. Nothing else is sent or stored here.
     */
    public static void showForgotpassword(final Activity activity, String mobilenumber) {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.forgot_password_dailog);
        try {
            dialog.setCanceledOnTouchOutside(false);
            TextView mobileId = (TextView) dialog.findViewById(R.id.txt_mobileid);
            mobileId.setText(mobilenumber);

        } catch (Exception e) {
            e.printStackTrace();
        }

        dialog.show();

        Button btn_address_submit = (Button) dialog
                .findViewById(R.id.btnSubmit);
        btn_address_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView mobileId = (TextView) dialog.findViewById(R.id.txt_mobileid);
                if (mobileId.getText().length() == 0) {
                    mobileId.requestFocus();
                    mobileId.setError("Please enter Mobile Number");
                } else if (mobileId.length() != 10) {
                    mobileId.requestFocus();
                    mobileId.setError("Enter a valid mobie Number");
                } else {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * OK cancels the dialog and empties the cart. Cancelling also dismisses, so HomeActivity's
     * dismiss listener runs after OK as well as after the back key. The back key only closes the
     * dialog and leaves the cart untouched.
     */
    public static Dialog showorderDialog(String title, String message,
                                         final HomeActivity context) {

        final Dialog dailog = new Dialog(context, R.style.FullHeightDialog);
        dailog.setContentView(R.layout.dialog_alert);
        TextView txt_dailog_message = (TextView) dailog.findViewById(R.id.txt_dailog_message);
        txt_dailog_message.setText(message);

        TextView ok = (TextView) dailog.findViewById(R.id.btn_address_submit);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dailog.cancel();
                clearCartItems(context);
            }
        });

        dailog.setOnDismissListener(context);
        dailog.setCancelable(true);
        dailog.setCanceledOnTouchOutside(false);
        dailog.show();
        return dailog;
    }

    /**
     * Same flow as showorderDialog but with the place-order layout. OK clears the cart and returns
     * to the home category screen, and HomeActivity's dismiss listener runs on every close.
     */
    public static Dialog showorderDialogforplaceorder(String title, String message,
                                                      final HomeActivity context) {

        final Dialog dailog = new Dialog(context, R.style.FullHeightDialog);
        dailog.setContentView(R.layout.dielogforplaceorder);
        TextView txt_dailog_message = (TextView) dailog.findViewById(R.id.txt_dailog_message);
        txt_dailog_message.setText(message);

        TextView ok = (TextView) dailog.findViewById(R.id.btn_address_submit);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dailog.cancel();
                clearCartItems(context);
            }
        });

        dailog.setOnDismissListener(context);
        dailog.setCancelable(true);
        dailog.setCanceledOnTouchOutside(false);
        dailog.show();
        return dailog;
    }

    /**
     * Empties the app-wide cart list, updates the badge and notification strip to match, then
     * shows HomeCategory with a back-stack entry.
     */
    public static void clearCartItems(HomeActivity context) {
        ((NorriBex) context.getApplication()).arrCart.clear();
        context.notify_text
                .setText("" + ((NorriBex) context.getApplication()).arrCart.size());
        if (((NorriBex) context.getApplication()).arrCart.size() > 0) {
            context.llNotifications.setVisibility(View.VISIBLE);
        } else {
            context.llNotifications.setVisibility(View.GONE);
        }

        Utility.replaceFragment(new HomeCategory(), R.id.flContent,
                context.fragmentManager, true);
    }

    /*
     * This will format the double and show rupees Symbol
     */

    public static String DecimalFormat(double f) {
        // The default locale formats the number, so the decimal mark follows the device's
        // language. Example: 12.5 gives the currency symbol, a space, then "12.50".
        return "\u20B9 " + String.format("%.2f", f);
    }
    /*
     * This will format the double with a leading space and no rupees Symbol
     */
    public static String weight(double f) {
                // Same two-decimal text with a leading space. Example: 2 gives " 2.00".
                return " " + String.format("%.2f", f);
    }

    /*
     * This will format the double and donot show rupees Symbol
     */
    public static String DecimalFormatWithOutSymbol(double f) {
        // Two decimals with no symbol. Example: 7.456 gives "7.46".
        return String.format("%.2f", f);
    }

    public static String DecimalFormat1(double f) {
        // Gives the same output as DecimalFormatWithOutSymbol for any input.
        return String.format("%.2f", f);
    }

     /*
     * This will display alert with positive button
     */
    public static void displaySingleAlert(Activity context, String msg) {

        // The dialog cannot be cancelled with back or an outside touch. The OK handler is empty
        // because AlertDialog buttons dismiss the dialog on their own.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }

                        });

        AlertDialog alert = builder.create();
        alert.show();

    }


    /**
     * Builds the side menu in display order. Logged out, it has 10 entries. Logged in, Home and My
     * Account always come first, followed by 10 more for "reatiler_login" or 9 more for
     * "bda_login". Any other login type gets only those two.
     */
    public static ArrayList<LeftMenu> getLeftmenuData(Context context, boolean isLoggedIn) {
        ArrayList<LeftMenu> arrLeftMenu = new ArrayList<LeftMenu>();
        if (!isLoggedIn) {
            // Giving the name of items for left side menu bar
            LeftMenu leftMenu5 = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuRegister), R.drawable.ico_reg);
            LeftMenu leftMenu6 = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuSignIn), R.drawable.ico_login);
            LeftMenu leftMenu1 = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuHome), R.drawable.ico_home);
            LeftMenu leftMenu2 = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuAboutUs), R.drawable.ico_about);
            LeftMenu leftMenu3 = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuContactUs), R.drawable.ico_call);
            LeftMenu nonleftMenu4 = new LeftMenu(context.getResources().getString(R.string.offers), R.drawable.offers);
            LeftMenu extra = new LeftMenu(context.getResources().getString(R.string.express_delivery), R.drawable.express_delivery2);
            LeftMenu leftMenu7 = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuEzeePay), R.drawable.ico_ezeepay);
            LeftMenu nonleftMenu8 = new LeftMenu("Magazine", R.drawable.ico_mylist);
            LeftMenu bda_leftMenu = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuBDA), R.drawable.ico_bda);

            arrLeftMenu.add(leftMenu5);
            arrLeftMenu.add(leftMenu6);
            arrLeftMenu.add(leftMenu1);
            arrLeftMenu.add(leftMenu2);
            arrLeftMenu.add(leftMenu3);
            arrLeftMenu.add(nonleftMenu4);
            arrLeftMenu.add(extra);
            arrLeftMenu.add(leftMenu7);
            arrLeftMenu.add(nonleftMenu8);
            arrLeftMenu.add(bda_leftMenu);
        } else {
            //Common menu
            LeftMenu leftMenu1 = new LeftMenu("Home", R.drawable.ico_home);
            LeftMenu leftMenu2 = new LeftMenu("My Account", R.drawable.ico_login);
            LeftMenu leftMenu3 = new LeftMenu("My Orders", R.drawable.ico_mylist);
            LeftMenu leftMenu4 = new LeftMenu("About Us", R.drawable.ico_about);
            LeftMenu leftMenu5 = new LeftMenu("Contact Us", R.drawable.ico_call);
            LeftMenu extra1 = new LeftMenu(context.getResources().getString(R.string.offers), R.drawable.offers);
            LeftMenu extra = new LeftMenu(context.getResources().getString(R.string.express_delivery), R.drawable.express_delivery2);
            LeftMenu leftMenu6 = new LeftMenu(context.getResources().getString(R.string.nonLoginMenuEzeePay), R.drawable.ico_ezeepay);
            LeftMenu leftMenu10 = new LeftMenu("Magazine", R.drawable.ico_mylist);

            //Buisness Development Agent menu list
            LeftMenu bda_leftMenu = new LeftMenu("Print Receipt", R.drawable.ico_bda);
            LeftMenu bda_register_Menu = new LeftMenu("Retailer Registration", R.drawable.ico_reg);
            //Retailer menu list
            LeftMenu Retailer_Address_Menu = new LeftMenu("Address", R.drawable.ico_mylist);
            LeftMenu Retailer_return_menu = new LeftMenu("Return", R.drawable.ico_ezeepay);

            LeftMenu settings = new LeftMenu("Logout", R.drawable.ico_logout);
            LeftMenu Bda_retailer_profile = new LeftMenu("Update Retailer", R.drawable.ico_reg);

            arrLeftMenu.add(leftMenu1);
            arrLeftMenu.add(leftMenu2);

            // The login type is matched exactly, with case and spelling as shown. If getLogin_type
            // returns null, calling equals on it throws NullPointerException.
            if (((NorriBex) context.getApplicationContext()).session.getLogin_type().equals("reatiler_login")) {
                arrLeftMenu.add(leftMenu3);

                arrLeftMenu.add(leftMenu4);
                arrLeftMenu.add(leftMenu5);
                arrLeftMenu.add(extra1);
                arrLeftMenu.add(extra);
                arrLeftMenu.add(leftMenu6);
                arrLeftMenu.add(leftMenu10);
                arrLeftMenu.add(Retailer_Address_Menu);
                arrLeftMenu.add(Retailer_return_menu);
                arrLeftMenu.add(settings);
            } else if (((NorriBex) context.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
                arrLeftMenu.add(Bda_retailer_profile);
                arrLeftMenu.add(leftMenu4);
                arrLeftMenu.add(leftMenu5);
                arrLeftMenu.add(extra1);
                arrLeftMenu.add(extra);
                arrLeftMenu.add(bda_leftMenu);
                arrLeftMenu.add(leftMenu10);
                arrLeftMenu.add(bda_register_Menu);
                arrLeftMenu.add(settings);
            }
        }
        return arrLeftMenu;
    }

    /**
     * The margin is the difference divided by the selling price, as a whole percent, after
     * stripping the currency sign and spaces. Example: "₹ 120" and "₹ 100" give 20. Unparseable
     * text gives "0". A zero selling price gives Infinity, which Math.round turns into
     * Long.MAX_VALUE. A null argument throws NullPointerException, which is not caught here.
     */
    public static String getMargin(String mrp, String ezeePrice) {
        String margin = "0";
        Double mrpPrice = 0.0;
        Double pricePay = 0.0;
        try {
            mrpPrice = Double.parseDouble(mrp.replace("₹", "").trim());
            pricePay = Double.parseDouble(ezeePrice.replace("₹", "").trim());
            Double cal = ((mrpPrice - pricePay) / pricePay) * 100;
            margin = "" + Math.round(cal);
        } catch (NumberFormatException nfe) {

        }

        return margin;
    }


    /**
     * Re-installs the toolbar as the action bar, then adjusts the content frame for the incoming
     * fragment. The listed fragment types keep the bar with no top margin. The zoom screen hides
     * the bar. Every other fragment gets a 100-pixel top margin, because LayoutParams margins are
     * in pixels.
     */
    public static void toolbar(HomeActivity context, Fragment childFrg) {
        context.setSupportActionBar((Toolbar) context.findViewById(R.id.toolbar));
        FrameLayout flContent = (FrameLayout) context.findViewById(R.id.flContent);
        FrameLayout flNotifications = (FrameLayout) context.findViewById(R.id.flNotications);
        FrameLayout.LayoutParams actionbarParams = (FrameLayout.LayoutParams) flContent.getLayoutParams();
        ViewGroup.MarginLayoutParams rlparams = (ViewGroup.MarginLayoutParams) ((ImageView) context.findViewById(R.id.ivCart)).getLayoutParams();

        // The instanceof chain is checked in order, so a subclass of an earlier type takes that
        // earlier branch.
        if (childFrg instanceof ProductGridView) {
            context.getSupportActionBar().show();
            actionbarParams.topMargin = 0;
            flContent.setLayoutParams(actionbarParams);
        } else if (childFrg instanceof ProductListView) {
            context.getSupportActionBar().show();
            actionbarParams.topMargin = 0;
            flContent.setLayoutParams(actionbarParams);
        } else if (childFrg instanceof Offers) {
            context.getSupportActionBar().show();
            actionbarParams.topMargin = 0;
            flContent.setLayoutParams(actionbarParams);
        } else if (childFrg instanceof Ex_Press_Delivery) {
            context.getSupportActionBar().show();
            actionbarParams.topMargin = 0;
            flContent.setLayoutParams(actionbarParams);
        } else if (childFrg instanceof HomeCategory) {
            context.getSupportActionBar().show();
            actionbarParams.topMargin = 0;
            flContent.setLayoutParams(actionbarParams);
        } else if(childFrg instanceof HomeCategory) {
            context.getSupportActionBar().show();
            actionbarParams.topMargin = 0;
            flContent.setLayoutParams(actionbarParams);
        } else if(childFrg instanceof Product_Image_Zoom) {
            context.getSupportActionBar().hide();
            actionbarParams.topMargin = 0;
            flContent.setLayoutParams(actionbarParams);
        }   else {
            context.getSupportActionBar().show();
            actionbarParams.topMargin = 100;
            flContent.setLayoutParams(actionbarParams);
        }

    }

   /*
     These hide and show the circular menu
     */

    public static void hideCircularMenu(HomeActivity context, View v) {
        // GONE removes the main button from layout, while INVISIBLE keeps the two side buttons'
        // space reserved. showCircularMenu restores all three.
        context.actionButton.setVisibility(View.GONE);
        context.button1.setVisibility(View.INVISIBLE);
        context.button3.setVisibility(View.INVISIBLE);
    }

    public static void showCircularMenu(HomeActivity context, View v) {
        context.actionButton.setVisibility(View.VISIBLE);
        context.button1.setVisibility(View.VISIBLE);
        context.button3.setVisibility(View.VISIBLE);
    }

    /*
     * This method will show dailaog for show listview or gridview
     */

    public static void showZbuttonDialog(final HomeActivity parent, String msg) {
        final Dialog dialog = new Dialog(parent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.zbutton_dialog);

        final Button button = (Button) dialog.findViewById(R.id.btn_views_sorting);
        final TextView txt_views_sorting = (TextView) dialog.findViewById(R.id.txt_sorting1);
        final TextView txt_sort = (TextView) dialog.findViewById(R.id.txt_sorting);
        txt_sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg.equals("Gridview")) {
                    sort(parent, true);
                } else {
                    sort(parent, false);
                }
                dialog.dismiss();
            }
        });
        if (msg.equals("Gridview")) {
            button.setBackgroundResource(R.mipmap.floatingicon);
            txt_views_sorting.setText("Listview");
            txt_views_sorting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView(parent);
                    dialog.dismiss();
                }
            });
        } else {
            button.setBackgroundResource(R.mipmap.floatingicon);
            txt_views_sorting.setText("Gridview");
            LinearLayout layout2 = (LinearLayout) dialog.findViewById(R.id.layout2);
            txt_views_sorting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridview(parent);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    /**
     * Merges each server cart row into the shared cart list, then refreshes the badge. The count
     * shown is the number of distinct lines, not the sum of quantities.
     */
    public static void addToCart(HomeActivity context, JSONArray jsoncart) {
        try {
            for (int i = 0; i < jsoncart.length(); i++) {
                CartItem item = new CartItem();
                JSONObject cartjsonobjectobj = jsoncart.getJSONObject(i);
                int qtyubt = cartjsonobjectobj.getInt("qty");
                String quantity = "" + qtyubt;
                // The int from getInt goes through a string and back, which leaves it unchanged.
                item.qty = Integer.parseInt(quantity);
                item.productId = Integer.parseInt(cartjsonobjectobj.getString("entity_id"));
                item.ezeePrice = Double.parseDouble(cartjsonobjectobj.getString("final_price_with_tax"));
                item.price = Double.parseDouble(cartjsonobjectobj.getString("regular_price_with_tax"));
                Log.d("Tag", "cart item in list" + item.productId);
                // A missing margin key or the literal text "null" both give 0. Otherwise the value
                // is rounded. Example: "12.6" becomes 13.
                if (!cartjsonobjectobj.has("margin")) {
                    item.margin = 0;
                } else if ("null".equals(cartjsonobjectobj.getString("margin")))  {
                    item.margin = 0;
                } else {
                    item.margin = (int) Math.round(Double.parseDouble(cartjsonobjectobj.getString("margin")));
                }

                item.productJSON = cartjsonobjectobj;
                item.total = item.qty * item.ezeePrice;
                item.totalMRP = item.qty * item.price;

                boolean productFound = false;

                if (((NorriBex) context.getApplication()).arrCart.size() > 0) {
                    for (int j = 0; j < ((NorriBex) context.getApplication()).arrCart.size(); j++) {

                        // A matching productId adds the incoming quantity and reprices the line
                        // with the incoming prices. Example: an existing qty 2 plus an incoming
                        // qty 3 at ezeePrice 10 becomes qty 5 with total 50. The loop does not
                        // stop at the first match, so every line with that id is updated.
                        if (((NorriBex) context.getApplication()).arrCart.get(j).productId == item.productId) {
                            int qty = ((NorriBex) context.getApplication()).arrCart.get(j).qty;
                            ((NorriBex) context.getApplication()).arrCart.get(j).qty = qty + item.qty;
                            int neqQty = ((NorriBex) context.getApplication()).arrCart.get(j).qty;
                            Log.d(":::::NEW:::", "::" + neqQty);
                            ((NorriBex) context.getApplication()).arrCart.get(j).total = neqQty * item.ezeePrice;
                            ((NorriBex) context.getApplication()).arrCart.get(j).totalMRP = neqQty * item.price;
                            Log.d(":::::total:::", "::" + String.valueOf(((NorriBex) context.getApplication()).arrCart.get(j)));
                            productFound = true;
                        }
                    }
                }
                // Only rows with no existing line for their productId are appended, so one product
                // normally occupies one line.
                if (!productFound) {
                    ((NorriBex) context.getApplication()).arrCart.add(item);
                }

                String cartTotal = "" + getCartTotal(((NorriBex) context.getApplication()).arrCart);
                BigDecimal bigDecimal = new BigDecimal(Double.valueOf(cartTotal));
                double total = new BigDecimal(bigDecimal.doubleValue()).setScale(3,
                        BigDecimal.ROUND_HALF_UP).doubleValue();

                context.notify_text
                        .setText("" + ((NorriBex) context.getApplication()).arrCart.size());
                if (((NorriBex) context.getApplication()).arrCart.size() > 0) {
                    context.llNotifications.setVisibility(View.VISIBLE);
                } else {
                    context.llNotifications.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("Error : ", e.toString());
        }
    }

    // Printer code
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;

    /**
     * Collects bytes of the current incoming line. It holds 1024 bytes, and readBufferPosition is
     * the next free slot.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile so a value set on the reader thread, or by another thread, is seen by the loop that
     * polls it.
     */
    volatile boolean stopWorker;

    /**
     * Prints a sample receipt with fixed values through the same findBT, openBT and sendData order
     * as the real receipt path. Unlike that path, its date includes seconds.
     */
    public void print(Activity context){
        try {
            findBT(context);
            openBT(context);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            Date d = new Date();
            String strDate = sdf.format(d);

            // Sample values go into a copy of the shared Constants.RECEIPT just as in the real
            // print path, so later receipts still find every placeholder to fill.
            String receipt = Constants.RECEIPT.replace("#date", strDate);
            receipt = receipt.replace("#invoice", "Ezee101");
            receipt = receipt.replace("#agent_code", "40000-1");
            receipt = receipt.replace("#shop_name", "Ezee");
            receipt = receipt.replace("#tamt", "Rs. 5000");
            receipt = receipt.replace("#tpaid", "Rs. 3000");
            receipt = receipt.replace("#tdue", "Rs. 2000");
            sendData(receipt, context);
        }catch(Exception e){
            Log.e("Error:: ",e.toString());
        }
    }

     /*
     * This will locate the paired Bluetooth printer
     */

    public boolean findBT(Activity activity) {

        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(activity, "No bluetooth adapter available", Toast.LENGTH_SHORT).show();
            }

            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {

                    // A bonded device with a null name makes equals throw. The catch then ends the
                    // search and returns false, even if a later device would match.
                    if (device.getName().equals(Constants.BLUETOOTH_CODE)) {
                        mmDevice = device;
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * This will open the Bluetooth connection to the printer
    */

    public boolean openBT(Activity activity) throws IOException {

        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); // Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            beginListenForData();

            Toast.makeText(activity, "Bluetooth Opened", Toast.LENGTH_SHORT).show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
    * This will listen data in separete thread
    *
    */

    void beginListenForData() {
        try {
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // Byte 10 ends a line. The collected bytes become an ASCII
                                    // string and the position resets for the next line. A line
                                    // longer than 1024 bytes overruns readBuffer, and that
                                    // exception is not an IOException, so it ends the thread.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {

                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        } catch (IOException ex) {
                            // Once sendData closes the socket, stream calls fail with IOException.
                            // This flag then stops the loop, so each connection's reader thread
                            // ends after its socket closes.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * This will send text to Bluetooth Device
    */

    public void sendData(final String receipt, Activity activity) throws IOException {

        try {
            // Two newlines are appended on every call; each extra copy resends the same receipt.
            final String msg = receipt + "\n\n";
            mmOutputStream.write(msg.getBytes());
            Toast.makeText(activity, "Printing RECEIPT Done.", Toast.LENGTH_SHORT).show();
            mmSocket.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Do you want to print one more copy?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {

                            try {
                                openBT(activity);
                                sendData(receipt, activity);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }

                        }

                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * Parsing the Json object to get actual error message
    */

    public static String getErrorMsg(String string) {
        try {
            JSONObject replyObject = new JSONObject(string);
            String error = "";
            String message = replyObject.getString("messages");
            JSONObject messagesObject = new JSONObject(message);
            JSONArray errorArray = messagesObject.getJSONArray("error");

            for (int i = 0; i < errorArray.length(); i++) {
                JSONObject errorObject = errorArray.getJSONObject(i);
                if (!errorObject.getString("message").trim().equals("id is not specified")) {
                    error = error + (i + 1) + ". " + errorObject.getString("message") + "\n";
                }
            }
            return error;
        } catch (Exception e) {
            return e.toString();
        }
    }

    /*
     * This method will take the customer id and retailer info to build the retailer address parameters
     */


    public static JSONObject getAddressParam(String customerId, JSONObject retailer, Activity context) {
        JSONObject mainObj = new JSONObject();
        try {
            mainObj.put("customer_id",customerId);
            mainObj.put("first_name", retailer.get("first_name"));
            mainObj.put("last_name", retailer.get("last_name"));
            mainObj.put("telephone", retailer.get("telephone"));
            mainObj.put("street", retailer.get("shop_address"));
            String address = retailer.get("shop_address").toString();
            address = address.replace("\n", "");
            String addressPostCodeArr[] = address.split(",");
            mainObj.put("pin_code", addressPostCodeArr[addressPostCodeArr.length-1]);
            JSONObject responseObj = HttpURLUtility.getRequestAddAddress(Config.pincodeChecker + addressPostCodeArr[addressPostCodeArr.length-1]);
            Log.d("flag", "****responseObj:  " + responseObj);
            if(!responseObj.toString().contains("error"))
            mainObj.put("city",""+responseObj.getString("city_name"));
        } catch (Exception e) {
            Log.d("Error",":  " + e.toString());
        }

        return mainObj;
    }

    /*
     * This will set ListView in productlist fragment
     */

    public static void listView(HomeActivity parent) {
        // No back-stack entry is added, so switching layouts does not pile up back steps.
        Utility.replaceFragment(new ProductListView(), R.id.flContent,
                parent.fragmentManager, false);
    }

    /*
     * This will set Gridview in productlist fragment
     */

    public static void gridview(HomeActivity parent) {
        // Like listView, this swaps layouts without a back-stack entry.
        Utility.replaceFragment(new ProductGridView(), R.id.flContent,
                parent.fragmentManager, false);
    }

    /*
     * This will show sorting Dailog
     */
    private static void sort(final HomeActivity parent, final boolean isGrid) {
        final Dialog dialog;
        try {
            dialog = new Dialog(parent);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.sort_by);

            try {
                dialog.setCanceledOnTouchOutside(false);
                final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioascdsc);
                final RadioGroup radioGroupsortby = (RadioGroup) dialog.findViewById(R.id.sortby);
                Button btn_address_submit = (Button) dialog
                        .findViewById(R.id.btnSubmit);

                btn_address_submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int selectedID = radioGroup.getCheckedRadioButtonId();
                        int selectedsortbyID = radioGroupsortby.getCheckedRadioButtonId();

                        RadioButton rb = (RadioButton) dialog.findViewById(selectedID);
                        RadioButton rbsort = (RadioButton) dialog.findViewById(selectedsortbyID);
                        Bundle bundle = new Bundle();
                        String s = null;
                        String name = null;
                        // Only the exact text "Ascending" selects "asc"; every other label gives
                        // "desc".
                        if (rb.getText().toString().equals("Ascending")) {
                            s = "asc";
                        } else {
                            s = "desc";
                        }

                        if (rbsort.getText().toString().equals("Sort_by_Name")) {
                            name = "name";
                        } else {
                            name = "name";
                        }

                        try {
                            // Fills the #name and #sort placeholders of Config.SORT. Example: with
                            // "name" and "desc", both placeholders are replaced with those words.
                            bundle.putString("sortBy", Config.SORT.replace("#name", name)
                                    .replace("#sort", s));
                            Log.e("Sorting : ", Config.SORT.replace("#name", name)
                                    .replace("#sort", s));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The grid result is added to the back stack and the list result is not,
                        // so back behaves differently after sorting each layout.
                        if (!isGrid) {

                            ProductListView productListView = new ProductListView();
                            productListView.setArguments(bundle);
                            Utility.replaceFragment(productListView, R.id.flContent, parent.fragmentManager,
                                    false);
                            dialog.dismiss();
                        } else {
                            ProductGridView productGridView = new ProductGridView();
                            productGridView.setArguments(bundle);
                            Utility.replaceFragment(productGridView, R.id.flContent, parent.fragmentManager,
                                    true);
                            dialog.dismiss();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            // If creating the dialog itself fails, the empty outer catch means nothing is shown
            // and the caller is not told.
            dialog.show();
        } catch (Exception e) {

        }
    }

    /*
     * Check for internet connection availability
     */

    public static boolean isNetConnected(Activity context) {
        // Reports only whether an active network is connected or connecting. It does not check
        // whether any server can actually be reached.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /*
     * This will change all the string s to start letter cap
     */

    public static String firstLetterCap(String data) {
        // Lowercases, trims and splits on single whitespace characters, then capitalises each word
        // and joins with one space. Example: "  hELLO   wORLD " gives "Hello World". A null
        // argument throws NullPointerException.
        String firstLetterCap = data;
        String[] newarr = firstLetterCap.toLowerCase().trim().split("\\s");
        firstLetterCap = "";
        for (int i = 0; i < newarr.length; i++) {
            String string = newarr[i];
            // Consecutive whitespace yields empty parts
            if (string.isEmpty()) {
                continue;
            }
            firstLetterCap = firstLetterCap + " " + Character.toUpperCase(string.charAt(0)) + string.substring(1);
        }
        firstLetterCap = firstLetterCap.trim();
        return firstLetterCap;
    }

    /**
     * Checks the published version against this build's version and asks for an update when they differ
     */

    public static void googlePlayVersionCheck(final Activity parent) {

        // The lookup runs in doInBackground, away from the UI thread, so each dialog is posted
        // back with runOnUiThread because views may only be touched there. A matching version
        // opens SplashActivity1 and closes parent. A mismatch shows the update prompt. A reply
        // missing either key, or any exception, shows a connection error instead.
        new ServiceAsyncTask(parent, "") {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String... params) {
                try {
                    JSONObject responseObj = HttpURLUtility.getRequestObject(Config.versionAPI);
                    if (responseObj.has(Constants.VERSION_CODE_KEY) && responseObj.has(Constants.VERSION_NAME_KEY)) {
                        // equals compares the raw JSON values with strings. A version code sent as
                        // a JSON number comes back as an Integer, which never equals the string
                        // "47", so that reply takes the update branch.
                        if (responseObj.get(Constants.VERSION_CODE_KEY).equals("47") && responseObj.get(Constants.VERSION_NAME_KEY).equals("Ezee-Phase-27")) {
                            Intent intent = new Intent(parent, SplashActivity1.class);
                            parent.startActivity(intent);
                            parent.finish();
                        } else {
                            parent.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        final Dialog dialog = new Dialog(parent);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                        dialog.setContentView(R.layout.dialog_alert);
                                        try {
                                            dialog.setCanceledOnTouchOutside(false);
                                            TextView txt_dailog_message = (TextView) dialog.findViewById(R.id.txt_dailog_message);
                                            txt_dailog_message.setText(parent.getString(R.string.updateapp));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        dialog.show();
                                        Button btn_address_submit = (Button) dialog
                                                .findViewById(R.id.btn_address_submit);
                                        btn_address_submit.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                                // Starts with the web store address and switches to
                                                // the market scheme only when the store app's
                                                // package is found. If the package lookup throws,
                                                // the web address is kept.
                                                Uri playStoreLink = Uri.parse("https://play.google.com/store/apps/details?id=com.norribex");
                                                try {
                                                    parent.getPackageManager().getPackageInfo("com.android.vending", 0);
                                                    playStoreLink = Uri.parse("market://details?id=com.norribex");
                                                } catch (Exception e) {
                                                }
                                                final Intent intent = new Intent(Intent.ACTION_VIEW, playStoreLink);
                                                // NEW_TASK opens the store in its own task, and the
                                                // second flag drops it from this task when the task
                                                // is reset.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                                        Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                                                parent.startActivity(intent);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } else {
                        parent.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    showDialogwelcome(parent, "Problem Connecting.Please try again");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e("Error : ", e.getMessage());
                    e.printStackTrace();
                    parent.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                showDialogwelcome(parent, "Problem Connecting.Please try again");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }

                return super.doInBackground(params);

            }
        }.execute();
    }

    /**
     * A non-static inner class, so it needs an existing Utility instance to create, as in
     * utility.new ViewDialog(). The dialog cannot be cancelled, so only its button closes it.
     */
    public class ViewDialog {
        public void showDialog(Activity activity, String msg) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.new_dailog);
            TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
            text.setText(msg);
            Button dialogButton = (Button) dialog.findViewById(R.id.btn_dialog);
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }

    /**
     * Stores the spinner in the instance field and returns it, so the caller must dismiss it,
     * because it cannot be cancelled. The background thread only waits for progressStatus to reach
     * 100 and never touches the dialog.
     */
    public ProgressDialog loadingDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (progressStatus < 100) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }).start();
        return progressDialog;
    }

    /**
     * Maps a class name to a Gson conversion. Only "RetailerInfoDto" is recognised, and any other
     * name returns null for the caller to cast or check. A null className throws
     * NullPointerException in the switch, and malformed JSON makes Gson throw its unchecked syntax
     * exception.
     */
    public static Object initialiseObject(String className, String jsonObjectMsg) {
        Object obj = null;
        switch (className) {
            case "RetailerInfoDto":
                obj = gson.fromJson(jsonObjectMsg, RetailerInfoDto.class);
                break;
        }
        return obj;
    }
}
