// Stand-in for boxing (bilibili/boxing): holds the app's image loader and passes the picker's
// image requests to it.
package com.bilibili.boxing;

import android.widget.ImageView;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;

public class BoxingMediaLoader {
  private static final BoxingMediaLoader INSTANCE = new BoxingMediaLoader();

  private IBoxingMediaLoader loader;

  private BoxingMediaLoader() {
  }

  public static BoxingMediaLoader getInstance() {
    return INSTANCE;
  }

  public void init(IBoxingMediaLoader loader) {
    this.loader = loader;
  }

  public void displayThumbnail(ImageView img, String path, int width, int height) {
    if (loader == null) {
      throw new IllegalStateException("BoxingMediaLoader.init was not called");
    }
    loader.displayThumbnail(img, path, width, height);
  }

  public void displayRaw(ImageView img, String path, int width, int height,
      IBoxingCallback callback) {
    if (loader == null) {
      throw new IllegalStateException("BoxingMediaLoader.init was not called");
    }
    loader.displayRaw(img, path, width, height, callback);
  }
}
