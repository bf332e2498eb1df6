package elritix.io.component.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.h;
import com.bumptech.glide.i;
import com.bumptech.glide.j;

import java.io.File;

/**
 * Request builder with named, typed wrappers over short-named base methods. Named methods call
 * super and cast. Overrides route through them so base-typed calls keep returning GlideRequest.
 */
public class GlideRequest<TranscodeType> extends h<TranscodeType>
    implements Cloneable {
  /**
   * Package-private, so instances are built through GlideRequests.
   */
  GlideRequest(Glide glide, i requestManager, Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * If a() is already a GlideRequestOptions, it is modified directly. Otherwise a new
   * GlideRequestOptions with b applied is built and stored back in b.
   */
  public GlideRequest<TranscodeType> placeholder(int placeholder) {
    b = ((a() instanceof GlideRequestOptions)
        ? (GlideRequestOptions) a()
        : new GlideRequestOptions().apply(b)).fallback(placeholder);
    return this;
  }

  public GlideRequest<TranscodeType> transform(
      com.bumptech.glide.load.h<Bitmap> transformationRes) {
    b = ((a() instanceof GlideRequestOptions)
        ? (GlideRequestOptions) a()
        : new GlideRequestOptions().apply(b)).transform(transformationRes);
    return this;
  }

  public GlideRequest<TranscodeType> override(int width, int height) {
    b = ((a() instanceof GlideRequestOptions)
        ? (GlideRequestOptions) a()
        : new GlideRequestOptions().apply(b)).override(width, height);
    return this;
  }

  /**
   * cloneRequest calls super.b(), so this override does not loop.
   */
  @Override
  public h b() {
    return cloneRequest();
  }

  @Override
  public h a(com.bumptech.glide.request.d requestFile) {
    return listener(requestFile);
  }

  @Override
  public h a(com.bumptech.glide.request.e o) {
    return apply(o);
  }

  @Override
  public h a(j o) {
    return transition(o);
  }

  @Override
  public h a(Integer integer) {
    return loadResourceId(integer);
  }

  @Override
  public h a(Object object) {
    return loadObject(object);
  }

  @Override
  public h a(String string) {
    return loadString(string);
  }

  @Override
  public h a(File object) {
    return loadFile(object);
  }

  /**
   * Gives Cloneable's clone the typed copy.
   */
  @Override
  public Object clone() {
    return this.cloneRequest();
  }

  public GlideRequest<TranscodeType> transition(j<?, ? super TranscodeType> o) {
    return (GlideRequest<TranscodeType>) super.a(o);
  }

  public GlideRequest<TranscodeType> listener(
      com.bumptech.glide.request.d<TranscodeType> requestFile) {
    return (GlideRequest<TranscodeType>) super.a(requestFile);
  }

  public GlideRequest<TranscodeType> apply(com.bumptech.glide.request.e o) {
    return (GlideRequest<TranscodeType>) super.a(o);
  }

  public GlideRequest<TranscodeType> cloneRequest() {
    return (GlideRequest<TranscodeType>) super.b();
  }

  public GlideRequest<TranscodeType> loadResourceId(Integer integer) {
    return (GlideRequest<TranscodeType>) super.a(integer);
  }

  public GlideRequest<TranscodeType> loadObject(Object o) {
    return (GlideRequest<TranscodeType>) super.a(o);
  }

  public GlideRequest<TranscodeType> loadString(String string) {
    return (GlideRequest<TranscodeType>) super.a(string);
  }

  public GlideRequest<TranscodeType> loadFile(File file) {
    return (GlideRequest<TranscodeType>) super.a(file);
  }
}
