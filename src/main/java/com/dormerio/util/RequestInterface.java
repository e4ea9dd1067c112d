/*
 * Declares the server endpoints for Retrofit: each path sits under Util.API_VERSION, the {id}
 * segment comes from the annotated argument, and every call returns the raw body for
 * NetworkManager to parse.
 */
package com.dormerio.util;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RequestInterface {

    @GET(Util.API_VERSION + "/levels/{id}")
    Call<ResponseBody> getLevels(@Path("id") int categoryId);

    @GET(Util.API_VERSION + "/courses/{id}")
    Call<ResponseBody> getCourses(@Path("id") int courseId);

    @GET(Util.API_VERSION + "/news/{id}")
    Call<ResponseBody> getNews(@Path("id") int categoryId);

    @GET(Util.API_VERSION + "/messages/{id}")
    Call<ResponseBody> getMessages(@Path("id") String userId);

    @GET(Util.API_VERSION + "/version")
    Call<ResponseBody> getVersion();

    @FormUrlEncoded
    @POST(Util.API_VERSION + "/tokens/{id}")
    Call<ResponseBody> sendToken(@Path("id") String userId, @Field("token") String token);
}
