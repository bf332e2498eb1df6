package elritix.io.component.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.RequestManager;

public class GlideRequests extends RequestManager {
  public GlideRequests(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode requestManagerTreeNode, Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  /**
   * Options are wrapped into GlideRequestOptions before the base stores them, so the stored
   * options are always of that class.
   */
  @Override
  protected void setRequestOptions(com.bumptech.glide.request.RequestOptions requestOptions) {
    if (!(requestOptions instanceof GlideRequestOptions)) {
      requestOptions = new GlideRequestOptions().apply(requestOptions);
    }
    super.setRequestOptions(requestOptions);
  }

  /**
   * f and g forward to the typed methods, which call super.f and super.g. This avoids recursion.
   */
  // Bridges of the obfuscated build: asBitmap and asDrawable below now override the real names.
  /* @Override
  public com.bumptech.glide.h f() {
    return asBitmap();
  }

  @Override
  public com.bumptech.glide.h g() {
    return asDrawable();
  } */

  public GlideRequest<Bitmap> asBitmap() {
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  public GlideRequest<Drawable> asDrawable() {
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  /**
   * Builds the request directly. The base fields a and b fill the glide and context parameters.
   */
  public <ResourceType> GlideRequest<ResourceType> as(Class<ResourceType> aClass) {
    return new GlideRequest<>(this.glide, this, aClass, this.context);
  }

  public GlideRequest<Drawable> loadDrawableFromString(String string) {
    return (GlideRequest<Drawable>) super.load(string);
  }

  public GlideRequest<Drawable> loadDrawableFromId(Integer integer) {
    return (GlideRequest<Drawable>) super.load(integer);
  }

  /**
   * The raw Class override delegates to the typed as().
   */
  // Bridge of the obfuscated build: as(Class) above now overrides the real name.
  /* @Override
  public com.bumptech.glide.h a(Class aClass) {
    return as(aClass);
  } */

  @Override
  public GlideRequest<Drawable> load(Integer integer) {
    return loadDrawableFromId(integer);
  }

  @Override
  public GlideRequest<Drawable> load(String string) {
    return loadDrawableFromString(string);
  }
}
