/*
 * Builds the OkHttp client, Gson instance and Retrofit proxy for ApiService once per process, and
 * getInstance hands them out. Every request passes HeaderInterceptor first and then a logging
 * interceptor. setAuthToken changes the token in that shared interceptor for all later calls.
 */
package com.evbetor.app.data.source.remote;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.OkHttpClient;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.Retrofit;

import com.evbetor.app.common.config.ConfigConstants;

public class ApiClient {

  /**
   * Declared volatile so the double-checked lock in getInstance sees a fully built client.
   */
  private static volatile ApiClient instance = null;

  private OkHttpClient httpClient;

  private com.google.gson.Gson gson = null;
  private Retrofit retrofit;
  private ApiService api;
  private HeaderInterceptor headerInterceptor;

  private ApiClient() {

    // setVersion(1.0) makes Gson skip fields whose @Since/@Until versions exclude 1.0.
    // serializeNulls writes null fields instead of dropping them.
    gson = new GsonBuilder().setVersion(1.0).serializeNulls().create();
    headerInterceptor = new HeaderInterceptor();

    OkHttpClient.Builder builder = new OkHttpClient.Builder().connectionPool(new ConnectionPool()).addInterceptor(headerInterceptor);
    HttpLoggingInterceptor.Logger logger = PrintStreamLogger.create(System.out);

    // Level NONE means the logger prints nothing. Connect and write time out after 10 seconds,
    // reads after 30. Host names are resolved through DnsCache instead of the system resolver.
    this.httpClient = builder.addInterceptor(
        new HttpLoggingInterceptor(logger).setLevel(HttpLoggingInterceptor.Level.NONE)).connectTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS).dns(com.evbetor.thirdparty.httpdns.DnsCache.CACHE::getInetAddress).build();

    retrofit = new Retrofit.Builder().baseUrl(ConfigConstants.baseUrl())
        .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(io.reactivex.schedulers.Schedulers.io()))
        .client(httpClient)
        .build();

    // This stores "Bearer " with an empty token, so requests carry that value until setAuthToken
    // supplies a real one.
    headerInterceptor.setAuthToken("");

    api = retrofit.create(ApiService.class);
  }

  public static ApiClient getInstance() {
    if (instance == null) {
      synchronized (ApiClient.class) {
        if (instance == null) {
          instance = new ApiClient();
        }
      }
    }
    return instance;
  }

  public void setAuthToken(String token) {
    headerInterceptor.setAuthToken(token);
  }

  public String getAuthToken() {
    return headerInterceptor.getAuthToken();
  }

  public ApiService getApi() {
    return api;
  }

  public com.google.gson.Gson getGson() {
    return gson;
  }
}
