/*
 * Colour schemes for the reading page. Each constant holds a background, header, body and caption
 * colours, and a flag telling whether the background is a colour or a drawable resource id.
 * generatorDrawable builds the background drawable on first use and caches it on the constant, so
 * every user of a theme shares it until recycle drops it and the next call builds it again.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.evbetor.app.EvbetorApp;
import com.evbetor.app.R;
import com.evbetor.app.util.BitmapUtils;

public enum ReaderTheme {
  //    背景 页眉颜色 正文颜色 说明文字颜色 是否纯色背景
  DEFAULT(R.drawable.background_reader_default,
          Color.parseColor("#4b4b4b"),
          Color.parseColor("#3a342b"),
          0xff666666, false),

  THEME_1(Color.parseColor("#f5eace"),
          Color.parseColor("#4b4b4b"),
          Color.parseColor("#454545"),
          0xffa1a1a1, true),

  THEME_2(Color.parseColor("#d6cec5"),
          Color.parseColor("#575249"),
          Color.parseColor("#3a342b"),
          0xffa1a1a1, true),

  THEME_3(Color.parseColor("#ceebce"),
          Color.parseColor("#525852"),
          Color.parseColor("#333333"),
          0xffa1a1a1, true),

  THEME_4(Color.parseColor("#3a3131"),
          Color.parseColor("#83817c"),
          Color.parseColor("#95938f"),
          0xff4a4342, true),

  THEME_5(Color.parseColor("#001c29"),
          Color.parseColor("#4f6069"),
          Color.parseColor("#637079"),
          0xff123741, true),

  THEME_GRAY(R.drawable.reader_background_theme_gray,
          Color.parseColor("#575249"),
          Color.parseColor("#3a342b"),
          0xffa1a1a1, false),

  THEME_PINK(R.drawable.reader_background_theme_pink,
          Color.parseColor("#575249"),
          Color.parseColor("#3a342b"),
          0xffa1a1a1, false),

  NIGHT_DEFAULT(Color.parseColor("#121212"),
          Color.parseColor("#242323"),
          Color.parseColor("#333333"),
          0xff222020, true);

  /**
   * A colour value when colorBackground is true; otherwise a drawable resource id.
   */
  private int background;
  private int headerTextColor;
  private int textColor;
  private int captionColor;

  private Drawable mDrawable;
  private boolean colorBackground;

  ReaderTheme(int background,
              int headerTextColor,
              int textColor,
              int captionColor, boolean colorBackground) {
    this.colorBackground = colorBackground;
    this.background = background;
    this.headerTextColor = headerTextColor;
    this.textColor = textColor;
    this.captionColor = captionColor;
  }

  /**
   * Resource backgrounds are decoded through BitmapUtils.decodeSampledBitmap with the
   * application's resources, and bitmap filtering smooths them when they are scaled.
   */
  public Drawable generatorDrawable() {
    if (mDrawable == null) {
      if (colorBackground) {
        mDrawable = new ColorDrawable(background);
      } else {
        Bitmap d = BitmapUtils.decodeSampledBitmap(EvbetorApp.app.getResources(), background);
        mDrawable = new BitmapDrawable(EvbetorApp.app.getResources(), d);
        mDrawable.setFilterBitmap(true);
      }
    }
    return mDrawable;
  }

  public int getBackground() {
    return background;
  }

  public int getCaptionColor() {
    return captionColor;
  }

  public int getHeaderTextColor() {
    return headerTextColor;
  }

  public int getTextColor() {
    return textColor;
  }

  public boolean isColorBackground() {
    return colorBackground;
  }

  /**
   * Drops only the cached reference, so the next generatorDrawable call creates or decodes the
   * drawable again.
   */
  public void recycle() {
    mDrawable = null;
  }
}
