// Stand-in for boxing (bilibili/boxing): starts the app's picker activity with a BoxingConfig and
// reads the picked items from the result it sends back (extra EXTRA_RESULT).
package com.bilibili.boxing;

import android.content.Context;
import android.content.Intent;

import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;

import java.util.ArrayList;

public class Boxing {
  public static final String EXTRA_CONFIG = "com.bilibili.boxing.Boxing.config";
  public static final String EXTRA_RESULT = "com.bilibili.boxing.Boxing.result";

  private final Intent intent;

  private Boxing(BoxingConfig config) {
    intent = new Intent();
    intent.putExtra(EXTRA_CONFIG, config);
  }

  public static Boxing of(BoxingConfig config) {
    return new Boxing(config);
  }

  /** The config a picker activity was started with. */
  public static BoxingConfig getConfig(Intent intent) {
    return intent == null ? null : (BoxingConfig) intent.getParcelableExtra(EXTRA_CONFIG);
  }

  /** The items a picker activity sent back, or null. */
  public static ArrayList<BaseMedia> getResult(Intent data) {
    return data == null ? null : data.<BaseMedia>getParcelableArrayListExtra(EXTRA_RESULT);
  }

  public Boxing withIntent(Context context, Class<?> cls) {
    intent.setClass(context, cls);
    return this;
  }

  public Intent getIntent() {
    return intent;
  }

  /** Starts the picker from a fragment; the result comes back to its onActivityResult. */
  public void start(android.support.v4.app.Fragment fragment, int requestCode) {
    fragment.startActivityForResult(intent, requestCode);
  }
}
