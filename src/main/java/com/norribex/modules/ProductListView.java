/*
 * Shows the products of the current child category in a grid and lets the user add quantities to
 * the application-wide cart (arrCart). onCreateView sets up the header, cart total and cart
 * buttons, then either reuses an already loaded arrProducts or calls getProducts. getProducts
 * fetches the list and, in its callback, records stock with checkCartItemQty(true, 0) before
 * installing ImageAdapter. Each row's add button merges the chosen quantity into arrCart,
 * recomputes stock with checkCartItemQty, refreshes the header total and badge, and posts the item
 * to the server for logged-in users whose login type is not "bda_login". In arrProducts,
 * "actualQty" holds each product's stock as loaded and "qty" the stock left after cart quantities.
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

/**
 * A Fragment hosted only by HomeActivity; onCreate casts the activity and the row handlers write
 * to HomeActivity's views.
 */
public class ProductListView extends Fragment {

	View view;
	/**
	 * Taken from the child category's "entity_id" in onCreateView; stays "" if that read fails,
	 * and is then sent as the category key unchanged.
	 */
	String categoryId = "";
	ImageView cartBtn,express;
	HomeActivity parent;
	MyGrid gridView;
	TextView txtcheck;
	EditText txtsearch;
	/**
	 * Reassigned on every getView call, so it points at the picker of the most recently bound row.
	 */
	NumberPicker np;
	Toolbar toolbar;
	CollapsingToolbarLayout collapsing_container;
	CoordinatorLayout mRootLayout;
	ImageButton btnsnackbar;
	Button product_out_of_stock_text_color;
	BottomSheetAdapter mAdapter;
	private ProgressBar spinner;
	/**
	 * The quantity of the most recent add attempt; zero here triggers the "atleast 1 Item"
	 * message.
	 */
	double selectedQty;
	JSONObject jsonObject = null;
	/**
	 * Stays null until the first fetch completes; ImageAdapter.getCount reads its length, so the
	 * adapter is installed only after it is set.
	 */
	JSONArray arrProducts = null, tempProdcuts = null;
	Bundle bundle;
	RecyclerView recyclerView;
	List<Sort> sortList = new ArrayList<Sort>();
	FloatingActionButton actionButton;
	SubActionButton button1, button2, button3;
	/**
	 * Read from the fragment arguments and added to the cart total in the header; "" when no
	 * arguments reach that point.
	 */
	String TotalMrpProductDetails = "";
	TextView txtProdName;
	int counter = 0;
	/**
	 * Overwritten by each getView call with that row's offer text, so it reflects the last bound
	 * row.
	 */
	String offer = "";
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With adjust-pan, the window slides up to keep the focused field visible when the
		// keyboard opens, instead of resizing the layout.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Throws ClassCastException if the host activity is not a HomeActivity.
		parent = (HomeActivity) getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflating with a null root means the root view's layout params from the XML are not
		// applied.
		view = inflater.inflate(R.layout.productlist_view, null);

