/*
 * Shows a grid of offer products and lets the user add them to the app-wide cart list, arrCart,
 * held by the NorriBex application object. onCreateView points the host HomeActivity's search bar
 * and amount label at this screen and fetches the product JSON array in a blocking call. It then
 * runs checkCartItemQty, so each product keeps its stock in "actualQty" and shows stock minus cart
 * quantity in "qty". ImageAdapter binds rows from that shared array and checks the add button
 * against "qty". It merges into or appends to the cart, recomputes quantities, refreshes the total
 * and badge, and for users whose login type is not "bda_login" posts the item to the server.
 */
package com.norribex.modules;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norribex.R;
import com.norribex.adapters.BottomSheetAdapter;
import com.norribex.helper.MyGrid;
import com.norribex.helper.Sort;
import com.norribex.io.JSONTask;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers extends Fragment {
	EditText txtsearch;
	MyGrid gridView;	
	int counter = 0;
	TextView txtProdName, txtcheck;
	private ProgressBar spinner;
	ImageView cartBtn, express;
	Button product_out_of_stock_text_color;
	/**
	 * Set by the add button to the amount just chosen. It is separate from the parameter of the
	 * same name in checkCartItemQty.
	 */
	double selectedQuantity;
	
	NumberPicker np;
	JSONObject jsonObject = null;
	HomeActivity parent;
	Bundle bundle;
	/**
	 * The product array shared by the adapter, checkCartItemQty and the add button. Row JSON
	 * objects are changed in place, so changes show on the next bind.
	 */
	JSONArray arrProducts = null;
	JSONArray tempProdcuts = null;
	/**
	 * Filled by prepareSortData. Because it is a field, every onCreateView call on the same
	 * instance appends four more entries.
	 */
	List<Sort> sortList = new ArrayList();
	/**
	 * Comes from the "TotalMrpProductDetails" argument and is added to the displayed cart total in
	 * onCreateView.
	 */
	String TotalMrpProductDetails=""; 
	String offer="",categoryId="";
	FloatingActionButton actionButton;
	SubActionButton button1, button2,button3;
	RecyclerView recyclerView;
	BottomSheetAdapter mAdapter;

	Toolbar toolbar;
	CollapsingToolbarLayout collapsing_container;
	View view;
	CoordinatorLayout mRootLayout;


	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The cast assumes the host is a HomeActivity. Any other activity makes it throw
		// ClassCastException, and later code uses parent's public views directly.
		parent = ( HomeActivity) getActivity();
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		view = inflater.inflate(R.layout.offer_view, null);
		toolbar = view.findViewById(R.id.technique_four_toolbar);
		collapsing_container = view.findViewById(R.id.collapsing_container);
		mRootLayout = ( CoordinatorLayout ) view.findViewById(R.id.coordinatorLayout);


			Utility.toolbar( parent,this);


		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		parent.searchBar.setVisibility( View.VISIBLE );
		parent.search_voice_btn.setVisibility( View.VISIBLE );
		parent.txtHeading.setVisibility( View.GONE );
		// Clears any leftover search text from a previous screen, only when there is some, so an
		// empty bar is left untouched.
		if(parent.searchBar.getText().length()!=0){
			parent.searchBar.setText( "" );
			parent.searchBar.clearFocus();}

		gridView = (MyGrid) view.findViewById(R.id.grid_view);
		// Repoints the activity's shared amount label at this layout's view, so later total
		// updates from the adapter's add button land on this screen.
		parent.txtAmount = (TextView)view.findViewById(R.id.txtAmount);

		txtsearch=(EditText) view.findViewById(R.id.txtSearch);
		cartBtn = (ImageView)view.findViewById(R.id.cartPressed);
		txtcheck=(TextView)view.findViewById(R.id.txtcheck);

		// The cart total is turned into a string and parsed back with parseDouble. It is reused
		// below when adding the argument total.
		String checkoutAmount = ""+ Utility.getCartTotal(((NorriBex) getActivity()
				.getApplication()).arrCart);
		parent.txtAmount.setText("₹ " + checkoutAmount);
		parent.txtAmount.setText(Utility.DecimalFormat( Double.parseDouble( checkoutAmount ) ) );

		final Dialog mBottomSheetDialog = new Dialog (getActivity());
		// Android requires requestFeature before setContentView. Called later, it throws
		// AndroidRuntimeException.
		mBottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mBottomSheetDialog.setContentView(R.layout.bottom_sheet1);
		mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);


		recyclerView = mBottomSheetDialog.findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// mAdapter is never assigned in this class, so the list receives whatever the field holds.
		recyclerView.setAdapter(mAdapter);

		prepareSortData();
		mBottomSheetDialog.setCanceledOnTouchOutside (true);



        // Row taps on the grid do nothing. Product details open from the image listener in getView
        // instead.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {

			}
		});


		cartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty cart shows a dialog instead of opening CartList, so the cart screen is
				// only pushed when arrCart has at least one entry.
				if(((NorriBex) parent.getApplicationContext()).arrCart.size()==0){Utility.showDialogwelcome( parent, "No items in the cart" );
				}else {
					Utility.replaceFragment(new CartList(), R.id.flContent, parent.fragmentManager, true);
				}


			}
		});

		txtcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				if(((NorriBex) parent.getApplicationContext()).arrCart.size()==0){Utility.showDialogwelcome( parent, "No items in the cart" );
				}else {
					Utility.replaceFragment(new CartList(), R.id.flContent, parent.fragmentManager, true);
				}


			}
		});



		Bundle b = this.getArguments();
		String url="";

		// Builds the query suffix. A logged-in "reatiler_login" user gets "<userid>&is_bda=0", any
		// other logged-in type gets "&is_bda=1", and logged-out users get "0".
		if(((NorriBex) parent.getApplicationContext()).session.isLoggedin())
		{

			String userid = ((NorriBex) parent.getApplicationContext()).session.getUserid();

			if(((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login"))
			{
				url = userid + "&is_bda=0";
			}
			else
			{
				url = userid + "&is_bda=1";
			}

		}
		else
		{
			url="0";
		}
		// The request runs on the calling thread, and the adapter reads arrProducts without a null
		// check.
		arrProducts = HttpURLUtility.getRequestArray(Config.getOfferProduct + Config.LIMIT + url);
		// Must run before the adapter is set, because the adapter and ProductDetails read
		// "actualQty", which only this first pass with true creates.
		checkCartItemQty(true, 0);


		gridView.setAdapter(new ImageAdapter(getActivity()
				.getApplicationContext()));
		gridView.setEnabled(true);

		// With no arguments the total stays as the cart total. Otherwise a missing key defaults to
		// "0". Example: cart 150.0 with argument "20" shows 170.0.
		if (b == null)
			TotalMrpProductDetails = "";
		else {

			TotalMrpProductDetails = b.getString("TotalMrpProductDetails", "0");
			String newTotal = "" + (Double.parseDouble(checkoutAmount)
					+ Double.parseDouble(TotalMrpProductDetails));
			parent.txtAmount.setText("₹ " + newTotal);
			parent.txtAmount.setText(Utility.DecimalFormat( Double.parseDouble( newTotal ) ) );
		}


		Utility.hideCircularMenu(parent,view);
		return view;

		
		}

	/**
	 * Adds four labels, each with an empty second value, in a fixed order: brand, snack type,
	 * descending price, margin.
	 */
	private void prepareSortData() {

		Sort sortData = new Sort(getResources().getString(R.string.sortyByBrand), "");
		sortList.add(sortData);

		sortData = new Sort(getResources().getString(R.string.sortyBySanckType), "");
		sortList.add(sortData);

		sortData = new Sort(getResources().getString(R.string.sortyByDescendingPrice), "");
		sortList.add(sortData);

		sortData = new Sort(getResources().getString(R.string.sortyByMargin), "");
		sortList.add(sortData);

	}


	/**
	 * Uses reflection on the private field "mSelectorWheelPaint" to recolor the wheel paint and
	 * the picker's inner EditText. It returns true at the first EditText child where this works,
	 * and false if there is none or reflection fails, since all three exceptions are swallowed.
	 */
	public boolean setNumberPickerTextColor(final NumberPicker numberPicker, final int color) {
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					final Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
					((EditText) child).setTextColor(color);
					numberPicker.invalidate();
					return true;
				} catch (final NoSuchFieldException e) {
				} catch (final IllegalAccessException e) {
				} catch (final IllegalArgumentException e) {
				}
			}
		}
		return false;
	}

	/**
	 * Replaces the private "mSelectionDivider" drawable through reflection. The body does not use
	 * the loop index, so it repeats the same assignment once per child, and nothing changes if the
	 * picker has no children.
	 */
	private void setNumberPickerDividerColour(NumberPicker number_picker)
	{
		final int count = number_picker.getChildCount();
		for (int i = 0; i < count; i++) {
			try {
				Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
				dividerField.setAccessible(true);
				ColorDrawable colorDrawable = new ColorDrawable(this.getContext().getResources().getColor(R.color.arrows));
				dividerField.set(number_picker,colorDrawable);
				number_picker.invalidate();
			}
			catch(NoSuchFieldException e){}
			catch(IllegalAccessException e){}
			catch(IllegalArgumentException e){}
		}
	}

