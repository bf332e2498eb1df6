// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): registration and topic subscriptions
// are recorded on the device (shared preferences); nothing is sent anywhere. A registration is
// answered as the SDK answers it: a register command result, with the device's registration id,
// broadcast to the app's receiver (declared in its manifest for RECEIVE_MESSAGE).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public abstract class MiPushClient {
  public static final String COMMAND_REGISTER = "register";
  public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

  private static final String PREFERENCES = "mipush_standin";
  private static final String KEY_APP_ID = "app_id";
  private static final String KEY_REG_ID = "reg_id";
  private static final String KEY_TOPICS = "topics";

  private MiPushClient() {
  }

  public static void registerPush(Context context, String appId, String appKey) {
    String regId = preferences(context).getString(KEY_REG_ID, UUID.randomUUID().toString());
    preferences(context).edit().putString(KEY_APP_ID, appId).putString(KEY_REG_ID, regId).apply();
    MiPushCommandMessage result = new MiPushCommandMessage();
    result.setCommand(COMMAND_REGISTER);
    result.setCommandArguments(Collections.singletonList(regId));
    context.sendBroadcast(new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
        .putExtra(PushMessageReceiver.EXTRA_COMMAND, result));
  }

  public static void unregisterPush(Context context) {
    preferences(context).edit().clear().apply();
  }

  /**
   * Nothing is broadcast here, while the SDK answers a subscribe with a command result to the
   * app's receiver.
   */
  public static void subscribe(Context context, String topic, String category) {
    Set<String> topics = new HashSet<>(preferences(context).getStringSet(KEY_TOPICS,
        new HashSet<String>()));
    topics.add(topic);
    preferences(context).edit().putStringSet(KEY_TOPICS, topics).apply();
  }

  public static void unsubscribe(Context context, String topic, String category) {
    Set<String> topics = new HashSet<>(preferences(context).getStringSet(KEY_TOPICS,
        new HashSet<String>()));
    topics.remove(topic);
    preferences(context).edit().putStringSet(KEY_TOPICS, topics).apply();
  }

  public static List<String> getAllTopic(Context context) {
    return new ArrayList<>(preferences(context).getStringSet(KEY_TOPICS,
        new HashSet<String>()));
  }

  private static SharedPreferences preferences(Context context) {
    return context.getApplicationContext().getSharedPreferences(PREFERENCES,
        Context.MODE_PRIVATE);
  }
}
