/*
 * Rewrites each outgoing request to carry fixed Accept and User-Agent values plus app version,
 * channel, device time and the Authorization token. It then logs the headers and passes the
 * request down the chain.
 */
package com.evbetor.app.data.source.remote;

import android.os.Build;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.Request;

import com.evbetor.app.common.config.AppConfig;

public class HeaderInterceptor implements Interceptor {

  /**
   * Empty until setAuthToken is called; after that it holds the full "Bearer …" string.
   */
  private String authToken = "";

  public String getAuthToken() {
    return authToken;
  }

  @Override public Response intercept(Interceptor.Chain chain) throws IOException {
    // Accept and User-Agent are removed first so they are replaced. The device model is
    // URL-encoded, so a space becomes "+", which keeps the value ASCII as OkHttp header values
    // require.
    Request newRequest = chain.request()
        .newBuilder()
        .removeHeader("Accept")
        .addHeader("Accept", "application/vnd.api.v1.0+json; charset: utf-8")
        .removeHeader("User-Agent")
        .addHeader("User-Agent", "YanQingBaApp/Android " + URLEncoder.encode(Build.MODEL, "utf-8"))
        .addHeader("X-App-Version", AppConfig.versionName)
        .addHeader("X-App-Fc", AppConfig.channel)
        .addHeader("X-App-Fc2", AppConfig.channelFlag)
        .addHeader("X-Device-Time", "" + System.currentTimeMillis())
        .addHeader("Authorization", authToken)
        .build();
    com.orhanobut.logger.Logger.d(newRequest.headers());
    return chain.proceed(newRequest);
  }

  /**
   * setAuthToken("abc") stores "Bearer abc", and getAuthToken returns that prefixed string, not
   * the raw token.
   */
  public void setAuthToken(String token) {
    authToken = String.format("Bearer %s", token);
  }
}