/**
 * For every product whose "entity_id" matches a cart item's productId, sets "qty" to actualQty
 * minus (cart qty plus selectedQuantity). Example: actualQty 12, cart qty 3, selected 0 gives
 * "9.0". The result is true when at least one product matched a cart item.
 */
public boolean checkCartItemQty(boolean isSetActualQty, double selectedQuantity) {
		boolean isAllQtyZero = false;
		try {
			for (int i = 0; i < arrProducts.length(); i++) {

				// Only the first pass copies the server's "qty" into "actualQty", stored as a
				// string like "12.0". Later passes recompute from that saved stock rather than
				// from the already reduced "qty".
				if (isSetActualQty) {
					double actualQty = Double.parseDouble(arrProducts
							.getJSONObject(i).getString("qty"));
					arrProducts.getJSONObject(i).put("actualQty", actualQty+"");
				}

				for (int j = 0; j < ((NorriBex) parent.getApplication()).arrCart
						.size(); j++) {
					// The int productId is turned into a string to match the JSON "entity_id". A
					// product missing from the cart keeps whatever "qty" it already has.
					if (((""+((NorriBex) parent.getApplication()).arrCart.get(j).productId).equals(arrProducts.getJSONObject(i).getString("entity_id")))) {

						double actualQty = Double.parseDouble(arrProducts.getJSONObject(i).getString("actualQty"));
						double cartItemQty = ((NorriBex) parent.getApplication()).arrCart.get(j).qty;
						
						double newQty = actualQty - (cartItemQty + selectedQuantity);
						
						
						// Stored as a string here but as a double in the cart item's productJSON
						// on the next line.
						arrProducts.getJSONObject(i).put("qty", "" +newQty );
						isAllQtyZero = true;
						((NorriBex) parent.getApplication()).arrCart.get(j).productJSON.put("qty", newQty);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing "qty" key or a non-numeric value, ends the whole loop
			// early and returns the flag as set so far.
			Log.e("Exception :: ", e.getMessage());
		}
		return isAllQtyZero;
	}

	/**
	 * Binds one grid row per arrProducts entry. Each getView call attaches new listeners that
	 * capture that row's position and views.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * Counts the shared array directly, so it needs arrProducts to be non-null whenever the
		 * grid asks for a count.
		 */
		public int getCount() {
			return arrProducts.length();
		}

		public Object getItem(int position) {
			try {
				return arrProducts.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup group) {

			// Reuses the recycled row when present. Every view below is looked up again and every
			// listener replaced, so no state from the previous position carries over except
			// visibility left by a failed lookup.
			if (convertView == null) {

				LayoutInflater li = LayoutInflater.from(mContext);
				convertView = li.inflate(R.layout.product_list_sublist, null);
			}

			final ImageView imgSnacks = (ImageView) convertView.findViewById(R.id.imgSnacks);
			imgSnacks.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// np, txtProductName, product_out_of_stock_text_color and express are fragment fields.
			// After each bind they point at the most recently bound row's views.
			np = (NumberPicker)convertView.findViewById(R.id.numberPicker1);
			setNumberPickerDividerColour(np);


			txtProdName = (TextView) convertView.findViewById(R.id.txtProdName);
			setNumberPickerTextColor(np, getContext().getResources().getColor(R.color.blackColor));
			// The picker is limited to 0–100 and does not wrap. Changing it writes the value into
			// the row's entry box as the amount to add; "qty" stays the stock.
			np.setMinValue(0);
			np.setMaxValue(100);
			np.setWrapSelectorWheel(false);
			np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					((EditText) ((View) picker.getParent()).findViewById(R.id.integer_number1)).setText("" + newVal);
				}
			});

			product_out_of_stock_text_color = convertView.findViewById(R.id.product_out_of_stock_text_color);
			express=convertView.findViewById(R.id.expressdelivery);
			Button btnAdd = (Button)convertView.findViewById(R.id.btnAdd);
			Button btnIncrement = (Button)convertView.findViewById(R.id.increase);
			Button btnDecrement = (Button)convertView.findViewById(R.id.decrease);
			LinearLayout flLeftMenu = (LinearLayout) convertView.findViewById(R.id.flLeftMenu);
			final TextView notifyText =(TextView)convertView.findViewById(R.id.notify_text);
			final EditText txt_integer_number1 = (EditText) convertView.findViewById(R.id.integer_number1);
			// Adds one to the entry box. Text that is not an integer, such as "" or "2.5", resets
			// it to 1.
			btnIncrement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {
						int textValue = Integer.parseInt(txt_integer_number1.getText().toString());
						textValue++;
						txt_integer_number1.setText( textValue + "" );
					} catch (Exception ex ) {
						txt_integer_number1.setText( 1 + "" );
						Log.e( "Error : ", ex.toString() );
					}


				}
			});

			// Negative text becomes "0", positive text drops by one, "0" stays, and unparseable
			// text becomes "0", so the box never goes below zero.
			btnDecrement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					try {
						if(Integer.parseInt( txt_integer_number1.getText().toString() ) < 0) {
							txt_integer_number1.setText( "0" );
						}
						if(Integer.parseInt( txt_integer_number1.getText().toString() ) > 0) {
							int textValue = Integer.parseInt( txt_integer_number1.getText().toString() );
							textValue--;
							txt_integer_number1.setText( textValue + "" );
						}
					} catch (Exception ex ) {
						txt_integer_number1.setText( "0" );
						Log.e( "Error : ", ex.toString() );
					}
				}
			});

			// Adding needs a logged-in session. The stock check uses "qty", which already has the
			// cart quantity taken out.
			btnAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!((NorriBex) getActivity().getApplication()).session.isLoggedin())
					{
						Toast.makeText(parent,"Please login to add item into cart.", Toast.LENGTH_SHORT).show();
					}
					else
					{
						try {

							double actuQty = Double.parseDouble(arrProducts
									.getJSONObject(position).getString("qty"));
							double selectedQty = Double
									.parseDouble(txt_integer_number1.getText().toString());

							// Example: "qty" 9.0 with 10 entered gives "Stock not available", and
							// so does any entry when less than 1 unit remains.
							if (actuQty < 1 || selectedQty > actuQty) {
								Toast.makeText(getActivity(),
										"Stock not available", Toast.LENGTH_LONG).show();
							} else {
								String quantityString = txt_integer_number1.getText().toString();
								// If no product matched a cart item, this row's "qty" is reduced
								// straight from "actualQty". Example: 12 in stock and 2 entered
								// gives "10.0".
								boolean isQtyZero = checkCartItemQty(
										false, 0);
								if (!isQtyZero) {
									double qty = Double.parseDouble(arrProducts
											.getJSONObject(position).getString(
													"actualQty"));
									arrProducts.getJSONObject(position).put("qty",
											""+(qty - selectedQty));

								}


								selectedQuantity = selectedQty;
								// An entry of zero passes the stock check but is rejected here,
								// and the box is still reset to "0" below.
								if (selectedQuantity == 0) {
									Toast.makeText(getActivity(),
											"Please select atleast 1 Item",
											Toast.LENGTH_LONG).show();
								} else {
									try {
										CartItem item = new CartItem();
										JSONObject prodObj = arrProducts
												.getJSONObject(position);
										item.productId = Integer.parseInt(prodObj
												.getString("entity_id"));
										item.ezeePrice = Double.parseDouble(prodObj
												.getString("final_price_with_tax"));
										item.price = Double
												.parseDouble(prodObj
														.getString("regular_price_with_tax"));



										// A missing margin or the literal string "null" counts as
										// 0. Otherwise it is rounded, so "12.6" becomes 13.
										if (!prodObj.has("margin")) {
											item.margin = 0;
										} else if ("null".equals(prodObj.getString("margin"))) {
											item.margin = 0;
										} else {
											item.margin = (int) Math.round(Double.parseDouble(prodObj
													.getString("margin")));
										}

										// Parsed as an int, so a decimal entry like "2.5" throws,
										// and the outer catch only logs it.
										item.qty = Integer.parseInt(quantityString);

										item.productJSON = prodObj;
										// Example: quantity 2 at final price 45.5 gives a total of
										// 91.0, and MRP total uses the regular price the same way.
										item.total = item.qty * item.ezeePrice;
										item.totalMRP = item.qty * item.price;

										boolean add = true;
										if (((NorriBex) getActivity()
												.getApplication()).arrCart.size() > 0) {
											for (int i = 0; i < ((NorriBex) getActivity()
													.getApplication()).arrCart.size(); i++) {
												// An existing entry for the same product is merged.
												// Example: cart qty 3 plus 2 becomes 5, and its
												// totals are recomputed from 5 using this item's
												// prices.
												if (((NorriBex) getActivity()
														.getApplication()).arrCart.get(i).productId == item.productId) {
													add = false;
													int upQty = (int) ((NorriBex) getActivity()
															.getApplication()).arrCart.get(i).qty;
													((NorriBex) getActivity()
															.getApplication()).arrCart.get(i).qty = upQty
															+ item.qty;
													int newQty = (int) ((NorriBex) getActivity()
															.getApplication()).arrCart
															.get(i).qty;
													((NorriBex) getActivity()
															.getApplication()).arrCart
															.get(i).total = newQty
															* item.ezeePrice;
													((NorriBex) getActivity()
															.getApplication()).arrCart
															.get(i).totalMRP = newQty
															* item.price;

												}
											}
										}

										if (add)
											((NorriBex) getActivity()
													.getApplication()).arrCart.add(item);
										// Recomputes "qty" for every product in the cart now that
										// arrCart includes this addition.
										checkCartItemQty(false, 0);

										Double checkoutAmount = Double
												.valueOf(""
														+ Utility
														.getCartTotal(((NorriBex) getActivity()
																.getApplication()).arrCart));
										// Rounds the total to three decimals half-up before
										// formatting. Example: 91.0005 becomes 91.001.
										BigDecimal bd = new BigDecimal(checkoutAmount);
										checkoutAmount = bd.setScale(3,
												BigDecimal.ROUND_HALF_UP).doubleValue();
										parent.txtAmount.setText(Utility.DecimalFormat( checkoutAmount ) );

										Toast.makeText(getActivity(),
												"Product Added to Cart",
												Toast.LENGTH_SHORT).show();
										// The badge shows the number of distinct cart entries, not
										// the sum of their quantities.
										parent.notify_text.setText(""
												+ ((NorriBex) getActivity()
												.getApplication()).arrCart.size());

										if (((NorriBex) parent
												.getApplication()).arrCart.size() > 0)
											parent.llNotifications
													.setVisibility(View.VISIBLE);
										else
											parent.llNotifications
													.setVisibility(View.GONE);
										if (((NorriBex) getActivity()
												.getApplication()).session
												.isLoggedin()) {
											// Only users whose login type is not "bda_login" have
											// the addition posted to the server.
											if (!((NorriBex) parent
													.getApplicationContext()).session
													.getLogin_type().equals(
															"bda_login")) {
												JSONObject params = new JSONObject();

												params.put(
														"product_id",
														prodObj.getString("entity_id"));
												params.put("quantity",
														quantityString);
												params.put("customer_id",
														((NorriBex) getActivity()
																.getApplication()).session
																.getUserid());



												// postData returns the response synchronously. If
												// "message" is missing, the JSONException is caught
												// below after the local cart has already changed.
												JSONTask jsonTask = new JSONTask(
														Config.addToCartItems,
														params, getContext());
												JSONObject jsonObject = (JSONObject) jsonTask
														.postData();
												String message = jsonObject
														.get("message").toString();

												message.contains("Products Added To Cart");

											}
										}

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// Runs whenever the stock check passed, including the
								// zero-quantity case, but not when an exception reached the outer
								// catch.
								txt_integer_number1.setText("0");

							}
						} catch (Exception ex) {
							Log.d("Tag", "Error***" + ex);
						}
					}

				}
			});


			try {

				// The offer label shows only for a non-empty value that is not the literal "null".
				// The fragment's offer field keeps the most recently bound row's value.
				if(arrProducts.getJSONObject(position).getString("offer_type").length()>0&& !arrProducts.getJSONObject(position).getString("offer_type").equals("null"))
				{
					notifyText.setVisibility(View.VISIBLE);
					notifyText.setText(arrProducts.getJSONObject(position).getString("offer_type"));
					offer = arrProducts.getJSONObject(position).getString("offer_type");
				}else
				{ 
					notifyText.setVisibility(View.GONE);
					notifyText.setText(arrProducts.getJSONObject(position).getString("offer_type"));
					offer = "";
				}
			} catch ( Exception ex ) {
				Log.d("Tag", "Error***" + ex);
				ex.printStackTrace();
			}
			try {


				// The express icon shows only when "expressdelivery" is exactly "1".
				if (arrProducts.getJSONObject(position).getString("expressdelivery").equals("1"))
				{
					express.setVisibility(View.VISIBLE);
				}else{
					express.setVisibility(View.GONE);
				}

			} catch ( Exception ex ) {
				Log.d("Tag", "Error***" + ex);
				ex.printStackTrace();
			}

			try {
				double  selectedQty = Double.parseDouble(arrProducts.getJSONObject(position).get("qty").toString());

				// The out-of-stock label is hidden only when "is_in_stock" is not "0" and the
				// reduced "qty" is above zero. Example: adding all 12 units leaves "0.0" and shows
				// the label.
				if(!arrProducts.getJSONObject(position).getString("is_in_stock").equals("0") && !(selectedQty <= 0)){
					product_out_of_stock_text_color.setVisibility(View.GONE);
				}
				else {
					product_out_of_stock_text_color.setVisibility(View.VISIBLE);

				}

			} catch ( Exception ex ) {
				Log.d("Tag", "Error***" + ex);
				ex.printStackTrace();
			}


			try {
				String imageUrl = arrProducts.getJSONObject(position).getString("image_url");
				// Picasso shows the default drawable while loading and on failure.
				Picasso.with(mContext)
						.load(imageUrl)
						.placeholder(R.drawable.defaults)
						.fit().centerInside()
						.error(R.drawable.defaults)
						.into(imgSnacks);
			} catch ( Exception ex ) {

				Log.d("Tag", "Error***" + ex);
				ex.printStackTrace();
			}

			final TextView txtProductName = (TextView) convertView
					.findViewById(R.id.txtProductName);

			try {
				txtProductName.setText(arrProducts.getJSONObject(position)
						.getString("name"));
				String productNameFinal = arrProducts.getJSONObject(position).getString("name").replaceFirst("\\([^\\))+\\)]", "").trim();

				String productName = arrProducts.getJSONObject(position).getString("name");
			} catch (JSONException e) {

			}
			final TextView txtProductWeight = (TextView) convertView
					.findViewById(R.id.txtProductWeight);

			final TextView txtMrpValue = (TextView) convertView
					.findViewById(R.id.txtMrpValue);

			try {
				arrProducts.getJSONObject(position).getString("regular_price_with_tax");


				txtMrpValue.setText(Utility.DecimalFormat( Double.parseDouble( arrProducts.getJSONObject(position).getString("regular_price_with_tax") ) ) );
			} catch (JSONException e) {
				e.printStackTrace();

			}


			final TextView txtPriceValue = (TextView) convertView
					.findViewById(R.id.txtPriceValue);


			try {
				arrProducts.getJSONObject(position).getString(
						"final_price_with_tax");
				txtPriceValue.setText(Utility.DecimalFormat( Double.parseDouble( arrProducts.getJSONObject(position).getString("final_price_with_tax")  ) ) );
			} catch (JSONException e) {
				e.printStackTrace();

			}

			final TextView txtMarValue = (TextView) convertView
					.findViewById(R.id.txtMarValue);

			try {

				// Uses the server margin with a "%" suffix when present. Otherwise it derives one
				// from the regular and final prices through Utility.getMargin.
				if (arrProducts.getJSONObject(position).has("margin")
						&& !"null".equals(arrProducts.getJSONObject(position).getString(
								"margin"))) {
					txtMarValue.setText(arrProducts.getJSONObject(position)
							.getString("margin") + "%");
				} else {

					txtMarValue.setText(Utility.getMargin(arrProducts
							.getJSONObject(position).getString(
									"regular_price_with_tax"), arrProducts
							.getJSONObject(position).getString(
									"final_price_with_tax"))
							+ "%");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Opens ProductDetails as a dialog with the row's displayed texts and raw JSON.
			// "actualQty" exists only because onCreateView ran checkCartItemQty(true, 0).
			imgSnacks.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					JSONObject obj = null;
					try {
						obj = arrProducts.getJSONObject(position);
					} catch (JSONException e) {
						e.printStackTrace();
						obj = null;
					}

					try {
						ProductDetails pd = new ProductDetails();
						Bundle args = new Bundle();
						args.putString("name", txtProductName.getText()
								.toString());
						args.putString("weight", txtProductWeight.getText()
								.toString());
						args.putString("mrp", txtMrpValue.getText().toString());
						args.putString("price", txtPriceValue.getText()
								.toString());
						args.putString("mar", txtMarValue.getText().toString());
						args.putString("actualQty", obj.getString("actualQty"));
						args.putInt("position",position);

						try {
							args.putString("offer", obj.get("offer_type").toString());
						}catch (JSONException e){
							e.printStackTrace();
						}
						args.putString("expressdelivery", obj.optString("expressdelivery"));
						args.putString("is_in_stock", obj.optString("is_in_stock"));


						args.putString("ProductJson", obj.toString());
						args
								.putString(
										"id",
										arrProducts
												.getJSONObject(position)
												.getString("entity_id"));
						args.putString("img", arrProducts.getJSONObject(
								position).getString("image_url"));
						pd.setArguments(args);
						pd.show(getFragmentManager(), "zbutton");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			return convertView;
		}
	}



}
