package com.evbetor.app.data.source.remote;

import android.os.Build;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.aa;
import okhttp3.t;
import okhttp3.y;

import com.evbetor.app.common.config.AppConfig;

/**
 * Adds the client, device and auth headers to every outgoing request.
 */
public class HeaderInterceptor implements t {

  /**
   * Stays empty until setAuthToken is called.
   */
  private String authToken = "";

  public String getAuthToken() {
    return authToken;
  }

  /**
   * Accept and User-Agent are removed before being set so that any existing value is replaced
   * rather than duplicated.
   */
  @Override public aa a(t.a chain) throws IOException {
    y newRequest = chain.a()
        .e()
        .b("Accept")
        .b("Accept", "application/vnd.api.v1.0+json; charset: utf-8")
        .b("User-Agent")
        .b("User-Agent", "YanQingBaApp/Android " + URLEncoder.encode(Build.MODEL, "utf-8"))
        .b("X-App-Version", AppConfig.versionName)
        .b("X-App-Fc", AppConfig.channel)
        .b("X-App-Fc2", AppConfig.channelFlag)
        .b("X-Device-Time", "" + System.currentTimeMillis())
        .b("Authorization", authToken)
        .b();
    com.orhanobut.logger.d.a(newRequest.c());
    return chain.a(newRequest);
  }

  public void setAuthToken(String token) {
    // The token is stored with a "Bearer " prefix, so an empty token gives "Bearer ".
    authToken = String.format("Bearer %s", token);
  }
}
