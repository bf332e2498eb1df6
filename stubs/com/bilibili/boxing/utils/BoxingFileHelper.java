// Stand-in for boxing (bilibili/boxing): where picked and cropped images are kept.
package com.bilibili.boxing.utils;

import android.content.Context;

import java.io.File;

public class BoxingFileHelper {
  private static final String DEFAULT_SUB_DIR = "boxing";

  private BoxingFileHelper() {
  }

  /** The "boxing" folder of the app's external cache (else internal cache); null if unusable. */
  public static String getCacheDir(Context context) {
    if (context == null) {
      return null;
    }
    File base = context.getExternalCacheDir();
    if (base == null) {
      base = context.getCacheDir();
    }
    if (base == null) {
      return null;
    }
    File dir = new File(base, DEFAULT_SUB_DIR);
    if (!dir.isDirectory() && !dir.mkdirs()) {
      return null;
    }
    return dir.getAbsolutePath();
  }
}
