/*
 * Lists the shipping addresses found under "shipping_address" in the first element of dataSet as
 * cards, each with a radio button that reveals a panel of deliver, edit and delete buttons. The
 * shared field lastCheckedRB is used to uncheck the previously checked button when another is
 * checked. Delivering marks the address as default and posts the application's cart as an order
 * against it, then on success clears the cart and pops the back stack. Deleting refuses the
 * default billing address, otherwise calls the server and on a non-null response drops the entry
 * locally and refreshes.
 */
package com.norribex.adapters;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norribex.R;
import com.norribex.io.JSONTask;
import com.norribex.io.ServiceAsyncTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OBOAddressesAdapter extends
		RecyclerView.Adapter<OBOAddressesAdapter.CategoryItemHolder> {
	/**
	 * Element 0 is expected to hold the customer's "entity_id" and the "shipping_address" array;
	 * binding, counting, ordering and deleting all read only that element.
	 */
	private JSONArray dataSet;
	String savedAddress;
	public HomeActivity activity;
	private RadioButton lastCheckedRB = null;
	/**
	 * Grows by one on every bind and is never reset, so IDs keep rising as rows are rebound.
	 */
	int radioButtonID = 1;
	String flag = "true";
	/**
	 * Written by the order task's worker thread and read by the UI runnables it posts.
	 */
	JSONObject responseder = null;

	public OBOAddressesAdapter(JSONArray arrayList, HomeActivity activity) {
		this.dataSet = arrayList;
		this.activity = activity;
	}

	public static class CategoryItemHolder extends RecyclerView.ViewHolder {
		TextView info_text;
		TextView info_text1;
		ImageView imageViewIcon;
		RadioButton radiobutton1;
		Button deliver_address, btnEdit, btnDelete;
		RelativeLayout contLay1;
		Context context;

		public CategoryItemHolder(View itemView, Context ctx) {
			super(itemView);
			info_text = (TextView) itemView.findViewById(R.id.info_text);
			imageViewIcon = (ImageView) itemView.findViewById(R.id.imageView1);
			info_text1 = (TextView) itemView.findViewById(R.id.info_text11);
			radiobutton1 = (RadioButton) itemView
					.findViewById(R.id.radiobutton);
			deliver_address = (Button) itemView.findViewById(R.id.deliveryAdd);
			btnEdit = (Button) itemView
					.findViewById(R.id.btnEdit);
			
			btnDelete = (Button) itemView
					.findViewById(R.id.btnDelete);
			contLay1 = (RelativeLayout) itemView
					.findViewById(R.id.contLay1);
			
		}
	}

	@Override
	public OBOAddressesAdapter.CategoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.obo_addresses_card_row,
						parent, false);

		return new CategoryItemHolder(view, parent.getContext());
	}

	@Override
	public void onBindViewHolder(OBOAddressesAdapter.CategoryItemHolder holder, final int listPosition) {
		final TextView info_text = holder.info_text;
		final TextView info_text1 = holder.info_text1;
		RadioButton rb = holder.radiobutton1;
		final RadioButton radiobutton1 = holder.radiobutton1;
		Button deliver_address = holder.deliver_address;
		Button btnEdit = holder.btnEdit;
		Button btnDelete = holder.btnDelete;
		final RelativeLayout contLay1 = holder.contLay1;
		
		// Example: the first bind gives ID 2 and the second ID 4; a recycled holder gets a new ID
		// each time it is bound.
		radiobutton1.setId(radioButtonID * 2);
		radioButtonID++;
		SharedPreferences settings = activity.getSharedPreferences(
				"Addressbutton", Context.MODE_PRIVATE);
		savedAddress = settings.getString("address", null);
		System.out.println("shared:::" + savedAddress);

		// A bound row starts unchecked with its panel hidden. The old listener is cleared first,
		// and resetting the checked button also forgets it.
		rb.setOnCheckedChangeListener(null);
		if (radiobutton1 == lastCheckedRB) {
			lastCheckedRB = null;
		}
		rb.setChecked(false);
		contLay1.setVisibility(View.GONE);
		// Checking B unchecks the previous button A; A's own listener then hides A's panel, and B
		// is recorded as last once A's callback returns.
		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
										 boolean isChecked) {
				if (isChecked) {
					contLay1.setVisibility(View.VISIBLE);
				} else {
					contLay1.setVisibility(View.GONE);
				}
				if (lastCheckedRB != null) {
					lastCheckedRB.setChecked(false);
				}
				lastCheckedRB = radiobutton1;
			}
		});

		// A checked button swallows further touches so it cannot be unchecked by tapping
		rb.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return ((RadioButton) v).isChecked();
			}
		});

		deliver_address.setOnClickListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					    final View repl_view = v;
				        // The button is greyed and disabled while the order is sent.
				        repl_view.setEnabled(false);
				        repl_view.setBackgroundResource(R.drawable.btngrey);
						new ServiceAsyncTask(activity, "Please wait for order confirmation...") {
				                protected String doInBackground(String... params) {
																try{
																	// The row's address comes from the listPosition
																	// captured when this row was bound.
																	JSONArray shipping_addr =dataSet.getJSONObject(0).getJSONArray("shipping_address");

																	// The default-address update is started before the
																	// order is posted with this address's entity_id and
																	// the customer's entity_id from element 0.
																	markDefaultAddress(shipping_addr, listPosition);
																	responseder = HttpURLUtility
																					.postData(Config.oboOrderApi,
																									getitemDetails(
																											shipping_addr.getJSONObject(listPosition).get("entity_id").toString(),
																											dataSet.getJSONObject(0).getString("entity_id")));
																				// Success is any response whose text lacks the
																				// substring "error"; otherwise the server's "error"
																				// value is shown.
																				if (!responseder.toString().contains("error")) {

																				    // The cart clearing, dialogs and back-stack pop run on
																				    // the UI thread because doInBackground runs on a worker thread.
																				    activity.runOnUiThread(new Runnable() {
																				        public void run() {
																					        try {
																								Utility.clearCartItems(activity);
																								Utility.showorderDialogforplaceorder(
																								"Order Confirmation", responseder.getString("message"), activity);
																					        } catch (Exception e) {

																					        }
																								// Runs even when clearing the cart or showing the
																								// dialog throws, since it sits outside that try.
																								activity.fragmentManager.popBackStack();
																				        }
																				    });
																				} else
																				{
                                                                                     activity.runOnUiThread(new Runnable() {
                                                                                        public void run() {
																							try{
																								Utility.showorderDialog("Error",responseder.get("error").toString(), activity);
																							}catch (Exception e) {
																							}
																						}
                                                                                     });
																				}

																} catch (Exception ex) {
																		// Any exception in the request or in reading the
																		// response ends here with the connection message.
																		activity.runOnUiThread(new Runnable() {
																				public void run() {
																					Utility.showorderDialog("Error","Problem Connecting.Please try again", activity);
																				}
																		});
																}

									            return super.doInBackground(params);
				            }
				        }.execute();

						// execute() returns without waiting for doInBackground, so the button is
						// enabled again while the order is still being processed.
						repl_view.setEnabled(true);
						repl_view.setBackgroundResource(R.drawable.btnlogin);
				  	}
				});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject address = dataSet.getJSONObject(0).getJSONArray("shipping_address").getJSONObject(listPosition);
					// The default billing address cannot be deleted; is_default_billing is
					// compared as the string "1".
					if (address.getString("is_default_billing").equals("1")) {
						Utility.showDialogwelcome(activity, "You are not allowed to delete default billing address.");
					} else {
						// The position removed after a successful delete is the one captured when
						// this row was bound.
						new DeleteRetailer(address.getString("entity_id"), listPosition).execute();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		try {
			JSONArray shipping_addr = dataSet.getJSONObject(0).getJSONArray("shipping_address");
			// Example text: the name line "first last", then street, city and region on separate
			// lines, then telephone and pincode.
			info_text.setText(shipping_addr.getJSONObject(listPosition).get("first_name") + " " +
							  shipping_addr.getJSONObject(listPosition).getString("last_name"));
			String text_to_display = "\n" + shipping_addr.getJSONObject(listPosition).getString("street").toString()
				  + "\n" + shipping_addr.getJSONObject(listPosition).getString("city").toString() +" \n "
				  + shipping_addr.getJSONObject(listPosition).getString("region").toString();
			info_text1.setText(text_to_display+"\nTelephone : "
				  + shipping_addr.getJSONObject(listPosition).getString("telephone")
				  .toString()+" \n Pincode:"+shipping_addr.getJSONObject(listPosition).getString("postcode").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getItemCount() {
		// Counts the addresses in element 0; if dataSet is empty or lacks that array it falls back
		// to 1, and binding that row then hits the caught JSONException.
		try {
			Log.d("lenth","***lenth "+dataSet.getJSONObject(0).getJSONArray("shipping_address").length());
			return dataSet.getJSONObject(0).getJSONArray("shipping_address").length();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Replaces dataSet with the top-level entries whose "name" contains the text,
	 * case-insensitively, and empty text restores inputJSONArray itself. Example: "ab" keeps an
	 * entry named "Abc". An entry without "name" throws, leaving a partial dataSet and skipping
	 * the refresh.
	 */
	public void filter(String charText, JSONArray inputJSONArray) {
		try {
			charText = charText.toLowerCase(Locale.getDefault());
			if (charText.length() == 0) {
				this.dataSet = inputJSONArray;
			} else {
				this.dataSet = new JSONArray();
				for (int i = 0; i < inputJSONArray.length(); i++) {
					if (inputJSONArray.getJSONObject(i).getString("name")
							.toLowerCase().contains(charText.toLowerCase())) {
						this.dataSet.put(inputJSONArray.get(i));
					}
				}
			}

			notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns a new array without the object at idx, e.g. [A, B, C] with idx 1 gives [A, C]; idx
	 * counts only object entries, since asList drops the rest, and an out-of-range idx throws
	 * IndexOutOfBoundsException.
	 */
	public JSONArray remove(final int idx, final JSONArray from) {
		final List<JSONObject> objs = asList(from);
		objs.remove(idx);

		final JSONArray ja = new JSONArray();
		for (final JSONObject obj : objs) {
			ja.put(obj);
		}

		return ja;
	}

	public List<JSONObject> asList(final JSONArray ja) {
		final int len = ja.length();
		final ArrayList<JSONObject> result = new ArrayList<JSONObject>(len);
		for (int i = 0; i < len; i++) {
			// optJSONObject yields null for non-object elements, which are skipped.
			final JSONObject obj = ja.optJSONObject(i);
			if (obj != null) {
				result.add(obj);
			}
		}
		return result;
	}
	/**
	 * Builds the order body with customer_id, address_id and order_items holding one item_id and
	 * qty per cart entry, every value stored as a string; a JSONException returns whatever was
	 * built before it.
	 */
	private String getitemDetails(String address_id, String customer_id) {
    	JSONObject mainObj = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		try {
			mainObj.put("customer_id",""+customer_id);
			mainObj.put("address_id",""+address_id); // shipping address id

			JSONArray jsonArray = new JSONArray();
			ArrayList<CartItem> arrCart = ((NorriBex) activity.getApplication()).arrCart;
			for (int i = 0; i < arrCart.size(); i++) {
				jsonObject = new JSONObject();

				jsonObject.put("item_id", ""+ arrCart.get(i).productId);
				jsonObject.put("qty", "" + arrCart.get(i).qty);
				jsonArray.put(jsonObject);

			}
            Log.d(":jsonArray::","::"+jsonArray);
			mainObj.put("order_items", jsonArray);
            Log.d(":mainObj::","::"+mainObj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainObj.toString();
	}

	/**
	 * Only an address whose is_default_billing is "0" triggers the update, which sets both default
	 * flags to "1" on the server; the local JSON is not changed and any failure is ignored.
	 */
	private void markDefaultAddress(JSONArray addresses_json_array, int listPosition){
		try {
			  if(addresses_json_array.getJSONObject(listPosition).getString("is_default_billing").equals("0")){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("is_default_billing", "1");
				jsonObject.put("is_default_shipping", "1");
				String addressId = addresses_json_array.getJSONObject(listPosition).getString("entity_id");
				new JSONTask(Config.updateAddresses + addressId, jsonObject,
				activity.getApplicationContext()).updateRetailerData();
			  }
		} catch (Exception e) {
		}
	}

    /**
     * Deletes an address on the server, then drops the row at position from shipping_address; a null
     * response keeps the row and shows the connection message.
     */
    class DeleteRetailer extends AsyncTask<Void, Void, JSONObject> {
		/**
		 * Created together with the task, which the delete click builds on the UI thread.
		 */
		ProgressDialog progressBar = new ProgressDialog(activity);
		String addressId;
		int position;
		DeleteRetailer(String addressId, int position) {
			this.addressId = addressId;
			this.position = position;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setMessage("Loading ...");
			progressBar.show();
		}

		@Override
		protected JSONObject doInBackground(Void... params) {
			// Sends a delete to the same address URL used for updates.
			JSONObject jsonObject = (JSONObject) new JSONTask(Config.updateAddresses + addressId, null,
					activity.getApplicationContext()).DELETERetailerData();
			Log.d("jsonObject","****jsonObject"+jsonObject);
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			super.onPostExecute(jsonObject);
			try {
				if (progressBar.isShowing()) {
					progressBar.dismiss();
				}
				// Any non-null response counts as success: the entry at position is removed from
				// element 0's array and all rows rebind, so later rows take new positions.
				if (jsonObject != null) {
					Log.d(":::",":::"+jsonObject);
					dataSet.getJSONObject(0).put("shipping_address", remove(position, dataSet.getJSONObject(0).getJSONArray("shipping_address")));
					notifyDataSetChanged();
				} else {
					Utility.showDialogwelcome(activity, "Problem Connecting.Please try again");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showDialogwelcome(activity, "Problem Connecting.Please try again");
			}

		}
	}


}
