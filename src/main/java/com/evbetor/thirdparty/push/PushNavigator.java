/*
 * Turns a push route string and its string extras into a NAVIGATION intent whose URI uses the
 * app's own scheme and host, and starts that intent in a new task. navigate drops any route not in
 * allowedRoutes, picks a builder by route name, and starts nothing when the builder returns null.
 * Each builder turns the route's slash-separated parts into path segments and may add a book id or
 * a checked link.
 */
package com.evbetor.thirdparty.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArraySet;
import android.support.v4.util.PatternsCompat;
import android.text.TextUtils;

import com.evbetor.app.R;
import com.evbetor.app.common.config.ConfigConstants;

import java.util.Set;

public class PushNavigator {

  static void navigate(Context context, String s, Bundle params) {
    // The set lookup is case-sensitive, so only routes written exactly as they were added in the
    // static block get past here, even though the checks below ignore case.
    if (!allowedRoutes.contains(s)) {
      return;
    }

    Uri uri = null;
    if (s.equalsIgnoreCase("reader")) {
      uri = buildReaderUri(context, s, params);
    } else if (s.equalsIgnoreCase("link")) {
      uri = buildLinkUri(context, s, params);
    } else if (s.equalsIgnoreCase("book")) {
      uri = buildBookUri(context, s, params);
    } else if (s.equalsIgnoreCase("coupon")) {
      // coupons have no destination to open
    } else if (s.equalsIgnoreCase("lottery")) {
      uri = buildLotteryUri(context, s, params);
    } else if (s.startsWith("home")) {
      uri = buildHomeUri(context, s, params);
    }

    if (uri != null) {
      Intent intent = new Intent("elritix.intent.action.NAVIGATION", uri);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    }
  }

  private static Set<String> allowedRoutes = new ArraySet<>();

  private static Uri.Builder buildNavigationUri(Context context, String value) {
    // For example "home/store" becomes <scheme>://<host>/home/store, with the scheme and host read
    // from string resources.
    String[] split = value.split("/");
    Uri.Builder builder =
        new Uri.Builder()
            .scheme(context.getString(R.string.reader_url_scheme))
            .authority(context.getString(R.string.reader_url_host));

    for (String path : split) {
      builder.appendPath(path);
    }
    return builder;
  }

  private static Uri buildHomeUri(Context context, String value, Bundle bundle) {
    return buildNavigationUri(context, value).build();
  }

  private static Uri buildLotteryUri(Context context, String value, Bundle bundle) {
    return buildNavigationUri(context, value).build();
  }

  private static Uri buildLinkUri(Context context, String value, Bundle bundle) {
    String urlProp = bundle.getString("url", "about:blank");
    // A link must look like a web URL and its host must equal ConfigConstants.webHost; the URL is
    // then passed on as the "url" query parameter.
    if (!PatternsCompat.WEB_URL.matcher(urlProp).matches()) {
      return null;
    }
    String host = Uri.parse(urlProp).getHost();

    if (TextUtils.equals(host, ConfigConstants.webHost)) {
      return buildNavigationUri(context, value).appendQueryParameter("url", urlProp).build();
    }

    return null;
  }

  private static Uri buildBookUri(Context context, String value, Bundle bundle) {
    String book_id = bundle.getString("book_id", "-1");

    // A missing book_id defaults to "-1" and is refused, as is any id containing a non-digit;
    // "123" gives .../book/123.
    if (!book_id.equalsIgnoreCase("-1") && TextUtils.isDigitsOnly(book_id)) {
      return buildNavigationUri(context, value).appendPath(book_id).build();
    }
    return null;
  }

  private static Uri buildReaderUri(Context context, String value, Bundle bundle) {
    String book_id = bundle.getString("book_id", "-1");

    if (!book_id.equalsIgnoreCase("-1") && TextUtils.isDigitsOnly(book_id)) {
      return buildNavigationUri(context, value).appendPath(book_id).build();
    }

    return null;
  }

  static {
    allowedRoutes.add("book");
    allowedRoutes.add("reader");
    allowedRoutes.add("link");
    allowedRoutes.add("lottery");
    allowedRoutes.add("home/bookshelf");
    allowedRoutes.add("home/store");
    allowedRoutes.add("home/topic");
  }
}
