package com.evbetor.app.data.source.remote;

import com.google.gson.f;

import java.util.concurrent.TimeUnit;

import okhttp3.j;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.w;

import retrofit2.adapter.rxjava2.g;
import retrofit2.m;

import com.evbetor.app.common.config.ConfigConstants;

/**
 * Process-wide holder for the HTTP client, Gson and the Retrofit API, all built once.
 */
public class ApiClient {

  /**
   * volatile lets the double-checked lock in getInstance publish a fully built instance.
   */
  private static volatile ApiClient instance = null;

  private w httpClient;

  private com.google.gson.e gson = null;
  private m retrofit;
  private ApiService api;
  private HeaderInterceptor headerInterceptor;

  private ApiClient() {

    gson = new f().a(1.0).a().b();
    headerInterceptor = new HeaderInterceptor();

    // The header interceptor is added before the logging interceptor, so any logged request
    // already carries the headers.
    w.a builder = new w.a().a(new j()).a(headerInterceptor);
    HttpLoggingInterceptor.a logger = PrintStreamLogger.create(System.out);

    this.httpClient = builder.a(
        new HttpLoggingInterceptor(logger).a(HttpLoggingInterceptor.Level.NONE)).a(10, TimeUnit.SECONDS)
        .c(10, TimeUnit.SECONDS)
        .b(30, TimeUnit.SECONDS).a(com.c.a.a.a()).a();

    retrofit = new m.a().a(ConfigConstants.baseUrl)
        .a(retrofit2.a.a.a.a(gson))
        .a(g.a(io.reactivex.f.a.b()))
        .a(httpClient)
        .a();

    // Makes the Authorization header "Bearer " with an empty token until a real token is set.
    headerInterceptor.setAuthToken("");

    api = retrofit.a(ApiService.class);
  }

  public static ApiClient getInstance() {
    // The second null check inside the lock stops two threads that both saw null from each
    // building a client.
    if (instance == null) {
      synchronized (ApiClient.class) {
        if (instance == null) {
          instance = new ApiClient();
        }
      }
    }
    return instance;
  }

  /**
   * Takes effect on the next request, because the shared interceptor reads the token each time.
   */
  public void setAuthToken(String token) {
    headerInterceptor.setAuthToken(token);
  }

  public String getAuthToken() {
    return headerInterceptor.getAuthToken();
  }

  public ApiService getApi() {
    return api;
  }

  public com.google.gson.e getGson() {
    return gson;
  }
}
