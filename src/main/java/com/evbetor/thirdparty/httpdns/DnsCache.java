/*
 * Resolves host names from IPv4 lists that an HTTP DNS service returns, cached per host in the
 * "dns" SharedPreferences file. init must run first, because it creates the preferences and the
 * OkHttp client that the other methods use. getInetAddress answers from the stored
 * semicolon-separated list, or from the system resolver when nothing is stored, and always calls
 * preLoad. preLoad refetches on an IO thread once the entry is stale.
 */
package com.evbetor.thirdparty.httpdns;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evbetor.app.common.config.ConfigConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public enum DnsCache {
  CACHE;

  private Map<String, InetAddress> mDns = new HashMap<>();
  private SharedPreferences mPreferences;
  /**
   * One hour in milliseconds: 1000 × 3600 = 3,600,000.
   */
  private static final long CACHE_LIFETIME = 1000 * 3600;
  private OkHttpClient client;

  public static final String DNS_CACHE = "dns";

  private String getHttpDns(String host) throws IOException {
    Request request = new Request
        .Builder()
        .get()
        .url(String.format("http://%s/d?dn=%s", ConfigConstants.dnsServer(), host))
        .build();
    // Runs synchronously and is called only inside preLoad's IO-thread emitter; a non-2xx response
    // yields an empty string, which preLoad turns into an error.
    Response response = client.newCall(request).execute();
    if (response.isSuccessful()) {
      return response.body().string();
    }
    return "";
  }

  private byte[] resolveIp(String ip) {
    String[] ipSplit = ip.split("\\.");
    byte[] ipInt = new byte[4];
    for (int i = 0; i < ipSplit.length; i++) {
      int b = Integer.parseInt(ipSplit[i]);
      ipInt[i] = (byte) b;
    }
    return ipInt;
  }

  public List<InetAddress> getInetAddress(String host) throws UnknownHostException {
    List<InetAddress> list = new ArrayList<>();
    String cache = mPreferences.getString(host, "");
    if (cache.equals("")) {
      preLoad(host);
      // With nothing cached, the system resolver answers this call while the background lookup
      // fills the cache for later calls.
      return Arrays.asList(InetAddress.getAllByName(host));
    } else {
      // The cached addresses are used now; preLoad refreshes them in the background once they are
      // older than 45 minutes.
      preLoad(host);
      String[] ips = cache.split(";");
      for (String ip : ips) {
        list.add(InetAddress.getByAddress(resolveIp(ip)));
      }
    }
    return list;
  }

  public void init(Context context) {
    mPreferences = context.getSharedPreferences(DNS_CACHE, Context.MODE_PRIVATE);
    client =
        new OkHttpClient.Builder()
            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();
  }

  public void preLoad(String host) {
    // No lookup is made while the HTTP DNS server setting (app.dns.server) is blank.
    if (TextUtils.isEmpty(ConfigConstants.dnsServer())) {
      return;
    }
    long date = mPreferences.getLong("update_time_" + host, 0);
    // The threshold is 3,600,000 × 0.75 = 2,700,000 ms; a host with no stored time reads 0, so its
    // first call always fetches.
    if (System.currentTimeMillis() - date > CACHE_LIFETIME * 0.75) {
      Observable
          .<String>create(
              emitter -> {
                String strings = getHttpDns(host);
                if (TextUtils.isEmpty(strings)) {
                  emitter.onError(new UnknownHostException());
                } else {
                  emitter.onNext(strings);
                  emitter.onComplete();
                }
              })
          .subscribeOn(Schedulers.io())
          .doOnNext(
              s -> {
                // The time and the addresses are written only after a successful fetch; an error
                // writes nothing, so the next call retries.
                mPreferences.edit().putLong("update_time_" + host, System.currentTimeMillis()).apply();
                mPreferences.edit().putString(host, s).apply();
              })
          .subscribe(ignored -> {}, ThrowableExtension::printStackTrace);
    }
  }
}
