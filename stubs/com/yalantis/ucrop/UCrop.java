// Stand-in for uCrop (Yalantis/uCrop): builds the intent that starts the crop screen
// (UCropActivity, or an app subclass set on the intent) and reads its result.
package com.yalantis.ucrop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {
  public static final int RESULT_ERROR = 96;

  private static final String EXTRA_PREFIX = "com.yalantis.ucrop";
  public static final String EXTRA_INPUT_URI = EXTRA_PREFIX + ".InputUri";
  public static final String EXTRA_OUTPUT_URI = EXTRA_PREFIX + ".OutputUri";
  public static final String EXTRA_ERROR = EXTRA_PREFIX + ".Error";
  public static final String EXTRA_ASPECT_RATIO_X = EXTRA_PREFIX + ".AspectRatioX";
  public static final String EXTRA_ASPECT_RATIO_Y = EXTRA_PREFIX + ".AspectRatioY";
  public static final String EXTRA_MAX_SIZE_X = EXTRA_PREFIX + ".MaxSizeX";
  public static final String EXTRA_MAX_SIZE_Y = EXTRA_PREFIX + ".MaxSizeY";

  private final Intent cropIntent = new Intent();
  private final Bundle cropOptionsBundle = new Bundle();

  private UCrop(Uri source, Uri destination) {
    cropOptionsBundle.putParcelable(EXTRA_INPUT_URI, source);
    cropOptionsBundle.putParcelable(EXTRA_OUTPUT_URI, destination);
  }

  public static UCrop of(Uri source, Uri destination) {
    return new UCrop(source, destination);
  }

  public UCrop withOptions(Options options) {
    cropOptionsBundle.putAll(options.getOptionBundle());
    return this;
  }

  public Intent getIntent(Context context) {
    cropIntent.setClass(context, UCropActivity.class);
    cropIntent.putExtras(cropOptionsBundle);
    return cropIntent;
  }

  /** The cropped image's uri from a result intent, or null. */
  public static Uri getOutput(Intent intent) {
    return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
  }

  /**
   * This holds only five settings. The uCrop Options class has many more, such as toolbar colours
   * and gesture settings, which have no setter here.
   */
  public static class Options {
    public static final String EXTRA_COMPRESSION_FORMAT_NAME =
        EXTRA_PREFIX + ".CompressionFormatName";
    public static final String EXTRA_COMPRESSION_QUALITY = EXTRA_PREFIX + ".CompressionQuality";
    public static final String EXTRA_UCROP_TITLE_TEXT_TOOLBAR =
        EXTRA_PREFIX + ".UcropToolbarTitleText";

    private final Bundle optionBundle = new Bundle();

    public Bundle getOptionBundle() {
      return optionBundle;
    }

    public void setCompressionFormat(Bitmap.CompressFormat format) {
      optionBundle.putString(EXTRA_COMPRESSION_FORMAT_NAME, format.name());
    }

    public void setCompressionQuality(int compressQuality) {
      optionBundle.putInt(EXTRA_COMPRESSION_QUALITY, compressQuality);
    }

    public void setToolbarTitle(String text) {
      optionBundle.putString(EXTRA_UCROP_TITLE_TEXT_TOOLBAR, text);
    }

    public void withAspectRatio(float x, float y) {
      optionBundle.putFloat(EXTRA_ASPECT_RATIO_X, x);
      optionBundle.putFloat(EXTRA_ASPECT_RATIO_Y, y);
    }

    public void withMaxResultSize(int width, int height) {
      optionBundle.putInt(EXTRA_MAX_SIZE_X, width);
      optionBundle.putInt(EXTRA_MAX_SIZE_Y, height);
    }
  }
}
