/*
 * Records a payment against one retailer's collection and prints a receipt for it on a Bluetooth
 * printer. The JSON passed in under "JSONOBJECT" fills the totals in the form. An Update tap
 * checks the paid amount, adds the invoice id, remark, payment type and cheque details to that
 * same object, and posts it to the server. Print is enabled only after the server answers with an
 * empty object; printing fills a text template from the object and re-enables Update for the next
 * payment. The shared bdaCollection object and the button enable states carry the work from one
 * tap to the next.
 */
package com.norribex.modules.bda_print_app;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Print_Screen extends Fragment {
    View view;
    HomeActivity parent;
    ImageButton calender;

    EditText editText_dueamount, checkno, editText_grandtotal, editText_paidamount, editText_remark;
    Button printbtn, update;
    String receipt = "";
    String paymentType = "";


    /**
     * Set to today's date each time the cheque date field is tapped, so the picker opens on the
     * current day.
     */
    private int mYear, mMonth, mDay;

    String check_number = "";
    String check_date = "";
    /**
     * Set when Update is tapped, so the receipt layout follows the payment mode of the last update
     * even if the checkbox changes before printing.
     */
    boolean chequeBoolean = false;
    TextView checkdate;
    LinearLayout relcashmode;
    JSONObject bdaCollection;
    /**
     * The format only goes down to the second, so two updates in the same second produce the same
     * invoice id.
     */
    SimpleDateFormat invoiceIdFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    CheckBox cash, check;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be HomeActivity. onCreate runs before
        // onCreateView, so parent is set before the view setup below uses it.
        parent = (HomeActivity) getContext();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.print_screen, null);
        Utility.toolbar(parent, this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
        parent.searchBar.setVisibility(View.INVISIBLE);


        editText_grandtotal = (EditText) view.findViewById(R.id.editText_grandtotal);
        editText_dueamount = (EditText) view.findViewById(R.id.editText_dueamount);
        editText_paidamount = (EditText) view.findViewById(R.id.editText_paidamount);
        editText_remark = (EditText) view.findViewById(R.id.editText_remark);
        printbtn = (Button) view.findViewById(R.id.printbtn);
        update = (Button) view.findViewById(R.id.update);
        checkno = (EditText) view.findViewById(R.id.checkno);
        checkdate = (TextView) view.findViewById(R.id.checkdate);
        relcashmode = (LinearLayout) view.findViewById(R.id.relcashmode);
        check = (CheckBox) view.findViewById(R.id.check);
        calender = (ImageButton) view.findViewById(R.id.calender);

        // Tapping the cheque date opens a date picker. The chosen date is written as text, and
        // Update later reads that text back as the cheque date.
        checkdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == checkdate) {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    // The picker's month is zero-based, so one is added, and no
                                    // zero padding is applied: choosing 5 March 2026 shows
                                    // "5-3-2026".
                                    checkdate.setText(dayOfMonth + "-"
                                            + (monthOfYear + 1)+'-'+year);


                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            }
        });
        // Both calls attach listeners to the views found above, so they must come after the
        // findViewById calls.
        cashmode();
        initViews();
        return view;
    }

    /**
     * Starts with the cheque fields hidden and keeps their visibility and paymentType in step with
     * the cheque checkbox. paymentType is only assigned here, when the checkbox changes.
     */
    public void cashmode() {
        relcashmode.setVisibility(View.GONE);
        relcashmode.setEnabled(false);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!check.isChecked()) {
                    relcashmode.setVisibility(View.GONE);
                    // Unchecking clears the cheque inputs, so a later cheque entry starts blank.
                    checkdate.setText("");
                    checkno.setText("");
                    paymentType = "Cash";
                } else {
                    relcashmode.setVisibility(View.VISIBLE);
                    paymentType = "Cheque";
                }
            }
        });
    }


    private void initViews() {

        // Print stays disabled until an update succeeds, so a receipt is printed only for a
        // payment the server accepted.
        printbtn.setEnabled(false);
        printbtn.setBackgroundResource(R.drawable.btngrey);

        try {
            Bundle bundle = this.getArguments();
            // Expects the JSON built by Tab_Adpater, with grand_total, due_amount and shop_name.
            // Missing arguments or keys throw and are logged, and the rest of this block is
            // skipped, though the listeners below are still attached.
            bdaCollection = new JSONObject(bundle.getString("JSONOBJECT"));
            editText_grandtotal.setText(bdaCollection.get("grand_total").toString());
            editText_dueamount.setText(Utility.DecimalFormatWithOutSymbol(Double.parseDouble(bdaCollection.get("due_amount").toString())));
            // bda_number comes from the app session and is sent with the update. mobile starts
            // empty and is replaced with "NA" on update.
            bdaCollection.put("bda_number", ((NorriBex) parent.getApplicationContext()).session.getBdano());
            bdaCollection.put("mobile", "");

        } catch (Exception e) {
            Log.e("Error ::", e.toString());
        }


        editText_paidamount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // Nothing is posted while offline; a dialog reports the failure instead.
                    if (Utility.isNetConnected(parent)) {
                        if (editText_paidamount.getText().length() == 0) {
                            editText_paidamount.requestFocus();
                            editText_paidamount.setError("Please enter Paid Amount");
                            return;
                        } else if (Integer.parseInt(editText_paidamount.getText().toString().trim()) <= 0) {
                            editText_paidamount.requestFocus();
                            editText_paidamount.setError("Paid Amount cannot be zero");
                            return;
                        }
                        // The inputs are locked before the request so the same amount is not
                        // submitted twice while waiting; the failure branch unlocks them again.
                        update.setEnabled(false);
                        update.setBackgroundResource(R.drawable.btngrey);
                        printbtn.setEnabled(true);
                        printbtn.setBackgroundResource(R.drawable.btnlogin);
                        editText_paidamount.setEnabled(false);

                        Date date = new Date();

                        // The cheque number and date are read from the form only when the box is
                        // ticked.
                        if (check.isChecked()) {

                            check_number = checkno.getText().toString();
                            check_date = checkdate.getText().toString();
                            chequeBoolean = true;
                        } else {
                            chequeBoolean = false;
                        }
                        // The id holds the date and time to the second, e.g. 05/03/2026 14:05:09
                        // gives "Ezee05032026140509".
                        bdaCollection.put("invoiceid", "Ezee" + invoiceIdFormat.format(date).replace(" ", "").replace("/", "").replace(":", ""));
                        bdaCollection.put("remark", editText_remark.getText().toString());
                        bdaCollection.put("mobile", "NA");
                        bdaCollection.put("paid_amount", editText_paidamount.getText().toString());
                        bdaCollection.put("check_number", check_number);
                        bdaCollection.put("check_date", check_date);
                        bdaCollection.put("payment_type", paymentType);

                        // The whole collection object is sent as the request body, including the
                        // original totals and shop name.
                        JSONObject responce = HttpURLUtility.postDataObject(Config.bdacollectionUpdate, bdaCollection.toString());
                        // An empty response ("{}") means the update succeeded
                        if (String.valueOf(responce).trim().length() == 2) {
                            // The new due is the old due minus this payment. It is written back
                            // into the object, so repeated payments build on each other: a due of
                            // 500 with 200 paid gives 300, and a further 100 then gives 200.
                            double grand_total = Double.parseDouble(bdaCollection.get("due_amount").toString()) - Double.parseDouble(bdaCollection.get("paid_amount").toString());
                            editText_dueamount.setText("" + Utility.DecimalFormatWithOutSymbol(grand_total));
                            bdaCollection.put("due_amount", grand_total);
                            bdaCollection.put("remark", editText_remark.getText().toString());
                            printbtn.setEnabled(true);
                        } else {
                            update.setEnabled(true);
                            update.setBackgroundResource(R.drawable.btnlogin);
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);
                            editText_paidamount.setEnabled(true);
                            // On a missing or non-empty response, the inputs are unlocked again
                            // so the same payment can be retried.
                            Utility.showDialogwelcome(parent, parent.getString(R.string.number_verification));
                        }
                    } else {
                        Utility.showDialogwelcome(parent, parent.getString(R.string.internet_fail));
                    }
                } catch (Exception e) {
                    Log.e("Error::", e.toString());
                }

            }
        });

        // Printing needs a printer to be found and its connection opened. On success, this hands
        // the form back to Update for the next payment and disables Print.
        printbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Utility utility = new Utility();
                    if (utility.findBT(parent)) {
                        if (utility.openBT(parent)) {
                            update.setEnabled(true);
                            update.setBackgroundResource(R.drawable.btnlogin);
                            editText_paidamount.setEnabled(true);
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);
                            // The cheque layout adds cheque date and number lines, using the
                            // values stored in the object at update time.
                            if (chequeBoolean) {
                                receipt = "       Ezee Wholesale\n" +
                                        "--------------------------------\n" +
                                        "Receipt Date : #date \n" +
                                        "Receipt No : #invoice \n" +
                                        "Cheque Date :  " + bdaCollection.get("check_date") + "\n" +
                                        "Cheque No : " + bdaCollection.get("check_number") + "\n" +
                                        "Agent Code : #agent_code \n" +
                                        "Shop Name  : #shop_name \n" +
                                        "Contact  : #mob \n" +
                                        "Paid Amount: #tpaid \n" +
                                        "Remark: #remark \n" +
                                        "--------------------------------\n" +
                                        "          Thank you\n";

                            } else {
                                receipt = "       Ezee Wholesale\n" +
                                        "--------------------------------\n" +
                                        "Receipt Date : #date \n" +
                                        "Receipt No : #invoice \n" +
                                        "Agent Code : #agent_code \n" +
                                        "Shop Name  : #shop_name \n" +
                                        "Contact  : #mob \n" +
                                        "Paid Amount: #tpaid \n" +
                                        "Remark: #remark \n" +
                                        "--------------------------------\n" +
                                        "          Thank you\n";
                            }
                            // The receipt date is the print time to the minute, so it can differ
                            // from the time in the invoice id.
                            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                            Date date = new Date();
                            // String.replace substitutes every occurrence of each tag. The values
                            // come from bdaCollection, which holds the amounts and remark saved by
                            // the last successful update.
                            receipt = receipt.replace("#date", format.format(date));
                            receipt = receipt.replace("#invoice", "" + bdaCollection.get("invoiceid").toString());
                            receipt = receipt.replace("#shop_name", bdaCollection.get("shop_name").toString());
                            receipt = receipt.replace("#agent_code", ((NorriBex) parent.getApplicationContext()).session.getBdano());
                            // mobile is "NA" after an update, so the Contact line prints that.
                            receipt = receipt.replace("#mob", bdaCollection.get("mobile").toString());
                            receipt = receipt.replace("#tgrand", bdaCollection.get("grand_total").toString());
                            receipt = receipt.replace("#tdue", bdaCollection.get("due_amount").toString());
                            receipt = receipt.replace("#tpaid", bdaCollection.get("paid_amount").toString());
                            receipt = receipt.replace("#remark", bdaCollection.get("remark").toString());

                            utility.sendData(receipt, parent);
                            // The field resets to "0", which Update's check rejects until a
                            // positive amount is typed.
                            editText_paidamount.setText("0");
                            printbtn.setEnabled(false);
                            printbtn.setBackgroundResource(R.drawable.btngrey);

                        } else {
                            // Both failure branches show the same dialog and toast, whether no
                            // printer was found or it could not be opened.
                            Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                            Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Utility.showDialogwelcome(parent, "Bluetooth Device not found.");
                        Toast.makeText(parent, "Bluetooth device not found.", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Log.e("Error:: ", e.toString());
                }

            }
        });
    }


}
