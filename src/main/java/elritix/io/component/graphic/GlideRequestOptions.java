package elritix.io.component.graphic;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Options subclass that exposes named methods over the short-named base methods. Each named method
 * calls super and casts the result. Each base override forwards to the named method, so calls
 * through the base type still return this class.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.e
    implements Cloneable {
  /**
   * The cast assumes the base copy keeps this runtime class.
   */
  public final GlideRequestOptions cloneOptions() {
    return (GlideRequestOptions) super.a();
  }

  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.d();
  }

  public final GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.e();
  }

  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.f();
  }

  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.g();
  }

  public final GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.h();
  }

  public final GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.i();
  }

  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.j();
  }

  public final GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.k();
  }

  public final GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.l();
  }

  public final GlideRequestOptions sizeMultiplier(float f) {
    return (GlideRequestOptions) super.a(f);
  }

  public final GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.a(width, height);
  }

  public final GlideRequestOptions priority(Priority gPriority) {
    return (GlideRequestOptions) super.a(gPriority);
  }

  /**
   * The value is passed through unchecked. The raw override below accepts any Object for any
   * option.
   */
  public final <T> GlideRequestOptions setOption(com.bumptech.glide.load.d<T> gOption,
      T k) {
    return (GlideRequestOptions) super.a(gOption, k);
  }

  public final GlideRequestOptions downsample(DownsampleStrategy gDownsampleStrategy) {
    return (GlideRequestOptions) super.a(gDownsampleStrategy);
  }

  /**
   * Base of the wrapping used by GlideRequests and GlideRequest to turn plain options into this
   * class.
   */
  public final GlideRequestOptions apply(com.bumptech.glide.request.e d) {
    return (GlideRequestOptions) super.a(d);
  }

  /**
   * placeholder maps to a(int) and fallback to b(int). The int overrides below must keep this
   * pairing.
   */
  public final GlideRequestOptions placeholder(int i) {
    return (GlideRequestOptions) super.a(i);
  }

  public final GlideRequestOptions signature(com.bumptech.glide.load.c gKey) {
    return (GlideRequestOptions) super.b(gKey);
  }

  public final GlideRequestOptions diskCacheStrategy(h gDiskCacheStrategy) {
    return (GlideRequestOptions) super.b(gDiskCacheStrategy);
  }

  public final GlideRequestOptions transform(
      com.bumptech.glide.load.h<Bitmap> gTransformation) {
    return (GlideRequestOptions) super.b(gTransformation);
  }


  public final GlideRequestOptions decodeType(Class<?> aClass) {
    return (GlideRequestOptions) super.b(aClass);
  }

  public final GlideRequestOptions enableAnimation(boolean b) {
    return (GlideRequestOptions) super.a(b);
  }

  public final GlideRequestOptions fallback(int i) {
    return (GlideRequestOptions) super.b(i);
  }

  public final GlideRequestOptions transitionEnabled(boolean b) {
    return (GlideRequestOptions) super.b(b);
  }

  /**
   * Makes Cloneable's clone return the subclass copy.
   */
  @Override
  public Object clone() {
    return this.cloneOptions();
  }

  /**
   * The overrides reach the base only through the named methods, which call super. If a named
   * method called this.a instead of super.a, it would recurse without end.
   */
  @Override
  public com.bumptech.glide.request.e a() {
    return cloneOptions();
  }

  @Override
  public com.bumptech.glide.request.e a(float f) {
    return sizeMultiplier(f);
  }

  @Override
  public com.bumptech.glide.request.e a(int i) {
    return placeholder(i);
  }

  @Override
  public com.bumptech.glide.request.e a(int width, int height) {
    return override(width, height);
  }

  @Override
  public com.bumptech.glide.request.e a(Priority gPriority) {
    return priority(gPriority);
  }

  @Override
  public com.bumptech.glide.request.e a(com.bumptech.glide.load.d gOption, Object value) {
    return setOption(gOption, value);
  }

  @Override
  public com.bumptech.glide.request.e a(DownsampleStrategy gDownsampleStrategy) {
    return downsample(gDownsampleStrategy);
  }

  @Override
  public com.bumptech.glide.request.e a(com.bumptech.glide.request.e d) {
    return apply(d);
  }

  @Override
  public com.bumptech.glide.request.e a(boolean b) {
    return enableAnimation(b);
  }

  @Override
  public com.bumptech.glide.request.e b(int i) {
    return fallback(i);
  }

  @Override
  public com.bumptech.glide.request.e b(com.bumptech.glide.load.c gKey) {
    return signature(gKey);
  }

  @Override
  public com.bumptech.glide.request.e b(h gDiskCacheStrategy) {
    return diskCacheStrategy(gDiskCacheStrategy);
  }

  @Override
  public com.bumptech.glide.request.e b(com.bumptech.glide.load.h gTransformation) {
    return transform(gTransformation);
  }

  @Override
  public com.bumptech.glide.request.e b(Class aClass) {
    return decodeType(aClass);
  }

  @Override
  public com.bumptech.glide.request.e b(boolean b) {
    return transitionEnabled(b);
  }

  @Override
  public com.bumptech.glide.request.e d() {
    return dontAnimate();
  }

  @Override
  public com.bumptech.glide.request.e e() {
    return dontTransform();
  }

  @Override
  public com.bumptech.glide.request.e f() {
    return centerCrop();
  }

  @Override
  public com.bumptech.glide.request.e g() {
    return fitCenter();
  }

  @Override
  public com.bumptech.glide.request.e h() {
    return centerInside();
  }

  @Override
  public com.bumptech.glide.request.e i() {
    return circleCrop();
  }

  @Override
  public com.bumptech.glide.request.e j() {
    return optionalCenterCrop();
  }

  @Override
  public com.bumptech.glide.request.e k() {
    return optionalFitCenter();
  }

  @Override
  public com.bumptech.glide.request.e l() {
    return optionalCenterInside();
  }
}
