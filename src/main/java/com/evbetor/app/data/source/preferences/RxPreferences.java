/*
 * Turns SharedPreferences change events into an Observable of changed key names. The listener is
 * registered when the first observer subscribes. It is unregistered when the shared stream is
 * disposed.
 */
package com.evbetor.app.data.source.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

public class RxPreferences {

  private final SharedPreferences prefs;
  private final Observable<String> keyChanges;

  private RxPreferences(Context context) {
    this.prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    // share() lets several subscribers use one registered listener: the upstream starts with the
    // first subscriber and is cancelled when the last one leaves.
    this.keyChanges = Observable.create((ObservableOnSubscribe<String>) emitter -> {

          SharedPreferences.OnSharedPreferenceChangeListener listener =
              (sharedPreferences, key) -> {
                Log.d("RxPreferences", "RxPreferences: emitter " + key);
                emitter.onNext(key);
              };

          // The cancellable closure also keeps the listener reachable, which matters because
          // SharedPreferences does not hold listeners strongly.
          emitter.setCancellable(() -> {
            Log.d("RxPreferences", "RxPreferences: unregisterOnSharedPreferenceChangeListener");
            prefs.unregisterOnSharedPreferenceChangeListener(listener);
          });

          Log.d("RxPreferences", "RxPreferences: registerOnSharedPreferenceChangeListener");
          prefs.registerOnSharedPreferenceChangeListener(listener);

        }
    ).share();
  }

  public static RxPreferences create(Context context) {
    return new RxPreferences(context);
  }
}
