package elritix.io.component.graphic;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Options subclass that exposes named methods over the short-named base methods. Each named method
 * calls super and casts the result. Each base override forwards to the named method, so calls
 * through the base type still return this class.
 */
public final class GlideRequestOptions extends com.bumptech.glide.request.RequestOptions
    implements Cloneable {
  /**
   * The cast assumes the base copy keeps this runtime class.
   */
  public final GlideRequestOptions cloneOptions() {
    return (GlideRequestOptions) super.clone();
  }

  public final GlideRequestOptions dontAnimate() {
    return (GlideRequestOptions) super.dontAnimate();
  }

  public final GlideRequestOptions dontTransform() {
    return (GlideRequestOptions) super.dontTransform();
  }

  public final GlideRequestOptions centerCrop() {
    return (GlideRequestOptions) super.centerCrop();
  }

  public final GlideRequestOptions fitCenter() {
    return (GlideRequestOptions) super.fitCenter();
  }

  public final GlideRequestOptions centerInside() {
    return (GlideRequestOptions) super.centerInside();
  }

  public final GlideRequestOptions circleCrop() {
    return (GlideRequestOptions) super.circleCrop();
  }

  public final GlideRequestOptions optionalCenterCrop() {
    return (GlideRequestOptions) super.optionalCenterCrop();
  }

  public final GlideRequestOptions optionalFitCenter() {
    return (GlideRequestOptions) super.optionalFitCenter();
  }

  public final GlideRequestOptions optionalCenterInside() {
    return (GlideRequestOptions) super.optionalCenterInside();
  }

  public final GlideRequestOptions sizeMultiplier(float f) {
    return (GlideRequestOptions) super.sizeMultiplier(f);
  }

  public final GlideRequestOptions override(int width, int height) {
    return (GlideRequestOptions) super.override(width, height);
  }

  public final GlideRequestOptions priority(Priority gPriority) {
    return (GlideRequestOptions) super.priority(gPriority);
  }

  /**
   * The value is passed through unchecked. The raw override below accepts any Object for any
   * option.
   */
  public final <T> GlideRequestOptions setOption(com.bumptech.glide.load.Option<T> gOption,
      T k) {
    return (GlideRequestOptions) super.set(gOption, k);
  }

  public final GlideRequestOptions downsample(DownsampleStrategy gDownsampleStrategy) {
    return (GlideRequestOptions) super.downsample(gDownsampleStrategy);
  }

  /**
   * Base of the wrapping used by GlideRequests and GlideRequest to turn plain options into this
   * class.
   */
  public final GlideRequestOptions apply(com.bumptech.glide.request.RequestOptions d) {
    return (GlideRequestOptions) super.apply(d);
  }

  /**
   * placeholder maps to a(int) and fallback to b(int). The int overrides below must keep this
   * pairing.
   */
  public final GlideRequestOptions placeholder(int i) {
    return (GlideRequestOptions) super.placeholder(i);
  }

  public final GlideRequestOptions signature(com.bumptech.glide.load.Key gKey) {
    return (GlideRequestOptions) super.signature(gKey);
  }

  public final GlideRequestOptions diskCacheStrategy(DiskCacheStrategy gDiskCacheStrategy) {
    return (GlideRequestOptions) super.diskCacheStrategy(gDiskCacheStrategy);
  }

  public final GlideRequestOptions transform(
      com.bumptech.glide.load.Transformation<Bitmap> gTransformation) {
    return (GlideRequestOptions) super.transform(gTransformation);
  }


  public final GlideRequestOptions decodeType(Class<?> aClass) {
    return (GlideRequestOptions) super.decode(aClass);
  }

  public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean b) {
    return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(b);
  }

  public final GlideRequestOptions fallback(int i) {
    return (GlideRequestOptions) super.fallback(i);
  }

  public final GlideRequestOptions useAnimationPool(boolean b) {
    return (GlideRequestOptions) super.useAnimationPool(b);
  }

  /**
   * Makes Cloneable's clone return the subclass copy.
   */
  @Override
  public GlideRequestOptions clone() {
    return this.cloneOptions();
  }

  /**
   * The overrides reach the base only through the named methods, which call super. If a named
   * method called this.a instead of super.a, it would recurse without end.
   */
  // Bridges of the obfuscated build: the named methods above now override the real names.
  /* @Override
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
    return useUnlimitedSourceGeneratorsPool(b);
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
    return useAnimationPool(b);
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
  } */
}
