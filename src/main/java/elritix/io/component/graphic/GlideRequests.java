package elritix.io.component.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.c.h;
import com.bumptech.glide.c.m;
import com.bumptech.glide.i;

public class GlideRequests extends i {
  public GlideRequests(Glide glide, h lifecycle,
      m requestManagerTreeNode, Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  /**
   * Options are wrapped into GlideRequestOptions before the base stores them, so the stored
   * options are always of that class.
   */
  @Override
  protected void a(com.bumptech.glide.request.e requestOptions) {
    if (!(requestOptions instanceof GlideRequestOptions)) {
      requestOptions = new GlideRequestOptions().apply(requestOptions);
    }
    super.a(requestOptions);
  }

  /**
   * f and g forward to the typed methods, which call super.f and super.g. This avoids recursion.
   */
  @Override
  public com.bumptech.glide.h f() {
    return asBitmap();
  }

  @Override
  public com.bumptech.glide.h g() {
    return asDrawable();
  }

  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.f();
  }

  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.g();
  }

  /**
   * Builds the request directly. The base fields a and b fill the glide and context parameters.
   */
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> aClass) {
    return new GlideRequest<>(this.a, this, aClass, this.b);
  }

  public GlideRequest<Drawable> loadDrawableFromString(String string) {
    return (GlideRequest<Drawable>) super.a(string);
  }

  public GlideRequest<Drawable> loadDrawableFromId(Integer integer) {
    return (GlideRequest<Drawable>) super.a(integer);
  }

  /**
   * The raw Class override delegates to the typed as().
   */
  @Override
  public com.bumptech.glide.h a(Class aClass) {
    return as(aClass);
  }

  @Override
  public com.bumptech.glide.h a(Integer integer) {
    return loadDrawableFromId(integer);
  }

  @Override
  public com.bumptech.glide.h a(String string) {
    return loadDrawableFromString(string);
  }
}
