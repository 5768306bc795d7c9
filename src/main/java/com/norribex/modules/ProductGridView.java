/*
 * Shows the products of the session's current child category as a grid and lets a logged-in user
 * add chosen quantities to the cart list `arrCart` held by the `NorriBex` application object.
 * `onCreateView` wires up the header and cart buttons. It then either reuses `arrProducts` or
 * calls `getProducts`, whose callback seeds every product's "actualQty" through `checkCartItemQty`
 * before installing `ImageAdapter`. Each cell's add button checks the request against the row's
 * "qty" and merges it into the cart. It then recomputes "qty" as "actualQty" minus the cart
 * quantity, refreshes the header total and badge, and for some login types posts the item to the
 * server. `arrProducts` is shared by the fragment, the adapter and `checkCartItemQty`, so
 * "actualQty" must exist before any add or details tap.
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
import android.widget.ImageButton;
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
import com.norribex.io.ProductAsync;
import com.norribex.main.NorriBex;
import com.norribex.main.HomeActivity;
import com.norribex.models.CartItem;
import com.norribex.util.Config;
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

public class ProductGridView extends Fragment {
	/**
	 * The product-cell fields below (`product_out_of_stock_text_color`, `express`, `np`) are
	 * reassigned on every `getView` call, so between calls they point at the most recently bound
	 * cell.
	 */
	MyGrid gridView;
	ImageView cartBtn;
	Button product_out_of_stock_text_color;
	CollapsingToolbarLayout collapsing_container;
	CoordinatorLayout mRootLayout;
	TextView txtProdName, txtcheck;
	EditText txtsearch;
	String categoryId = "";
	JSONObject jsonObject = null;
	/**
	 * Product rows as JSON objects. Code reads "entity_id", "qty", "actualQty", the price fields,
	 * "margin", "offer_type", "expressdelivery", "is_in_stock", "image_url" and "name" from them,
	 * and writes "qty" and "actualQty" back.
	 */
	JSONArray arrProducts = null, tempProdcuts = null;
	ImageView express;
	Toolbar toolbar;
	NumberPicker np;
	View view;
	HomeActivity parent;
	Bundle bundle;
	/**
	 * Holds the quantity of the last add attempt that passed the stock check.
	 */
	double selectedQty;
	ImageButton btnsnackbar;
	private ProgressBar spinner;
	List<Sort> sortList = new ArrayList<Sort>();
	RecyclerView recyclerView;
	BottomSheetAdapter mAdapter;
	FloatingActionButton actionButton;
	SubActionButton button1,button2,button3;
	/**
	 * Extra amount taken from the fragment arguments and added to the displayed cart total.
	 */
	String TotalMrpProductDetails = "";
	int counter = 0;

	String offer = "";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pan mode moves the window to keep the focused field visible instead of resizing the
		// layout when the keyboard opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The cast requires the host activity to be a `HomeActivity`; any other host throws
		// `ClassCastException` here.
		parent = (HomeActivity) getActivity();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.product_list, null);

		toolbar = (Toolbar) view.findViewById(R.id.technique_four_toolbar);
		collapsing_container = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_container);
		mRootLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

		// The shared header is switched to search mode: search bar and voice button shown, heading
		// hidden, and any leftover search text cleared.
		Utility.toolbar(parent,this);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		parent.searchBar.setVisibility(View.VISIBLE);
		parent.search_voice_btn.setVisibility(View.VISIBLE);
		parent.txtHeading.setVisibility(View.GONE);

		if(parent.searchBar.getText().length()!=0){
			parent.searchBar.setText("");
			parent.searchBar.clearFocus();
		}

		// If the session category has no "entity_id", the exception is printed and `categoryId`
		// keeps its empty default.
		try {
			categoryId = parent.SESSION_CURRENT_CHILD_CATEGORY.getString("entity_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		gridView = (MyGrid) view.findViewById(R.id.grid_view);
		// The activity's `txtAmount` is rebound to this layout's view, so later writes to
		// `parent.txtAmount`, here or elsewhere, land in this screen.
		parent.txtAmount = (TextView) view.findViewById(R.id.txtAmount);
		txtsearch = (EditText) view.findViewById(R.id.txtSearch);

		final ImageView banner = (ImageView) view.findViewById(R.id.imageView1);

		try {
			Picasso.with(parent).load(parent.SESSION_CURRENT_CHILD_CATEGORY.getString("image"))
					.placeholder(R.drawable.topbg1).fit()
					.centerInside().error(R.drawable.topbg1)
					.into(banner);
		} catch (Exception e){
			e.printStackTrace();
		}

		cartBtn = (ImageView) view.findViewById(R.id.cartPressed);

		txtcheck = (TextView) view.findViewById(R.id.txtcheck);
		btnsnackbar = (ImageButton) view.findViewById(R.id.btnsnackbar);

		txtProdName = (TextView) view.findViewById(R.id.txtProdName);

		String cartTotal = ""
				+ Utility.getCartTotal(((NorriBex)getActivity()
				.getApplication()).arrCart);


		// The plain rupee text is replaced at once by the formatted value, so only the
		// `DecimalFormat` output stays visible.
		parent.txtAmount.setText("\u20B9 " + cartTotal);

			parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(cartTotal)));


		/********* Dialog *********/

		final Dialog mBottomSheetDialog = new Dialog (getActivity());
		// Android requires `requestFeature` to run before `setContentView`, so this order must be
		// kept.
		mBottomSheetDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mBottomSheetDialog.setContentView(R.layout.bottom_sheet1);
		mBottomSheetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);

		/********* Recyclerview *********/

		recyclerView = (RecyclerView) mBottomSheetDialog.findViewById(R.id.recycler_view);

		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);

		// Adds four sort labels from string resources, each with an empty value, to `sortList`.
		prepareSortData();

		mBottomSheetDialog.setCanceledOnTouchOutside(true);

		// Whole-cell clicks do nothing; each cell handles its own image, add and quantity buttons.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

			}
		});

		// The cart icon and the checkout text behave the same: an empty cart shows a message,
		// otherwise `CartList` replaces the content frame.
		cartBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((NorriBex) parent.getApplicationContext()).arrCart.size() == 0) {
					Utility.showDialogwelcome(parent, "No items in the cart");
				} else {
					Utility.replaceFragment(new CartList(), R.id.flContent, parent.fragmentManager, true);

				}
			}
		});

		txtcheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (((NorriBex) parent.getApplicationContext()).arrCart.size() == 0) {
					Utility.showDialogwelcome(parent, "No items in the cart");
				} else {
					Utility.replaceFragment(new CartList(), R.id.flContent, parent.fragmentManager, true);

				}
			}
		});

		btnsnackbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.showZbuttonDialog(parent, "Gridview");
			}
		});


		// This local bundle hides the field of the same name, so only the arguments of this call
		// are used below.
		Bundle bundle = getArguments();


		// Fragment fields outlive the view, so when only the view is rebuilt the earlier product
		// list is reused without a new fetch.
		if (arrProducts != null && arrProducts.length() > 0) {

			gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
			gridView.setEnabled(true);
			bundle = null;

		} else {
			try {
				// With a "sortBy" argument, its value is appended to the category id and sent as
				// the category key, while the `sortBy` parameter stays empty.
				if(bundle==null)
				getProducts("", categoryId);
				else
				getProducts("", categoryId+bundle.get("sortBy"));
					// This statement follows the if/else, so it runs after either fetch call. As a
					// result, the TotalMrpProductDetails branch below is taken only when the fetch
					// throws.
					bundle = null;
			} catch (Exception e) {
				Log.e("Error:", e.toString());
			}
		}
		if(bundle==null)
		{
			TotalMrpProductDetails = "";
		}
		else {
			// A missing key defaults to "0"; for example, a cart total of 100.0 plus "50" gives
			// "150.0" before formatting.
			TotalMrpProductDetails = bundle.getString("TotalMrpProductDetails", "0");
			String cartTotalSub = "" + (Double.parseDouble(cartTotal) + Double.parseDouble(TotalMrpProductDetails));

			parent.txtAmount.setText("\u20B9 " + cartTotalSub);

			parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(cartTotalSub)));
		}
		try {
			txtProdName.setText(parent.SESSION_CURRENT_CHILD_CATEGORY.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Utility.hideCircularMenu(parent,view);

		return view;
	}

	/**
	 * The user id sent with the request is "0" for guests. A logged-in user gets their id plus
	 * "&is_bda=0" when the login type is exactly "reatiler_login", otherwise "&is_bda=1"; for
	 * example, "42&is_bda=0".
	 */
	public void getProducts(String sortBy, String categoryKey) {

		String userId = "0";

		if (((NorriBex) parent.getApplicationContext()).session.isLoggedin()) {

			userId = ((NorriBex) parent.getApplicationContext()).session.getUserid();

			String logintype=(((NorriBex) parent.getApplicationContext()).session.getLogin_type());
			if(logintype.equals("reatiler_login")){
				userId=userId+"&is_bda=0";
			}
			else {
				userId=userId+"&is_bda=1";
			}
		}

		new ProductAsync(categoryKey, sortBy, parent.getApplicationContext()) {

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// If the fragment was detached before the result arrived, `getActivity()` returns
				// null and the resulting exception is caught and printed.
				try {
					// Calling checkCartItemQty(true, 0) before building the adapter copies every
					// "qty" into "actualQty", which the add button and the details dialog read later.
					arrProducts = products;
					checkCartItemQty(true, 0);
					gridView.setAdapter(new ImageAdapter(getActivity().getApplicationContext()));
					gridView.setEnabled(true);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}.execute(userId);
	}

	private void prepareSortData()
	{
		Sort sort = new Sort(getResources().getString(R.string.sortyByBrand),"");
		sortList.add(sort);

		sort = new Sort(getResources().getString(R.string.sortyBySanckType),"");
		sortList.add(sort);

		sort = new Sort(getResources().getString(R.string.sortyByDescendingPrice),"");
		sortList.add(sort);

		sort = new Sort(getResources().getString(R.string.sortyByMargin),"");
		sortList.add(sort);


	}


	public void onBackPressed() {
	}

	/**
	 * Reads `arrProducts` live on every call, so quantity changes made by the add button show the
	 * next time a cell is bound.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// Requires `arrProducts` to be non-null; the adapter is only installed after it has
			// been assigned.
			return arrProducts.length();
		}

		public Object getItem(int position) {
			JSONObject jsonObject = null;
			try {
				// Returns null when the row cannot be read, for example when the position is out
				// of range.
				jsonObject = arrProducts.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup group) {
			View gridView;
			// A recycled cell is reused as is; every listener and value below is set again so that
			// nothing carries over from its previous row.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				gridView = inflater.inflate(R.layout.product_list_grid, null);
			} else {
				gridView = convertView;
			}
			final ImageView snackImage = (ImageView) gridView.findViewById(R.id.imgSnacks);
			snackImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

			product_out_of_stock_text_color = (Button) gridView.findViewById(R.id.product_out_of_stock_text_color);
			express = (ImageView) gridView.findViewById(R.id.expressdelivery);
			np = (NumberPicker) gridView.findViewById(R.id.numberPicker1);

			// Both picker styling helpers use reflection and fail silently, leaving the default
			// look.
			setNumberPickerDividerColour(np);

			txtProdName = (TextView) gridView.findViewById(R.id.txtProdName);
			setNumberPickerTextColor(np,getResources().getColor(R.color.blackColor));



			// The picker spans 0 to 100 and stops at the ends instead of wrapping from 100 back to
			// 0.
			np.setMinValue(0);
			np.setMaxValue(100);
			np.setWrapSelectorWheel(false);
			np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// The picked value is the amount to add, in the row's entry box.
					((EditText) ((View) picker.getParent()).findViewById(R.id.integer_number1)).setText("" + newVal);
				}

			});

			final Button button = (Button) gridView.findViewById(R.id.btnAdd);
			Button increase = (Button) gridView.findViewById(R.id.increase);
			Button decrease = (Button) gridView.findViewById(R.id.decrease);
			LinearLayout pricemrpDetails = (LinearLayout) gridView.findViewById(R.id.flLeftMenu);

			final TextView notifyText = (TextView) gridView.findViewById(R.id.notify_text);

			final EditText txt_integer_number;
			txt_integer_number = (EditText) gridView.findViewById(R.id.integer_number1);

			increase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					try {

						// "3" becomes "4"; empty or non-numeric text throws, and the box is reset
						// to "1".
						int val = 1 + Integer.parseInt(txt_integer_number.getText().toString());
						txt_integer_number.setText("" + val);

					} catch (Exception e) {
						txt_integer_number.setText(1 + "");
						Log.e("Error : ", e.toString());
					}

				}
			});


			decrease.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// A negative value is first reset to "0", and the next check then leaves
						// it there. "0" also stays "0", so the box never goes below zero through
						// this button; non-numeric text becomes "0".
						if (Integer.parseInt(txt_integer_number.getText().toString()) < 0) {
							txt_integer_number.setText("0");
						}
						if (Integer.parseInt(txt_integer_number.getText().toString()) > 0) {
							int val = Integer.parseInt(txt_integer_number.getText().toString()) - 1;
							txt_integer_number.setText("" + val);
						}

					} catch (Exception e) {
						txt_integer_number.setText("0");
						Log.e("Error : ", e.toString());
					}

				}
			});

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Guests only get a toast; nothing is checked or added.
					if (!((NorriBex) getActivity().getApplication()).session.isLoggedin()) {
						Toast.makeText(parent, "Please login to add item into cart.", Toast.LENGTH_SHORT).show();
					} else {
						try {
							// A non-numeric entry box makes `parseDouble` throw, and the outer
							// handler only logs it. A request passes when the row's "qty" is at
							// least 1 and not below the request; for example, "qty" 5 with request
							// 6 is rejected.
							double available_quantity = Double.parseDouble(arrProducts.getJSONObject(position).getString("qty"));
							double getquantity = Double.parseDouble(txt_integer_number.getText().toString());

							if (available_quantity < 1 || getquantity > available_quantity) {
								Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();
							} else {
								String quantity = txt_integer_number.getText().toString();

								// This runs before the item is added to the cart, so products
								// already in the cart are reduced by their cart quantity only; the
								// call after the add takes the requested amount off this row. If
								// nothing in the list is in the cart, only this row's "qty" is
								// reduced from its "actualQty".
								boolean updateProductQty = checkCartItemQty(false, 0);

								if (!updateProductQty) {
									double updatedQty = Double.parseDouble(arrProducts.getJSONObject(position).getString("actualQty")) - getquantity;
									arrProducts.getJSONObject(position).put("qty",updatedQty+"");
								}


								selectedQty = getquantity;

								if (selectedQty == 0) {

									Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();

								} else {
									try {
										CartItem cartItem = new CartItem();
										JSONObject jsonObject = arrProducts.getJSONObject(position);

										// "entity_id" must parse as an int, and both prices must
										// be numeric, or `parseInt`/`parseDouble` throws and the
										// outer handler logs it.
										cartItem.productId = Integer.parseInt(jsonObject.getString("entity_id"));
										cartItem.ezeePrice = Double.parseDouble(jsonObject.getString("final_price_with_tax"));
										cartItem.price = Double.parseDouble(jsonObject.getString("regular_price_with_tax"));
										// A missing margin, or one stored as JSON null (which
										// getString returns as "null"), is counted as 0. A
										// decimal margin is rounded to a whole number.
										if (!jsonObject.has("margin")) {

											cartItem.margin = 0;

										} else if ("null".equals(jsonObject.getString("margin"))) {

											cartItem.margin = 0;

										} else {

											// For example, a margin of "12.5" is stored as 13,
											// while the cell's label shows the raw "12.5%".
											cartItem.margin = (int) Math.round(Double.parseDouble(jsonObject.getString("margin")));
										}
										// The entered quantity must be a whole number here; "2.5"
										// passes the earlier `parseDouble` but `parseInt` throws
										// `NumberFormatException`, which reaches the outer
										// handler.
										cartItem.qty = Integer.parseInt(quantity);
										cartItem.productJSON = jsonObject;
										// For example, 3 units at `ezeePrice` 40.0 and `price`
										// 50.0 give `total` 120.0 and `totalMRP` 150.0.
										cartItem.total = cartItem.qty * cartItem.ezeePrice;
										cartItem.totalMRP = cartItem.qty * cartItem.price;

										boolean sameProduct = false;

										// Every existing cart entry with the same `productId` has
										// the new amount added and both totals recomputed at the
										// current prices. For example, qty 2 plus 3 gives 5, and 5
										// × 40.0 = 200.0. The loop does not stop at the first
										// match.
										if (((NorriBex) getActivity().getApplication()).arrCart.size() > 0) {
											for (int i = 0; i < ((NorriBex) getActivity().getApplication()).arrCart.size(); i++) {
												if (((NorriBex) getActivity().getApplication()).arrCart.get(i).productId == cartItem.productId) {

													sameProduct = true;
													int qty = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty + cartItem.qty;
													((NorriBex) getActivity().getApplication()).arrCart.get(i).qty = qty;
													qty = ((NorriBex) getActivity().getApplication()).arrCart.get(i).qty;
													double total = qty * cartItem.ezeePrice;
													((NorriBex) getActivity().getApplication()).arrCart.get(i).total = total;
													((NorriBex) getActivity().getApplication()).arrCart.get(i).totalMRP = qty * cartItem.price;

												}
											}
										}
										if (!sameProduct) {
											((NorriBex) getActivity().getApplication()).arrCart.add(cartItem);
										}
										// With the item now in the cart, each listed product in
										// the cart gets "qty" = "actualQty" − cart qty; for
										// example, 10 − 5 gives "5.0".
										checkCartItemQty(false, 0);



										String cartTotal = "" + Utility.getCartTotal(((NorriBex) getActivity().getApplication()).arrCart);

										// `BigDecimal` rounds the total half-up to three decimals;
										// for example, 99.99951 becomes 100.0 before formatting.
										Double newDouble = new Double(Double.parseDouble(cartTotal));
										BigDecimal bigDecimal = new BigDecimal(newDouble);
										bigDecimal = bigDecimal.setScale(3, BigDecimal.ROUND_HALF_UP);
										newDouble = bigDecimal.doubleValue();

										parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(newDouble.toString())));

										Toast.makeText(getActivity(), "Product Added to Cart", Toast.LENGTH_SHORT).show();

										// The badge counts distinct cart entries, not units, so
										// adding more of a product already in the cart leaves it
										// unchanged.
										parent.notify_text.setText(((NorriBex) getActivity().getApplication()).arrCart.size() + "");
										if (((NorriBex) parent.getApplication()).arrCart.size() > 0) {
											parent.llNotifications.setVisibility(View.VISIBLE);

										} else {
											parent.llNotifications.setVisibility(View.GONE);
										}


										// Only logged-in users whose login type is not "bda_login"
										// are synced. The local cart and header are already
										// updated, so a failure in this request only reaches the
										// outer log.
										if(((NorriBex) getActivity().getApplication()).session.isLoggedin() && !((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
											JSONObject data = new JSONObject();
											data.put("product_id",jsonObject.getString("entity_id"));
											data.put("quantity",quantity);
											data.put("customer_id",((NorriBex) getActivity().getApplication()).session.getUserid());

											JSONObject jsonObjectResult = (JSONObject) new JSONTask(Config.addToCartItems,data, getContext()).postData();
											jsonObjectResult.get("message").toString().contains("Products Added To Cart");
										}



									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// The entry box returns to "0" after any attempt that passed the
								// stock check, including the zero-quantity case.
								txt_integer_number.setText("0");
							}
						} catch (Exception e) {
							Log.d("Tag", "Error***" + e);
						}
					}
				}
			});
			try {
				// The badge shows only a non-empty `offer_type` that is not the text "null"; a
				// missing key throws and hides it.
				if (arrProducts.getJSONObject(position).getString("offer_type").length() > 0 && !arrProducts.getJSONObject(position).getString("offer_type").equals("null")) {
					notifyText.setVisibility(View.VISIBLE);
					notifyText.setText(arrProducts.getJSONObject(position).getString("offer_type"));
					offer = arrProducts.getJSONObject(position).getString("offer_type");
				} else {
					notifyText.setVisibility(View.GONE);
					notifyText.setText("");
					offer = "";
				}
			} catch (Exception e) {
				Log.d("Tag", "Error***" + e);
				notifyText.setVisibility(View.GONE);
				notifyText.setText("");
				offer = "";
			}
			try {
				// The express icon appears only when "expressdelivery" is exactly "1".
				if (arrProducts.getJSONObject(position).getString("expressdelivery").equals("1")) {
					express.setVisibility(View.VISIBLE);
				} else {
					express.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.d("Tag", "Error***" + e);
				e.printStackTrace();
				express.setVisibility(View.GONE);
			}



			try {
				double attribute_qty=0;

				// This reads the adjusted "qty", so the label follows cart additions; for example,
				// "actualQty" 5 with 5 in the cart gives qty 0 and shows out of stock on the next
				// bind.
				attribute_qty = Double.parseDouble(arrProducts.getJSONObject(position)
						.get("qty").toString());


				if (arrProducts.getJSONObject(position).getString("is_in_stock").equals("0") || attribute_qty <= 0) {
					product_out_of_stock_text_color.setVisibility(View.VISIBLE);
				} else {
					product_out_of_stock_text_color.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Log.d("Tag", "Error***" + e);
				product_out_of_stock_text_color.setVisibility(View.GONE);
				e.printStackTrace();
			}
			try {
				// Picasso loads "image_url" into the cell, with the default drawable as
				// placeholder and on error.
				Picasso.with(mContext).load(arrProducts.getJSONObject(position).getString("image_url"))
						.placeholder(R.drawable.defaults).fit()
						.centerInside().error(R.drawable.defaults)
						.into(snackImage);
			} catch (Exception e) {
				Log.d("Tag", "Error***" + e);
				e.printStackTrace();
			}

			final TextView txtProductName = (TextView) gridView.findViewById(R.id.txtProductName);

			try {
				txtProductName.setText(arrProducts.getJSONObject(position).getString("name"));

				String productNameFinal= arrProducts.getJSONObject(position).getString("name").replaceFirst("\\([^\\))+\\)]", "").trim();
				String productName= arrProducts.getJSONObject(position).getString("name");


			} catch (JSONException e1) {
			}

			final TextView txtProductWeight = (TextView) gridView.findViewById(R.id.txtProductWeight);
			final TextView txtMrpValue = (TextView) gridView.findViewById(R.id.txtMrpValue);
			try {
				String Weightvalue=arrProducts.getJSONObject(position).getString("weight");
				txtProductWeight.setText("");

				String mrpValue = arrProducts.getJSONObject(position).getString("regular_price_with_tax");
				txtMrpValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("regular_price_with_tax"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final TextView txtPriceValue = (TextView) gridView.findViewById(R.id.txtPriceValue);
			try {
				String priceValue = arrProducts.getJSONObject(position).getString("final_price_with_tax");
				txtPriceValue.setText(Utility.DecimalFormat(Double.parseDouble(arrProducts.getJSONObject(position).getString("final_price_with_tax"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			final TextView txtMarValue = (TextView) gridView.findViewById(R.id.txtMarValue);
			try {
				// With no margin, or the text "null", the label is computed by `Utility.getMargin`
				// from the regular and final prices; otherwise the server value is shown
				// unrounded.
				if (!arrProducts.getJSONObject(position).has("margin")) {

					txtMarValue.setText(Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"), arrProducts.getJSONObject(position).getString("final_price_with_tax")) + "%");

				} else if ("null".equals(arrProducts.getJSONObject(position).getString("margin"))) {

					txtMarValue.setText(Utility.getMargin(arrProducts.getJSONObject(position).getString("regular_price_with_tax"), arrProducts.getJSONObject(position).getString("final_price_with_tax")) + "%");

				} else {

					txtMarValue.setText(arrProducts.getJSONObject(position).getString("margin") + "%");

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The details dialog receives this cell's displayed texts plus raw JSON fields.
			// "actualQty" must already exist or the `JSONException` stops the dialog from opening.
			// The offer, express and stock fields are each optional.
			snackImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObject = arrProducts.getJSONObject(position);
						ProductDetails productDetails = new ProductDetails();
						Bundle bundle = new Bundle();
						bundle.putString("name", txtProductName.getText().toString());
						bundle.putString("weight", txtProductWeight.getText().toString());
						bundle.putString("mrp", txtMrpValue.getText().toString());
						bundle.putString("price", txtPriceValue.getText().toString());
						bundle.putString("mar", txtMarValue.getText().toString());
						bundle.putString("actualQty", jsonObject.getString("actualQty"));
						try {
							bundle.putString("offer", jsonObject.get("offer_type").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							bundle.putString("expressdelivery", jsonObject.get("expressdelivery").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							bundle.putString("is_in_stock", jsonObject.get("is_in_stock").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						bundle.putInt("position", position);
						bundle.putString("ProductJson", jsonObject.toString());
						bundle.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
						bundle.putString("img", arrProducts.getJSONObject(position).getString("image_url"));
						productDetails.setArguments(bundle);
						productDetails.show(getFragmentManager(), "zbutton");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			return gridView;
		}

	}

	/**
	 * Sets the colour of the private `mSelectorWheelPaint` field of the picker's runtime class and
	 * of its input `EditText`. Returns true at the first `EditText` child where this works, and
	 * false when there is none or reflection fails for each. `getView` ignores the result.
	 */
	public boolean setNumberPickerTextColor(NumberPicker numberPicker,int color)
	{
		final int count = numberPicker.getChildCount();
		for(int i = 0; i < count; i++){
			View child = numberPicker.getChildAt(i);
			if(child instanceof EditText){
				try{
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
					selectorWheelPaintField.setAccessible(true);
					((Paint)selectorWheelPaintField.get(numberPicker)).setColor(color);
					((EditText)child).setTextColor(color);
					numberPicker.invalidate();
					return true;
				}
				catch(NoSuchFieldException e){}
				catch(IllegalAccessException e){}
				catch(IllegalArgumentException e){}
			}
		}
		return false;
	}


	/**
	 * Replaces the private `mSelectionDivider` of the picker with a flat drawable of the arrows
	 * colour once per child, each time with the same value. Reflection errors are swallowed.
	 */
	private void setNumberPickerDividerColour(NumberPicker np)
	{
		final int count = np.getChildCount();

		for(int i=0; i<count; i++)
		{
			try{
				Field selectionDivider = np.getClass().getDeclaredField("mSelectionDivider");
				selectionDivider.setAccessible(true);
				selectionDivider.set(np,new ColorDrawable(this.getContext().getResources().getColor(R.color.arrows)));
				np.invalidate();
			}
			catch(NoSuchFieldException e){}
			catch(IllegalAccessException e){}
			catch(IllegalArgumentException e){}
		}

	}

	//Check if that product added into cart,
	//then get the actual quantity,
	//then only allow that much quantity
	public boolean checkCartItemQty(boolean isSetActualQty,double selectedQty){
		// With `isSetActualQty` true, every row's "qty" is first copied to "actualQty", as a
		// double string such as "10.0". Each row matching a cart entry then gets "qty" =
		// "actualQty" − (cart qty + `selectedQty`). For example, 10 − (4 + 0) gives "6.0", and the
		// same value goes into that entry's `productJSON`. Returns true if any row matched.
		boolean found = false;
		try {
			for(int j=0; j<arrProducts.length(); j++){

				if(isSetActualQty)
				{
					double actualQty = Double.parseDouble(arrProducts.getJSONObject(j).getString("qty"));
					arrProducts.getJSONObject(j).put("actualQty", ""+actualQty);
				}

				for(int i =0; i<((NorriBex)parent.getApplication()).arrCart.size(); i++){
					// Matching compares the int `productId` as text, so "12" matches 12 but "012"
					// would not.
					if((""+((NorriBex)parent.getApplication()).arrCart.get(i).productId).equals(arrProducts.getJSONObject(j).getString("entity_id"))){
						//check the actual quantity for the product
						//then reduse the quantity which is added into cart
						double actualQty = Double.parseDouble(arrProducts.getJSONObject(j).getString("actualQty"));
						double newQty = actualQty-(((NorriBex)parent.getApplication()).arrCart.get(i).qty + selectedQty);
						arrProducts.getJSONObject(j).put("qty", ""+newQty);
						found = true;
						((NorriBex)parent.getApplication()).arrCart.get(i).productJSON.put("qty", newQty);
					}
				}
			}
			return found;
		}catch (Exception e){
			Log.e("Exception :: ",e.getMessage());
			return found;
		}
	}

}
