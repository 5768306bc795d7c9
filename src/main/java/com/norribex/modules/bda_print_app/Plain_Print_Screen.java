/*
 * A payment-collection form fragment that records a shop payment on the server and then prints a
 * matching receipt over Bluetooth. The update button checks the input, builds the bdaCollection
 * JSON and posts it; the print button reads that same JSON to fill a text template. Printing is
 * possible only after a successful update, because printbtn starts disabled and the update path is
 * what enables it. A cheque checkbox shows extra cheque fields and sets paymentType, which goes
 * into the posted JSON.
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

public class Plain_Print_Screen extends Fragment {
	HomeActivity parent;
	View view;
	JSONObject bdaCollection;
	EditText editText_mobile, editText_shop_name, editText_paidamount,
			editText_remark,checkno;
	Button update, printbtn;
	CheckBox cash,check;
	LinearLayout relcashmode;
	ImageButton calender;
	TextView checkdate;
	String paymentType = "";
	private int mYear, mMonth, mDay;
	String check_number = "",check_date="";
	boolean chequeBoolean = false;
	SimpleDateFormat invoiceIdFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	String receipt = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast needs the host activity to be a HomeActivity, or it throws ClassCastException;
		// later code reads its toolbar views and session through parent.
		parent = (HomeActivity) getContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.plain_print_screen, null);
		Utility.toolbar(parent, this);
		parent.txtHeading.setVisibility(View.VISIBLE);
		parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
		parent.searchBar.setVisibility(View.INVISIBLE);
		editText_mobile = (EditText) view.findViewById(R.id.editText_mobile);
		editText_shop_name = (EditText) view
				.findViewById(R.id.editText_shop_name);
		editText_paidamount = (EditText) view
				.findViewById(R.id.editText_paidamount);
		editText_remark = (EditText) view.findViewById(R.id.editText_remark);
		checkno=(EditText) view.findViewById(R.id.checkno);
		checkdate=(TextView) view.findViewById(R.id.checkdate);
		calender = (ImageButton) view.findViewById(R.id.calender);
		// Opens a date picker that starts on today's date; DatePicker months are zero-based, so
		// day 7 with monthOfYear 2 displays as "7-3-" followed by the year.
		checkdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == checkdate) {
					// Process to get Current Date
					final Calendar c = Calendar.getInstance();
					mYear = c.get(Calendar.YEAR);
					mMonth = c.get(Calendar.MONTH);
					mDay = c.get(Calendar.DAY_OF_MONTH);
					// Launch Date Picker Dialog
					DatePickerDialog dpd = new DatePickerDialog(getActivity(),
							new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker view,
										int year, int monthOfYear, int dayOfMonth) {
									// Display Selected date in textbox
									checkdate.setText(dayOfMonth + "-"
											+ (monthOfYear + 1) + "-" + year);

								}
							}, mYear, mMonth, mDay);
					dpd.show();
				}
			}

		});
		relcashmode = (LinearLayout) view.findViewById(R.id.relcashmode);
		check=(CheckBox) view.findViewById(R.id.check);
		
		// This has to run after check and relcashmode are bound, and its listener also uses
		// checkno and checkdate, so those must be bound first as well.
		cashmode();
		printbtn = (Button) view.findViewById(R.id.printbtn);
		update = (Button) view.findViewById(R.id.update);
		// This must follow the lookups of printbtn and update just above, because initViews
		// attaches listeners to both buttons.
		initViews();
		return view;
	}
	
	/**
	 * The cheque section starts hidden. paymentType stays empty until the checkbox is first
	 * toggled, so a form sent without touching the box posts an empty payment_type.
	 */
	public void cashmode() {
		relcashmode.setVisibility(View.GONE);
		relcashmode.setEnabled(false);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == false) {
					relcashmode.setVisibility(View.GONE);
					// Unchecking clears the cheque fields so that hidden values are not read
					// later.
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
		// Print stays grey and disabled until a submission passes validation.
		printbtn.setEnabled(false);
		printbtn.setBackgroundResource(R.drawable.btngrey);
		editText_paidamount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					if (Utility.isNetConnected(parent)) {

						String pamount = editText_paidamount.getText()
								.toString();
						// Fewer than ten characters is rejected; there is no upper limit.
						if (editText_mobile.getText().length() < 10) {
							editText_mobile.requestFocus();
							editText_mobile.setError("Please enter Mobile No");
						} else if (editText_shop_name.getText().length() == 0) {
							editText_shop_name.requestFocus();
							editText_shop_name
									.setError("Please enter Shop Name");
						} else if (editText_paidamount.getText().length() == 0) {
							editText_paidamount.requestFocus();
							editText_paidamount
									.setError("Please enter Paid Amount");
						} else if (Integer.parseInt(pamount.trim()) <= 0) {
							editText_paidamount.requestFocus();
							editText_paidamount
									.setError("Paid Amount cannot be zero");
						} else {
							// The form is locked before posting: update is disabled and the amount
							// frozen, so the posted amount matches what will be printed.
							update.setEnabled(false);
							update.setBackgroundResource(R.drawable.btngrey);
							printbtn.setEnabled(true);
							printbtn.setBackgroundResource(R.drawable.btnlogin);
							editText_paidamount.setEnabled(false);
							Date d = new Date();
							// Cheque number and date are copied into fields only while the box is
							// checked; chequeBoolean later picks the receipt template.
							if (check.isChecked()) {
								check_number=checkno.getText().toString();
								check_date=checkdate.getText().toString();
								chequeBoolean= true;
							} else {
								chequeBoolean = false;
							}
							// BDA Collection JSON
							bdaCollection = new JSONObject();
							bdaCollection.put("id", "NA");
							// The timestamp "dd/MM/yyyy HH:mm:ss" has its spaces, slashes and
							// colons removed, so the id is "Ezee" followed by 14 digits
							// (ddMMyyyyHHmmss), 18 characters in all.
							bdaCollection.put("invoiceid", "Ezee"
									+ invoiceIdFormat.format(d).replace(" ", "")
											.replace("/", "").replace(":", ""));
							bdaCollection.put("grand_total", "NA");
							bdaCollection.put("due_amount", "NA");
							// The agent number comes from the session held by the application
							// object; the print step reads it again from there.
							bdaCollection.put("bda_number",
									((NorriBex) parent.getApplicationContext()).session
											.getBdano());

							bdaCollection.put("paid_amount",
									editText_paidamount.getText().toString());
							bdaCollection.put("shop_name", editText_shop_name
									.getText().toString());
							bdaCollection.put("remark", editText_remark
									.getText().toString());
							bdaCollection.put("mobile", editText_mobile
									.getText().toString());
							bdaCollection.put("check_number", check_number);
							bdaCollection.put("check_date", check_date);
							bdaCollection.put("payment_type", paymentType);

							Log.i("JSON Data:", bdaCollection.toString());
							String response = String.valueOf(HttpURLUtility.postDataObject(
									Config.bdacollectionUpdate, bdaCollection
									.toString()));
							// A response whose trimmed length is exactly 2, such as "{}" or "[]",
							// counts as success. Any other response, or none, reverts the form.
							if (response.trim().length() == 2) {

								printbtn.setEnabled(true);
							} else {

								// This reverses each change made at the start of the submission,
								// so the user can correct the form and try again.
								update.setEnabled(true);
								update.setBackgroundResource(R.drawable.btnlogin);
								printbtn.setEnabled(false);
								printbtn.setBackgroundResource(R.drawable.btngrey);
								editText_paidamount.setEnabled(true);
								Utility.showDialogwelcome(parent, parent
										.getString(R.string.number_verification));

							}
						}

					} else {
						Utility.showDialogwelcome(parent, parent
								.getString(R.string.internet_fail));
					}

				} catch (Exception e) {
					Log.e("Error::", e.toString());
				}
			}
		});
		printbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					Utility utility = new Utility();
					// Both finding and opening the Bluetooth printer must succeed; if either
					// fails, the same dialog and toast appear and nothing changes.
					if (utility.findBT(parent)) {
						if (utility.openBT(parent)) {
							// The form is unlocked for the next entry before the receipt is built,
							// so a failure later in this block still leaves update usable.
							update.setEnabled(true);
							update.setBackgroundResource(R.drawable.btnlogin);
							editText_paidamount.setEnabled(true);
							printbtn.setEnabled(false);
							printbtn.setBackgroundResource(R.drawable.btngrey);

							if (chequeBoolean) {
								// Cheque values are taken directly from the posted JSON. Every
								// other field uses a #placeholder that is filled in below.
								receipt = "       Ezee Wholesale\n"
										+ "--------------------------------\n"
										+ "Receipt Date : #date \n"
										+ "Receipt No : #invoice \n"
										+ "Cheque Date :  "+bdaCollection.get("check_date")+"\n"
										+ "Cheque No : "+bdaCollection.get("check_number")+"\n"
										+ "Agent Code : #agent_code \n"
										+ "Shop Name  : #shop_name \n"
										+ "Contact  : #mob \n"
										+ "Paid Amount: #tpaid \n"
										+ "Remark: #remark \n"
										+ "--------------------------------\n"
										+ "          Thank you\n";
							} else {
								receipt = "       Ezee Wholesale\n"
										+ "--------------------------------\n"
										+ "Receipt Date : #date \n"
										+ "Receipt No : #invoice \n"
										+ "Agent Code : #agent_code \n"
										+ "Shop Name  : #shop_name \n"
										+ "Contact  : #mob \n"
										+ "Paid Amount: #tpaid \n"
										+ "Remark: #remark \n"
										+ "--------------------------------\n"
										+ "          Thank you\n";

							}
							// This gives the receipt date to the minute only.
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"dd/MM/yyyy HH:mm");
							Date d = new Date();
							// String.replace swaps every occurrence of each placeholder. Each
							// value comes from bdaCollection, so the receipt shows exactly what
							// was posted.
							receipt = receipt.replace("#date",
									dateFormat.format(d));
							receipt = receipt.replace("#invoice",
									bdaCollection.get("invoiceid").toString());
							receipt = receipt.replace("#shop_name",
									bdaCollection.get("shop_name").toString());
							// The agent code is read from the session again rather than from
							// bda_number, so it shows the current session value at print time.
							receipt = receipt.replace("#agent_code",
									((NorriBex) parent.getApplicationContext()).session
											.getBdano());
							receipt = receipt.replace("#mob",
									bdaCollection.get("mobile").toString());
							receipt = receipt.replace("#tpaid", bdaCollection
									.get("paid_amount").toString());
							receipt = receipt.replace("#remark", bdaCollection
									.get("remark").toString());
							utility.sendData(receipt, parent);
							// After sending, the amount is reset to "0" and print is disabled
							// again, so each successful update allows a single print.
							editText_paidamount.setText("0");
							printbtn.setEnabled(false);
							printbtn.setBackgroundResource(R.drawable.btngrey);
						} else {
							Utility.showDialogwelcome(parent,
									"Bluetooth Device not found.");
							Toast.makeText(parent,
									"Bluetooth device not found.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Utility.showDialogwelcome(parent,
								"Bluetooth Device not found.");
						Toast.makeText(parent,
								"Bluetooth device not found.",
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					Log.e("Error:: ", e.toString());
				}
			}
		});
	}

}
