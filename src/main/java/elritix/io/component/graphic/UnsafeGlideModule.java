package elritix.io.component.graphic;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

public class UnsafeGlideModule extends com.bumptech.glide.d.a {
  @Override
  public void a(Context context, Glide glide, Registry registry) {
    super.a(context, glide, registry);
    // Calls registry.b to register an okhttp3 loader factory, built on a new default OkHttpClient,
    // for g models that produce InputStream.
    registry.b(com.bumptech.glide.load.b.g.class, InputStream.class,
        new com.bumptech.glide.integration.okhttp3.c.a(new okhttp3.OkHttpClient()));
  }
}
