/*
 * Replaces Glide's loader for GlideUrl-to-InputStream with OkHttp's loader. The loader is built
 * around a new OkHttpClient that has default settings.
 */
package elritix.io.component.graphic;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

public class UnsafeGlideModule extends com.bumptech.glide.module.AppGlideModule {
  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    // The base registration runs first, so the replace call overrides whatever loader it set up
    // for GlideUrl.
    super.registerComponents(context, glide, registry);
    registry.replace(com.bumptech.glide.load.model.GlideUrl.class, InputStream.class,
        new com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader.Factory(new okhttp3.OkHttpClient()));
  }
}
