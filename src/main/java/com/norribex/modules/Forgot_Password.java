/*
 * Collects a ten-digit mobile number and posts it to one of two password-reset endpoints, chosen
 * by the "passwordtype" fragment argument. It then shows the server's message in a dialog. The
 * click listener validates the input and stores the number in mobileNumber before starting
 * ForgotPass. The task reads the argument into the static passwordType, which the dialog's button
 * checks again to decide which login screen to open. The host must be a HomeActivity, because its
 * heading, frame and search bar are changed here.
 */
package com.norribex.modules;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.io.JSONTask;
import com.norribex.main.HomeActivity;
import com.norribex.util.Config;
import com.norribex.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class Forgot_Password  extends Fragment{
	View view;
	Button submit;
	HomeActivity parent;
    String mobileNumber;
    EditText edt_mobileid;
    /**
     * Static, so every instance shares it: it stays "" until a task sets it, and a later task with
     * no argument keeps the earlier value.
     */
    static String passwordType="";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the hosting context is not a HomeActivity.
		parent=(HomeActivity) getContext();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.forgot_password, null);
		Utility.toolbar(parent, Forgot_Password.this);
		parent.txtHeading.setVisibility(View.VISIBLE);
		parent.txtHeading.setText(getResources().getString(R.string.frgot_pass));
		parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
		parent.searchBar.setVisibility(View.INVISIBLE);
		edt_mobileid = (EditText) view.findViewById(R.id.txt_mobileid);
		
	
		Utility.hideCircularMenu(parent, view);
		
		 submit = (Button) view.findViewById(R.id.btnSubmit);
		 submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				  if (edt_mobileid.getText().length() == 0) {
					  edt_mobileid.setError("Please enter MobileNumber");
				  }else if(edt_mobileid.length()!=10){
					  edt_mobileid.setError("Enter a valid mobie Number");
				  }else {
					
					  mobileNumber=edt_mobileid.getText().toString();
					  new ForgotPass().execute();

				}
				
				}
			});
		
		 
		 
	
		return view;
	}
	class ForgotPass extends AsyncTask<Void, Void,JSONObject> {
        ProgressDialog progressDialog;

		JSONObject resJsonObject=new JSONObject();
		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			progressDialog = new ProgressDialog(parent);
			progressDialog.setMessage("Loading ...");
	       	progressDialog.show();

		
		}
		@Override
		protected JSONObject doInBackground(Void... params) {
			JSONObject reqJsonObject=new JSONObject();
			
			try {
				reqJsonObject.put("mobile", mobileNumber);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				// If the fragment has no arguments, getArguments() returns null and the exception
				// is only logged, so passwordType keeps its earlier value.
				passwordType=getArguments().getString("passwordtype");
			} catch (Exception e) {
				Log.e("Error: ", e.toString());
			}
			
			// Retailers and BDAs reset their passwords through different endpoints
			if(passwordType.equals("retailer")){
				// postData runs here on the background thread; a null result makes onPostExecute
				// show the connection-problem dialog.
				resJsonObject = (JSONObject) new JSONTask(
						Config.forgotPass_Retailer, reqJsonObject,
						parent.getApplicationContext()).postData();
			}
			else {
				resJsonObject = (JSONObject) new JSONTask(
						Config.forgotPass, reqJsonObject,
						parent.getApplicationContext()).postData();
			}
			
			
			return resJsonObject;
		}
		@Override
		protected void onPostExecute(JSONObject res) {
			super.onPostExecute(res);
			if(progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
			
			if (res != null) {
				
				 // A response without a "message" key throws JSONException, which is only printed,
				 // so the user sees no dialog at all.
				 try { showforgotstatusmsg(res.getString("message")); } catch (JSONException e) { e.printStackTrace(); }
				 
				 
			}else{
				Utility.showDialogwelcome(parent, "Problem Connecting.Please try again");
			}
			
		}
	}
	
		
	
	public void showforgotstatusmsg(final String msg) {
		final Dialog dialog = new Dialog(parent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_alert);

		try {
			// Touching outside will not close the dialog; the button handler below dismisses it.
			dialog.setCanceledOnTouchOutside(false);
			TextView txt_msg = (TextView) dialog.findViewById(R.id.txt_dailog_message);
			txt_msg.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		dialog.show();
		Button btn_yes = (Button) dialog.findViewById(R.id.btn_address_submit);

		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(passwordType.equals("retailer")){
					// Navigation needs this exact text; any other message, even "BDA password
					// reset successfully." for a retailer, only closes the dialog.
					if("Retailer password reset successfully.".equals(msg)){
						dialog.dismiss();
						// The final true is passed through to Utility.replaceFragment unchanged.
						Utility.replaceFragment(new Retailer_Login(), R.id.flContent,parent.fragmentManager, true);
					}else{
						dialog.dismiss();
						
					}
				}else{
					if("BDA password reset successfully.".equals(msg)){
						dialog.dismiss();
						Utility.replaceFragment(new Bda_login(), R.id.flContent,parent.fragmentManager, true);
					}else{
						dialog.dismiss();
						
					}
				}
				
			}
		});

	}
	
}
