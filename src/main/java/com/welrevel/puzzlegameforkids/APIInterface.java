/*
 * Declares Retrofit endpoints for version checks, token upload and the app list, each returning an
 * unparsed ResponseBody.
 */
package com.welrevel.puzzlegameforkids;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface APIInterface {

    @GET("api/v1/version?os=android")
    Call<ResponseBody> getVersion();

    /**
     * Retrofit serializes the JsonPojo as the request body.
     */
    @POST("api/v1/token")
    Call<ResponseBody> sendToken(@Body JsonPojo token);

    @GET("api/v1/apps/android")
    Call<ResponseBody> getMoreApps();

}
