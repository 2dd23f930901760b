package com.ironsource.apeapi.api;

import com.google.gson.JsonElement;
import com.ironsource.apeapi.model.FeedResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Retrofit endpoints. Both send the device descriptor JSON as "cd" and the auth token as "tk". getFeed
 * also sends extra query parameters such as count.
 */
interface APEAPIService {

    @GET("/config")
    void getConfig(
            @Query("cd") String descriptor,
            @Query("tk") String authToken,
            Callback<JsonElement> response);

    @GET("/feeds/{feedGUID}")
    void getFeed(
            @Path("feedGUID") String feedId,
            @Query("cd") String descriptor,
            @Query("tk") String authToken,
            @QueryMap Map<String, String> params,
            Callback<FeedResponse> response);
}
