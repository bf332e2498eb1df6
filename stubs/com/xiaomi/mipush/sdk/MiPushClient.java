// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk): registration and topic subscriptions
// are recorded on the device (shared preferences); nothing is sent anywhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MiPushClient {
  public static final String COMMAND_REGISTER = "register";

  private static final String PREFERENCES = "mipush_standin";
  private static final String KEY_APP_ID = "app_id";
  private static final String KEY_TOPICS = "topics";

  private MiPushClient() {
  }

  public static void registerPush(Context context, String appId, String appKey) {
    preferences(context).edit().putString(KEY_APP_ID, appId).apply();
  }

  public static void unregisterPush(Context context) {
    preferences(context).edit().clear().apply();
  }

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
