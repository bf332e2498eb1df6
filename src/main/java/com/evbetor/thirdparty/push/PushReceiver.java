/*
 * Handles MiPush SDK callbacks. It logs command results and arrived notifications, opens the
 * matching screen when a notification is clicked, and manages topic subscriptions after
 * registration. A clicked notification's content becomes the route and its extras become the
 * parameters, both handed to PushNavigator.navigate.
 */
package com.evbetor.thirdparty.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evbetor.app.data.source.preferences.AppPreferences;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

public class PushReceiver extends PushMessageReceiver {

  private static final String TAG = "PushReceiver";

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage command) {
    super.onCommandResult(context, command);
    Log.d(TAG, "onCommandResult: " + command.toString());
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    super.onNotificationMessageArrived(context, message);
    Log.d(TAG, "onNotificationMessageArrived: " + message.toString());
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    Map<String, String> extra = message.getExtra();
    // A notification without content is ignored; the content is used as the route name.
    String content = message.getContent();
    if (content != null) {
      Bundle params = new Bundle();
      // Extras are copied as strings so PushNavigator's builders can read keys such as "book_id"
      // and "url".
      for (Map.Entry<String, String> entry : extra.entrySet()) {
        params.putString(entry.getKey(), entry.getValue());
      }
      PushNavigator.navigate(context, content, params);
    }
  }

  @Override
  public void onReceiveMessage(Context context, MiPushMessage message) {
    super.onReceiveMessage(context, message);
  }

  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    Log.d(TAG, "onReceivePassThroughMessage: " + message.toString());
    if (!TextUtils.isEmpty(message.getTopic())) {
      return;
    }
    if (!TextUtils.isEmpty(message.getAlias())) {
      return;
    }
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage command) {
    // Runs on every registration result. "update" and "bookshelf" are always subscribed, and
    // "recommend" is subscribed or unsubscribed to match the push setting in AppPreferences.
    MiPushClient.subscribe(context, "update", null);
    MiPushClient.subscribe(context, "bookshelf", null);
    if (new AppPreferences(context).isReceivePush()) {
      MiPushClient.subscribe(context, "recommend", null);
    } else {
      MiPushClient.unsubscribe(context, "recommend", null);
    }
  }
}
