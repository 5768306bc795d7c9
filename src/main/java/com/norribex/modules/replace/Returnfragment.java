/*
 * Builds the return screen: a list of products chosen for return, a search dialog for adding
 * products, and a button that opens Replacesummery. The search filter calls the Retrofit
 * searchProducts service with the entered text. Picking a result fetches its details through
 * HttpURLUtility and appends it with qty "0" unless its entity_id is already listed. The return
 * button needs a nonzero qty on every row before it passes the list as "ListObject" to the summary
 * dialog. The Retrofit client is built in onCreateView, so searching depends on that method having
 * run.
 */
package com.norribex.modules.replace;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norribex.R;
import com.norribex.main.HomeActivity;
import com.norribex.modules.replace.adapters.CustomAdapter;
import com.norribex.modules.replace.core.BaseFilter;
import com.norribex.modules.replace.core.BaseSearchDialogCompat;
import com.norribex.modules.replace.core.SearchResultListener;
import com.norribex.modules.replace.core.Searchable;
import com.norribex.modules.replace.models.DataModel;
import com.norribex.modules.replace.models.ProductDetails;
import com.norribex.modules.replace.models.SearchModel;
import com.norribex.modules.replace.services.UsersService;
import com.norribex.util.Config;
import com.norribex.util.HttpURLUtility;
import com.norribex.util.Utility;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Returnfragment  extends Fragment {
    ArrayList<SearchModel> searchResults;
    TextView returnButton;
    public RecyclerView.Adapter adapter;
    public RecyclerView mRecyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<DataModel> data;
    public UsersService mUsersService;
    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
     public CustomAdapter mAdapter;
    /**
     * This list is passed to CustomAdapter. Search selections are appended to it, and then the
     * adapter is notified.
     */
    ArrayList<ProductDetails> productDetail = new  ArrayList<ProductDetails>();
    View view ;
    HomeActivity parent;
    TextView Search_and_replace ;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The host must be a HomeActivity, or the cast throws. Every toolbar and dialog call below
        // uses parent.
        parent = (HomeActivity)getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.returnlayout, null);
        Utility.toolbar(parent,this);
        parent.txtHeading.setVisibility(View.VISIBLE);
        parent.txtHeading.setText(getResources().getString(R.string.return_str));
        parent.mainframe_lay.setBackgroundColor(Color.parseColor("#50FFFFFF"));
         parent.searchBar.setVisibility(View.INVISIBLE);
         parent.search_voice_btn.setVisibility(View.INVISIBLE);
        Search_and_replace = (TextView)view.findViewById(R.id.Search_and_replace);
        returnButton = (TextView)view.findViewById(R.id.txtTolAmount);


        mRecyclerView =  (RecyclerView)view.findViewById(R.id.replace_item_list);
        // use this setting to improve performance
        mRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new CustomAdapter(productDetail,parent);
        mRecyclerView.setAdapter(adapter);


        ButterKnife.bind(getActivity());


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();


        // Add your request headers in this method
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();

                // Every request is rebuilt with JSON Content-Type and Accept headers while keeping
                // its method and body. header() replaces any earlier value under the same name.
                Request.Builder requestBuilder = request.newBuilder()
                        .header("Content-Type", "application/json")
                        .header("Accept", "application/json")
                        .method(request.method(), request.body());

                Request newRequest = requestBuilder.build();

                return chain.proceed(newRequest);
            }
        });

        mOkHttpClient = httpClient.build();

        // Gson converts the service responses, the paths resolve against Config.IPCONFIG_SERVER,
        // and the client built above supplies the headers.
        mRetrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(Config.IPCONFIG_SERVER)
                .client(mOkHttpClient)
                .build();

        mUsersService = mRetrofit.create(UsersService.class);


        Search_and_replace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                provideSimpleDialogWithApiCalls();

            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ProductDetails> list = ((CustomAdapter)adapter).getProductList();

                boolean flag = true;
                // Every row is checked. Each row with a null or "0" qty shows its own dialog
                // naming the product, and any such row keeps the summary closed. An empty list
                // passes the check.
                for(int i=0;i < list.size();i++)
                {
                    ProductDetails pro = list.get(i);
                    if(pro.getQty()==null || pro.getQty().toString().equals("0")) {
                        Utility.showDialogwelcome(parent,"Please save Qty in product field :: "+pro.getName());
                        flag = false;
                    }
                }
                if(flag)
                {
                Bundle args = new Bundle();
                // The key must match the one Replacesummery reads in onCreate.
                args.putSerializable("ListObject", list);
                Replacesummery replacesummery = new Replacesummery();
                replacesummery.setArguments(args);
                replacesummery.setCancelable(true);
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                replacesummery.show(getChildFragmentManager(), "zbutton");
                }
            }
        });
        return view;
    }

    /**
     * Opens a search dialog with no initial items. Its filter asks the search service for matches
     * to the entered text, and picking a match adds that product to the return list.
     */
    void provideSimpleDialogWithApiCalls() {
        final SimpleSearchDialogCompat searchDialog = new SimpleSearchDialogCompat<>(getActivity(), "Search...",
                "What are you looking for...?", null, new ArrayList<>(),
                new SearchResultListener<Searchable>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, final Searchable item, int position) {
                        try {
                            // item is the tapped result.
                            JSONObject product =  HttpURLUtility.getRequestObject(Config.getProductDetails+((SearchModel) item).getmId());
                            boolean flag = false;
                            ArrayList<ProductDetails> listPro =  ((CustomAdapter)adapter).getProductList();
                            for(int i=0;i < listPro.size();i++)
                            {
                                ProductDetails listed = listPro.get(i);
                                // Duplicates are found by comparing entity_id as strings. A match
                                // only shows a message, so this path does not add the same product
                                // twice.
                                if(listed.getEntity_id().equals(product.get("entity_id").toString()))
                                    flag = true;
                            }
                            if(flag)
                            {
                                Utility.showDialogwelcome(parent,"Product already in list. Please add QTY.");
                            }
                            else {
                                ProductDetails productitem = new ProductDetails();
                                productitem.setEntity_id(product.get("entity_id").toString());
                                productitem.setName(product.get("name").toString());
                                productitem.setImage_url(product.get("image_url").toString());
                                // New rows start at qty "0", which the return button rejects until
                                // a quantity is saved for that row.
                                productitem.setQty("0");
                                productDetail.add(productitem);
                                adapter.notifyDataSetChanged();
                            }
                            }catch(Exception e){
                                e.printStackTrace();
                        }
                        dialog.dismiss();

                    }
                });
        searchDialog.setFilter(new BaseFilter() {
            @Override
            protected FilterResults performFiltering(CharSequence filter) {
                doBeforeFiltering();

                FilterResults results = new FilterResults();
                results.values = new ArrayList<>();
                results.count = 0;
                try {
                    searchResults = mUsersService.searchProducts(filter.toString())
                            .execute()
                            .body();

                    // A null body leaves the empty list with a count of 0.
                    if (searchResults != null) {
                        results.values = searchResults;
                        results.count = searchResults.size();

                    }

                    return results;
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // On an IOException null is returned, and publishResults then does nothing,
                // including skipping doAfterFiltering.
                return null;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                if (results != null) {
                    if (results.values != null) {
                        ArrayList<Searchable> searchItems = (ArrayList<Searchable>) results.values;

                        // The matches are handed to the dialog's filter result listener.
                        searchDialog.getFilterResultListener().onFilter(searchItems);
                    }

                    doAfterFiltering();

                }



            }
        });

        searchDialog.show();
    }
}
