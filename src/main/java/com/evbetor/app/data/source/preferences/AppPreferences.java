/*
 * Stores app settings and per-user flags as key/value pairs in the private SharedPreferences file
 * named after the package, the same file RxPreferences listens to. Setters write with apply(),
 * which updates memory at once and saves to disk in the background. Getters fall back to fixed
 * defaults when a key was never written.
 */
package com.evbetor.app.data.source.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.evbetor.app.common.config.FlipAnimation;

public class AppPreferences {

  private Context context;
  private SharedPreferences preferences;
  private RxPreferences rxPreferences;

  public AppPreferences(Context context) {
    this.context = context;
    preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    rxPreferences = RxPreferences.create(context);
  }

  public int getLoginUserId() {
    // -1 means no logged-in user id has been stored.
    return preferences.getInt("login_user_id", -1);
  }

  public void setLoginUserId(int loginUserId) {
    preferences.edit().putInt("login_user_id", loginUserId).apply();
  }

  public void setFlipAnimation(FlipAnimation animation) {
    preferences.edit().putInt("flip_animation", animation.ordinal()).apply();
  }

  public void setLastPushDate(String date) {
    preferences.edit().putString("last_push_date", date).apply();
  }

  public void setReceivePush(boolean receivePush) {
    preferences.edit().putBoolean("receive_push", receivePush).apply();
  }

  /**
   * The key is per user, so user 42 reads "sign_42"; -1 means that user has no recorded sign time.
   */
  public long getSignTime(int userId) {
    return preferences.getLong("sign_" + userId, -1);
  }

  public FlipAnimation getFlipAnimation() {
    // Only the ordinal is stored, so reordering FlipAnimation changes what saved values mean, and
    // a saved index past values() throws; OVERLAY is the default when unset.
    int index = preferences.getInt("flip_animation", FlipAnimation.OVERLAY.ordinal());
    return FlipAnimation.values()[index];
  }

  public void setDataMigrate(boolean dataMigrate) {
    preferences.edit().putBoolean("data_migrate", dataMigrate).apply();
  }

  public void setSignTime(int userId) {
    preferences.edit().putLong("sign_" + userId, System.currentTimeMillis()).apply();
  }

  public void setNewUser(boolean newUser) {
    preferences.edit().putBoolean("new_user", newUser).apply();
  }

  public boolean isReceivePush() {
    // Defaults to true, so push stays on until it is switched off.
    return preferences.getBoolean("receive_push", true);
  }

  public String getLastPushDate() {
    return preferences.getString("last_push_date", "");
  }

  /**
   * Stays true until setNewUser(false) is called.
   */
  public boolean isNewUser() {
    return preferences.getBoolean("new_user", true);
  }

}
