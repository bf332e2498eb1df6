/*
 * Static entry points that pass a Context, FragmentActivity or Fragment to Glide.with and return
 * the request manager cast to GlideRequests.
 */
package elritix.io.component.graphic;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class ImageLoader {
  public static GlideRequests with(Context context) {
    // The cast throws ClassCastException unless Glide is set up to create GlideRequests managers.
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  public static GlideRequests with(Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }
}