		toolbar = (Toolbar) view.findViewById(R.id.technique_four_toolbar);
		collapsing_container = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_container);
		mRootLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);

		// Utility.toolbar receives both the activity and this fragment.
		Utility.toolbar(parent, this);

		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// Switches the host header to search mode: search bar and voice button shown, title
		// hidden.
		parent.searchBar.setVisibility(View.VISIBLE);
		parent.search_voice_btn.setVisibility(View.VISIBLE);
		parent.txtHeading.setVisibility(View.GONE);
		// Leftover search text from an earlier screen is cleared so the field starts empty.
		if (parent.searchBar.getText().length() != 0) {
			parent.searchBar.setText("");
			parent.searchBar.clearFocus();
		}
		try {
			categoryId = parent.SESSION_CURRENT_CHILD_CATEGORY
					.getString("entity_id");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		gridView = (MyGrid) view.findViewById(R.id.grid_view);
		parent.txtAmount = (TextView) view.findViewById(R.id.txtAmount);

		txtsearch = (EditText) view.findViewById(R.id.txtSearch);
		ImageView imgBackProductList = (ImageView) view
				.findViewById(R.id.imageView1);
		try {
			// Loads the category image into the header; topbg1 serves as both placeholder and
			// error image. A missing "image" key is caught below.
			Picasso.with(parent)
					.load(parent.SESSION_CURRENT_CHILD_CATEGORY
							.getString("image")).placeholder(R.drawable.topbg1)
					.fit().centerInside().error(R.drawable.topbg1)
					.into(imgBackProductList);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Cart Button
		cartBtn = (ImageView) view.findViewById(R.id.cartPressed);
		txtcheck = (TextView) view.findViewById(R.id.txtcheck);
		txtProdName = (TextView) view.findViewById(R.id.txtProdName);

		// Setting the price value added in cart
		String cartTotal = "" + Utility.getCartTotal(((NorriBex) getActivity()
				.getApplication()).arrCart);
		// This text is replaced on the next line, so the header shows the DecimalFormat output
		// rather than the rupee-prefixed string.
		parent.txtAmount.setText("₹ " + cartTotal);
		parent.txtAmount.setText(Utility.DecimalFormat(Double
				.parseDouble("" + cartTotal)));

		// A title-less, full-width dialog pinned to the bottom of the screen; it holds the
		// RecyclerView configured below.
		final Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.bottom_sheet1);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		recyclerView = (RecyclerView) dialog
				.findViewById(R.id.recycler_view);
		btnsnackbar = (ImageButton) view.findViewById(R.id.btnsnackbar1);

		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(mAdapter);

		// Fills sortList with the four sort options each time the view is created.
		prepareSortData();

		dialog.setCanceledOnTouchOutside(true);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
			}
		});


		// An empty cart shows a message instead of opening CartList; otherwise CartList replaces
		// whatever is in flContent.
		cartBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show cart item
				int cart = ((NorriBex) parent.getApplicationContext()).arrCart
						.size();

				if (cart == 0) {
					Utility.showDialogwelcome(parent, "No items in the cart");
				} else {
					Utility.replaceFragment(new CartList(), R.id.flContent,
							parent.fragmentManager, true);
				}
			}
		});
		// Same behaviour as the cart icon, so the label and the icon both lead to the cart.
		txtcheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// show cart item
				int cart = ((NorriBex) parent.getApplicationContext()).arrCart
						.size();

				if (cart == 0) {
					Utility.showDialogwelcome(parent, "No items in the cart");
				} else {
					Utility.replaceFragment(new CartList(), R.id.flContent,
							parent.fragmentManager, true);
				}
			}
		});
		btnsnackbar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.showZbuttonDialog(parent,"listview");
			}
		});

		Bundle extras = getArguments();

		// When the fragment already holds products, for example after its view is recreated, the
		// grid is rebuilt from the cached list without fetching again.
		if (arrProducts != null && arrProducts.length() > 0) {
			gridView.setAdapter(new ImageAdapter(getActivity()
					.getApplicationContext()));
			gridView.setEnabled(true);
			extras = null;
		} else {

			try {
				if (extras == null) {

					getProducts("", categoryId);

				} else {

					// The "sortBy" argument is appended to the category id to form the request
					// key. The empty first argument is the sortBy parameter of getProducts.
					String sortBy = "" + extras.get("sortBy");

					getProducts("", categoryId + sortBy);
					extras = null;
				}
			} catch (Exception e) {
				Log.e("Error:", e.toString());
			}


		}


		// Both successful branches above set extras to null. It can still be non-null here only
		// when the fetch branch threw before clearing it.
		if (extras == null) {
			TotalMrpProductDetails = "";

		} else {

			// Adds the passed amount to the cart total. For example, cartTotal "120.0" and "30"
			// give "150.0", which is then formatted.
			TotalMrpProductDetails = extras.getString("TotalMrpProductDetails", "0");

			String TotalMrp = "" + (Double.parseDouble(cartTotal)
					+ Double.parseDouble(TotalMrpProductDetails));
			parent.txtAmount.setText("₹ " + TotalMrp);

			parent.txtAmount.setText(Utility.DecimalFormat(Double.parseDouble(""
					+ TotalMrp)));

		}

		try {
			txtProdName.setText(parent.SESSION_CURRENT_CHILD_CATEGORY.getString("name"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs last, once every view in the layout is bound.
		Utility.hideCircularMenu(parent, view);
		return view;
	}


	/**
	 * Guests send customer id "0". A logged-in user sends their id plus an is_bda flag: 0 for
	 * login type "reatiler_login", 1 otherwise. For example, id "57" becomes "57&is_bda=0".
	 */
	public void getProducts(String sortBy, String categoryKey) {
		String customerId = "0";
		if (((NorriBex) parent.getApplicationContext()).session
				.isLoggedin()) {
			customerId = ((NorriBex) parent.getApplicationContext()).session
					.getUserid();
				if (((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("reatiler_login"))

					customerId=  customerId  + "&is_bda=0";
				else
					customerId=  customerId  + "&is_bda=1";
		}
		// The request runs with customerId as its argument. The override below receives the result
		// once the request finishes.
		new ProductAsync(categoryKey, sortBy,
				parent.getApplicationContext()) {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					// "products" is read from the ProductAsync instance.
					arrProducts = products;
					// Records "actualQty" on every product and takes current cart quantities off
					// "qty" before the grid is built, so rows open with remaining stock.
					checkCartItemQty(true, 0.0);
					// Any failure here is caught and printed, leaving the grid without a new
					// adapter. This includes getActivity returning null after the fragment is
					// detached.
					gridView.setAdapter(new ImageAdapter(
							getActivity().getApplicationContext()));
					gridView.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute(customerId);
	}

	/**
	 * Reads the outer arrProducts on every call, so stock changes written by checkCartItemQty
	 * appear the next time a row is bound.
	 */
	public class ImageAdapter extends BaseAdapter {

		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// arrProducts must be non-null whenever this adapter is attached.
			return arrProducts.length();
		}

		public Object getItem(int position) {
			try {
				// Returns null if the entry at that position is not a JSON object.
				return arrProducts.getJSONObject(position);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}

		/**
		 * Recycled row views get every listener reattached on each bind, so handlers always use
		 * the current position.
		 */
		public View getView(final int position, View convertView,
							ViewGroup viewGroup) {

			View gridView;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater
						.from(mContext);
				gridView = inflater.inflate(
						R.layout.product_list_sublist, null);
			} else {
				gridView = convertView;
			}

			ImageView imgView = (ImageView) gridView
					.findViewById(R.id.imgSnacks);

			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			np = (NumberPicker) gridView.findViewById(R.id.numberPicker1);

			setNumberPickerDividerColour(np);
			txtProdName = (TextView) gridView.findViewById(R.id.txtProdName);

			boolean isSuccess = setNumberPickerTextColor(np, R.color.blackColor);
			// The picker offers 0 to 100 and stops at both ends instead of wrapping.
			np.setMinValue(0);
			np.setMaxValue((100));
			np.setWrapSelectorWheel(false);

			np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					// The picked value is the amount to add, written to the row's entry box;
					// the product's "qty" stays its remaining stock.
					((EditText) ((View) picker.getParent()).findViewById(R.id.integer_number1)).setText("" + newVal);
				}
			});

			Button btnAdd = (Button) gridView.findViewById(R.id.btnAdd);
			Button increase = (Button) gridView.findViewById(R.id.increase);
			Button decrease = (Button) gridView.findViewById(R.id.decrease);
			LinearLayout flLeftMenu = (LinearLayout) gridView.findViewById(R.id.flLeftMenu);
			final TextView txtnotify = (TextView) gridView.findViewById(R.id.notify_text);
			// This box holds the quantity to add; the +/- buttons, the picker and the add button
			// all use it.
			final EditText txt_integer_number1 = (EditText) gridView.findViewById(R.id.integer_number1);
			String num1 = txt_integer_number1.getText().toString();

			product_out_of_stock_text_color = (Button) gridView.findViewById(R.id.product_out_of_stock_text_color);
			express=  (ImageView) gridView.findViewById(R.id.expressdelivery);

			// Adds one to the box. Empty or non-numeric text becomes "1": "4" gives "5", "" gives
			// "1".
			increase.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {

						int num=Integer.parseInt(txt_integer_number1.getText().toString());
						num++;
						txt_integer_number1.setText(""+num);

					} catch (Exception e) {
						txt_integer_number1.setText( 1+ "");
						Log.e("Error : ", e.toString());
					}
				}
			});

			// A negative number is reset to 0 and a positive one is reduced by one, so 0 stays 0.
			// Unparsable text becomes "0".
			decrease.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {

						if(Integer.parseInt(txt_integer_number1.getText().toString()) < 0){
							txt_integer_number1.setText("0");}

						if(Integer.parseInt(txt_integer_number1.getText().toString()) > 0){
							int num=Integer.parseInt(txt_integer_number1.getText().toString());
							num--;
							txt_integer_number1.setText(""+num);}

					} catch (Exception e) {
						txt_integer_number1.setText(0 + "");
						Log.e("Error : ", e.toString());
					}
				}
			});

			btnAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Guests only see a message; nothing changes in the cart or the stock.
					if (!((NorriBex)getActivity().getApplication()).session.isLoggedin()) {
						Toast.makeText(parent, "Please login to add item into cart.", Toast.LENGTH_SHORT).show();
					} else {
						try {
							// "qty" is the remaining stock after cart quantities, not the loaded
							// stock.
							double StockAvailable = Double.parseDouble(arrProducts.getJSONObject(position).getString("qty"));
							double qty = 1;
							qty = Double.parseDouble(txt_integer_number1.getText().toString());
							// Rejects the add when stock is below 1 or the request exceeds it.
							// With 5 left, asking for 3 passes and asking for 6 fails. The text is
							// parsed as a double here but as an int further down, so "2.5" passes
							// this check and later fails in the catch below.
							if (StockAvailable < 1 || qty > StockAvailable) {

								Toast.makeText(getActivity(), "Stock not available", Toast.LENGTH_LONG).show();

							} else {
								String quantity = txt_integer_number1.getText().toString();
								double stockLeft = 0;
								// When no listed product is in the cart, this product's stock is
								// set directly from "actualQty". Otherwise each carted row's stock
								// is set from its cart quantity alone, and checkCartItemQty(false, 0)
								// after the add takes this qty off this product too. With stock 10,
								// 3 in the cart and 2 added, that leaves 5.
								if (!checkCartItemQty(false, 0)) {

									// Worked case from the comment above: actualQty 10 with 4
									// entered gives "qty" 6.
									stockLeft = Double.parseDouble(arrProducts.getJSONObject(position).getString("actualQty")) - qty;
									arrProducts.getJSONObject(position).put("qty", "" + stockLeft);
								}
								selectedQty = qty;

									// This check comes after the stock update above, so a zero
									// entry still rewrites "qty", by subtracting nothing.
									if (selectedQty == 0) {
										Toast.makeText(getActivity(), "Please select atleast 1 Item", Toast.LENGTH_LONG).show();
									} else {
										try {
											CartItem cartItem = new CartItem();
											JSONObject jsnObj = arrProducts.getJSONObject(position);

											// The cart is keyed by this integer. checkCartItemQty
											// later matches it back to "entity_id" as text.
											cartItem.productId = Integer.parseInt(jsnObj.getString("entity_id"));

											cartItem.ezeePrice = Double.parseDouble(jsnObj.getString("final_price_with_tax"));
											cartItem.price = Double.parseDouble(jsnObj.getString("regular_price_with_tax"));

											// A missing margin, or one that reads "null", is
											// stored as 0. Otherwise it is rounded to a whole
											// number, so "12.5" gives 13.
											if (jsnObj.has("margin")) {
												String margin = jsnObj.getString("margin");
												if ("null".equals(margin)) {
													cartItem.margin = 0;
												} else {
													// Math.round rounds halves up, so "12.5" gives 13
													// and "-2.5" gives -2.
													cartItem.margin = (int) Math.round(Double.parseDouble(jsnObj.getString("margin")));
												}

											} else {
												cartItem.margin = 0;
											}

											cartItem.qty = Integer.parseInt(quantity);
											cartItem.productJSON = jsnObj;
											// For example, 2 units at 45.5 give a total of 91.0.
											cartItem.total = cartItem.qty * cartItem.ezeePrice;
											cartItem.totalMRP = cartItem.qty * cartItem.price;
											// If the product is already in the cart, the quantity
											// is added to that line and its totals are rebuilt
											// from this row's prices. For example, 3 carted plus 2
											// gives 5 × price. The loop does not stop at the first
											// match.
											boolean isAlreadyAdded = false;
											if (((NorriBex) getActivity().getApplication()).arrCart.size() > 0) {
												for (int i = 0; i < ((NorriBex) getActivity().getApplication()).arrCart.size(); i++) {

													if (((NorriBex) getActivity().getApplication()).arrCart.get(i).productId == cartItem.productId) {
														((NorriBex) getActivity().getApplication()).arrCart.get(i).qty = ((NorriBex) getActivity()
																.getApplication()).arrCart.get(i).qty + cartItem.qty;
														((NorriBex) getActivity().getApplication()).arrCart.get(i).total = ((NorriBex) getActivity()
																.getApplication()).arrCart.get(i).qty * cartItem.ezeePrice;
														((NorriBex) getActivity().getApplication()).arrCart.get(i).totalMRP = ((NorriBex) getActivity()
																.getApplication()).arrCart.get(i).qty * cartItem.price;
														isAlreadyAdded = true;
													}
												}
											}

											if (!isAlreadyAdded) {
												((NorriBex) getActivity().getApplication()).arrCart.add(cartItem);
											}
											// Runs after the merge, so this product's new cart
											// quantity comes off its stock.
											checkCartItemQty(false, 0);


											Double CartItemsValue = Double.valueOf("" + Utility.getCartTotal(((NorriBex) getActivity().getApplication()).arrCart));
											// The double is rounded to three places, half up,
											// before formatting; 12.3456 becomes 12.346.
											Double FinalNumber = new BigDecimal(
													CartItemsValue.doubleValue()).setScale(3, BigDecimal.ROUND_HALF_UP)
													.doubleValue();

											parent.txtAmount
													.setText(Utility.DecimalFormat(FinalNumber
															.doubleValue()));
											Toast.makeText(getActivity(), "Product Added to Cart", Toast.LENGTH_SHORT).show();

											// The badge counts cart lines, not units, so adding
											// more of a product already in the cart leaves it
											// unchanged.
											parent.notify_text.setText(""+((NorriBex) getActivity().getApplication()).arrCart.size());

											if (((NorriBex) parent.getApplication()).arrCart.size()>0)
												parent.llNotifications.setVisibility(View.VISIBLE);
											else parent.llNotifications.setVisibility(View.GONE);

											/* Add to cart */
											if (((NorriBex) getActivity().getApplication()).session.isLoggedin() && !((NorriBex) parent.getApplicationContext()).session.getLogin_type().equals("bda_login")) {
												// Sends only the quantity just added, not the merged
												// cart line's total.
												JSONObject jsonObject = new JSONObject();
												jsonObject.put("product_id", jsnObj.getString("entity_id"));
												jsonObject.put("quantity", quantity);
												jsonObject.put("customer_id", ((NorriBex) getActivity().getApplication()).session.getUserid());

												JSONObject jsonObj = (JSONObject) new JSONTask(Config.addToCartItems, jsonObject, getContext()).postData();
												// A reply without "message" throws a JSONException,
												// caught just below; the cart was already updated
												// locally.
												String message = jsonObj.get("message").toString();
												message.contains("Products Added To Cart");

											}

										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
									// Resets the entry box after every attempt that passes the
									// stock check, including a zero entry.
									txt_integer_number1.setText(0+"");
							}
						} catch (Exception e) {
							// Catches parse failures, such as a non-integer quantity or
							// "entity_id", and a null activity; none of these reach the user.
							Log.d("Tag", "Error***" + e);
						}

					}
				}
			});

			try {
				// The badge is shown only when "offer_type" is non-empty and not the text "null".
				// A missing key lands in the catch and hides it.
				if ((arrProducts.getJSONObject(position).getString(
						"offer_type").length() > 0) && !(arrProducts.getJSONObject(position).getString(
						"offer_type").equals("null"))) {
					txtnotify.setVisibility(View.VISIBLE);
					txtnotify.setText(arrProducts.getJSONObject(position)
							.getString("offer_type"));

					offer = arrProducts.getJSONObject(position).getString("offer_type");

				} else {
					txtnotify.setVisibility(View.GONE);
					txtnotify.setText("");
					offer = "";
				}
			} catch (Exception e) {
				Log.d("Tag", "Error***" + e);
				e.printStackTrace();
				txtnotify.setVisibility(View.GONE);
				txtnotify.setText("");
				offer = "";
			}


		try{
			String expressdelivery = arrProducts.getJSONObject(position).getString("expressdelivery");
			// Only the exact value "1" shows the icon. INVISIBLE keeps its space, so row layouts
			// stay aligned.
			if(expressdelivery.equals("1"))	{
				express.setVisibility(View.VISIBLE);
			}	else	{
				express.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Log.d("Tag", "Error***" + e);
			e.printStackTrace();
			express.setVisibility(View.INVISIBLE);
		}

			try {
				double stockLeft = Double.parseDouble(arrProducts.getJSONObject(position).get("qty").toString());

				// The out-of-stock label appears when the server marks the product "0" or no stock
				// remains after cart quantities. With actualQty 5 and 5 in the cart, "qty" is 0
				// and the label shows.
				if(arrProducts.getJSONObject(position).getString("is_in_stock").equals("0")|| stockLeft<=0) {
					product_out_of_stock_text_color.setVisibility(View.VISIBLE);
				}
				else{
					product_out_of_stock_text_color.setVisibility(View.GONE);
				}
			}  catch (Exception e) {
					Log.d("Tag", "Error***" + e);
					e.printStackTrace();
				}

			try {
				String stringUrl = arrProducts.getJSONObject(position)
						.getString("image_url");

				// The defaults image is both the placeholder and the error image.
				Picasso.with(mContext).load(stringUrl).placeholder(R.drawable.defaults).fit()
						.centerInside().error(R.drawable.defaults).into(imgView);
			} catch (Exception e) {
				Log.d("Tag", "Error***" + e);
				e.printStackTrace();
			}

			TextView txtProductName = (TextView) gridView.findViewById(R.id.txtProductName);
			try {
				txtProductName.setText(arrProducts.getJSONObject(position).getString("name"));
				final String filteredString = arrProducts.getJSONObject(position).getString("name").replaceFirst("\\([^\\))+\\)]", "").trim();
				final String hyphenString = arrProducts.getJSONObject(position).getString("name");

			} catch (JSONException e1) {
			}

			final TextView txtProductWeight = (TextView) gridView.findViewById(R.id.txtProductWeight);
			final TextView txtMrpValue = (TextView) gridView.findViewById(R.id.txtMrpValue);
			try {
				String weight = arrProducts.getJSONObject(position)
						.getString("weight");
				// The weight is read but the text is cleared, so detail dialogs opened from this
				// row receive an empty "weight".
				txtProductWeight.setText("");
				String strMrp = arrProducts.getJSONObject(position)
						.getString("regular_price_with_tax");
				txtMrpValue.setText(Utility.DecimalFormat(Double
						.parseDouble(arrProducts.getJSONObject(position)
								.getString("regular_price_with_tax"))));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			TextView txtPriceValue = (TextView) gridView.findViewById(R.id.txtPriceValue);
			try {
				String strPrice = arrProducts.getJSONObject(position).getString(
						"final_price_with_tax");
				txtPriceValue.setText(Utility.DecimalFormat(Double
						.parseDouble(arrProducts.getJSONObject(position).getString(
								"final_price_with_tax"))));

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Prefers the server "margin" with a "%" suffix. When it is missing or reads "null",
			// Utility.getMargin computes it from the regular and final prices.
			final TextView txtMarValue = (TextView) gridView.findViewById(R.id.txtMarValue);
			try {
				if (arrProducts.getJSONObject(position).has("margin")) {
					String margin = arrProducts.getJSONObject(position).getString(
							"margin");
					if (!"null".equals(margin)) {
						String mar = arrProducts.getJSONObject(position).getString(
								"margin")
								+ "%";

						txtMarValue.setText(mar);
					} else {
						String mar = Utility.getMargin(
								arrProducts.getJSONObject(position).getString(
										"regular_price_with_tax"),
								arrProducts.getJSONObject(position).getString(
										"final_price_with_tax"))
								+ "%";
						txtMarValue.setText(mar);
					}
				} else {
					String mar = Utility.getMargin(
							arrProducts.getJSONObject(position).getString(
									"regular_price_with_tax"),
							arrProducts.getJSONObject(position).getString(
									"final_price_with_tax"))
							+ "%";
					txtMarValue.setText(mar);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}


				// Opens ProductDetails through show() with tag "zbutton". It passes the row's
				// displayed texts, "actualQty" and the full product JSON. A missing offer, express
				// or stock key is skipped on its own without stopping the rest.
				imgView.setOnClickListener(new View.OnClickListener() {

					JSONObject jsonObject = null;

					@Override
					public void onClick(View view) {
						try {
							jsonObject = arrProducts.getJSONObject(position);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try{
							ProductDetails frag = new ProductDetails();
							Bundle args = new Bundle();
							args.putString("name", txtProductName.getText()
									.toString());
							args.putString("weight", txtProductWeight.getText()
									.toString());
							args.putString("mrp", txtMrpValue.getText()
									.toString());
							args.putString("price", txtPriceValue.getText()
									.toString());
							args.putString("mar", txtMarValue.getText()
									.toString());
							args.putString("actualQty",
									jsonObject.getString("actualQty"));
							try {
								args.putString("offer", jsonObject.get("offer_type").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								args.putString("expressdelivery", jsonObject.get("expressdelivery").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							try {
								args.putString("is_in_stock", jsonObject.get("is_in_stock").toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							args.putInt("position", position);
							args.putString("ProductJson", jsonObject.toString());
							args.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
							args.putString("img", arrProducts.getJSONObject(position).getString("image_url"));

							frag.setArguments(args);
							frag.show(getFragmentManager(), "zbutton");
						}catch (JSONException je){je.printStackTrace();
						}
					}
				});


			// Same behaviour and arguments as the image click, so tapping the name or the image
			// opens the same details.
			txtProductName.setOnClickListener(new View.OnClickListener() {

				JSONObject jsonObject = null;

				@Override
				public void onClick(View view) {
					try {
						jsonObject = arrProducts.getJSONObject(position);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				try{
					ProductDetails frag = new ProductDetails();
					Bundle args = new Bundle();
					args.putString("name", txtProductName.getText()
							.toString());
					args.putString("weight", txtProductWeight.getText()
							.toString());
					args.putString("mrp", txtMrpValue.getText()
							.toString());
					args.putString("price", txtPriceValue.getText()
							.toString());
					args.putString("mar", txtMarValue.getText()
							.toString());
					args.putString("actualQty",
							jsonObject.getString("actualQty"));

					try {
							args.putString("offer", jsonObject.get("offer_type").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					try {
							args.putString("expressdelivery", jsonObject.get("expressdelivery").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					try {
						args.putString("is_in_stock", jsonObject.get("is_in_stock").toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					args.putInt("position", position);
					args.putString("ProductJson", jsonObject.toString());
					args.putString("id", arrProducts.getJSONObject(position).getString("entity_id"));
					args.putString("img", arrProducts.getJSONObject(position).getString("image_url"));
					frag.setArguments(args);
					frag.show(getFragmentManager(), "zbutton");}catch (JSONException je){je.printStackTrace();}

				}
			});

			return gridView;
		}

		public long getItemId(int position) {
			return position;
		}
	}

	/**
	 * Adds four sort options with empty values, in this fixed order.
	 */
	private void prepareSortData() {
		Sort sort = new Sort(getResources().getString(R.string.sortyByBrand),
				"");
		sortList.add(sort);
		sort = new Sort(getResources().getString(R.string.sortyBySanckType),
				"");
		sortList.add(sort);
		sort = new Sort(
				getResources().getString(R.string.sortyByDescendingPrice), "");
		sortList.add(sort);
		sort = new Sort(getResources().getString(R.string.sortyByMargin), "");
		sortList.add(sort);
	}

	/**
	 * Uses reflection to reach the NumberPicker's private "mSelectorWheelPaint". It stops at the
	 * first EditText child, recolouring the paint and that child, and returns true. It returns
	 * false when there is no EditText child or the field cannot be reached.
	 */
	public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
		final int count = numberPicker.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = numberPicker.getChildAt(i);
			if (child instanceof EditText) {
				try {
					Field selectorWheelPaintField = numberPicker.getClass()
							.getDeclaredField("mSelectorWheelPaint");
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
		}
		return false;
	}


	/**
	 * Uses reflection to replace the private "mSelectionDivider" with a ColorDrawable in the
	 * "arrows" colour. Reflection failures are ignored, leaving the default divider.
	 */
	private void setNumberPickerDividerColour(NumberPicker number_picker) {
		final int count = number_picker.getChildCount();
		final int color = getContext().getResources().getColor(R.color.arrows);


		for (int i = 0; i < count; i++) {
			try {
				Field dividerField = number_picker.getClass().getDeclaredField("mSelectionDivider");
				dividerField.setAccessible(true);
				ColorDrawable colorDrawable = new ColorDrawable(color);
				dividerField.set(number_picker, colorDrawable);
				number_picker.invalidate();
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
			} catch (IllegalArgumentException e) {
			}

		}
	}

	/**
	 * For each product, a new load first copies "qty" into "actualQty". Then each cart line with a
	 * matching id sets "qty" to actualQty − (cart qty + qty), in both arrProducts and the cart
	 * line's productJSON. For example, actualQty 10, 3 in the cart and qty 0 give 7. Returns true
	 * when any product matched a cart line.
	 */
	public boolean checkCartItemQty(boolean newLoad, double qty) {
		boolean isStockAdjustd = false;

		try {
			for (int k = 0; k < arrProducts.length(); k++) {
				// on first load, remember the original stock as actualQty
				if (newLoad) {
					double actualQty = Double
							.parseDouble(arrProducts.getJSONObject(k)
									.getString("qty"));
					arrProducts.getJSONObject(k).put("actualQty", "" + actualQty);
				}

				for (int i = 0; i < ((NorriBex) parent.getApplication()).arrCart
						.size(); i++) {

					// Matches as text, so product id 42 matches "42" but not "042".
					if (("" + ((NorriBex) parent.getApplication()).arrCart.get(i).productId)
							.equals(arrProducts.getJSONObject(k).getString("entity_id"))) {
						double actualQty = Double
								.parseDouble(arrProducts.getJSONObject(k)
										.getString("actualQty"));
						double remBasketQty = ((NorriBex) parent.getApplication()).arrCart.get(i).qty;

						arrProducts.getJSONObject(k)
								.put("qty", ""
										+ (actualQty - (remBasketQty + qty)));

						((NorriBex) parent.getApplication()).arrCart.get(i).productJSON
								.put("qty", (actualQty - (remBasketQty + qty)));

						isStockAdjustd = true;
					}
				}
			}
		} catch (Exception e) {
			// Any failure ends the whole pass; products already adjusted keep their new values and
			// the rest stay as they were.
			Log.e("Exception :: ", e.getMessage());
		}
		return isStockAdjustd;
	}
}
