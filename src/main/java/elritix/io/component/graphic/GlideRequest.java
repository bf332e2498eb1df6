/*
 * Subclasses Glide's RequestBuilder so that each chained call returns a GlideRequest. Option
 * setters copy the current options into a GlideRequestOptions when needed, apply the change, and
 * store the result back in requestOptions. The load, clone, listener, apply and transition methods
 * call the super method and cast the result to this type. Instances come from GlideRequests.as,
 * the only caller of the package-private constructor shown.
 */
package elritix.io.component.graphic;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import java.io.File;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
    implements Cloneable {
  GlideRequest(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  public GlideRequest<TranscodeType> placeholder(int placeholder) {
    // If the mutable options are already a GlideRequestOptions, they are changed directly.
    // Otherwise the current requestOptions are copied into a new GlideRequestOptions first, so the
    // typed setter is available and the options seen so far are kept.
    requestOptions = ((getMutableOptions() instanceof GlideRequestOptions)
        ? (GlideRequestOptions) getMutableOptions()
        : new GlideRequestOptions().apply(requestOptions)).placeholder(placeholder);
    return this;
  }

  public GlideRequest<TranscodeType> transform(
      com.bumptech.glide.load.Transformation<Bitmap> transformationRes) {
    // Same pattern as placeholder: make sure the options are a GlideRequestOptions, then add the
    // bitmap transformation.
    requestOptions = ((getMutableOptions() instanceof GlideRequestOptions)
        ? (GlideRequestOptions) getMutableOptions()
        : new GlideRequestOptions().apply(requestOptions)).transform(transformationRes);
    return this;
  }

  public GlideRequest<TranscodeType> override(int width, int height) {
    // Same pattern again. The target size is passed through unchanged.
    requestOptions = ((getMutableOptions() instanceof GlideRequestOptions)
        ? (GlideRequestOptions) getMutableOptions()
        : new GlideRequestOptions().apply(requestOptions)).override(width, height);
    return this;
  }

  /**
   * cloneRequest calls super.b(), so this override does not loop.
   */
  // Bridges of the obfuscated build: the typed methods below now override the real names.
  /* @Override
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
  } */

  @Override
  public GlideRequest<TranscodeType> load(Integer integer) {
    // Goes through loadResourceId, which calls super.load. Calling this.load there would call this
    // override again and never end. The other load overrides follow the same rule.
    return loadResourceId(integer);
  }

  @Override
  public GlideRequest<TranscodeType> load(Object object) {
    return loadObject(object);
  }

  @Override
  public GlideRequest<TranscodeType> load(String string) {
    return loadString(string);
  }

  @Override
  public GlideRequest<TranscodeType> load(File object) {
    return loadFile(object);
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // Reaches Object-level cloning through cloneRequest and super.clone, so this override never
    // calls itself.
    return this.cloneRequest();
  }

  public GlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> o) {
    // The casts here and below assume the RequestBuilder method returns an object of this class.
    // If it does not, they throw ClassCastException.
    return (GlideRequest<TranscodeType>) super.transition(o);
  }

  public GlideRequest<TranscodeType> listener(
      com.bumptech.glide.request.RequestListener<TranscodeType> requestFile) {
    return (GlideRequest<TranscodeType>) super.listener(requestFile);
  }

  public GlideRequest<TranscodeType> apply(com.bumptech.glide.request.RequestOptions o) {
    return (GlideRequest<TranscodeType>) super.apply(o);
  }

  public GlideRequest<TranscodeType> cloneRequest() {
    return (GlideRequest<TranscodeType>) super.clone();
  }

  public GlideRequest<TranscodeType> loadResourceId(Integer integer) {
    return (GlideRequest<TranscodeType>) super.load(integer);
  }

  public GlideRequest<TranscodeType> loadObject(Object o) {
    return (GlideRequest<TranscodeType>) super.load(o);
  }

  public GlideRequest<TranscodeType> loadString(String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  public GlideRequest<TranscodeType> loadFile(File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }
}
