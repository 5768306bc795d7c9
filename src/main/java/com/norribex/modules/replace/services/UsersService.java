package com.norribex.modules.replace.services;

import com.norribex.modules.replace.models.SearchModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The Return screen's product search, relative to Config.IPCONFIG_SERVER.
 */
public interface UsersService {
    @GET("products/search")
    Call<ArrayList<SearchModel>> searchProducts(@Query("q") String tag);
}
