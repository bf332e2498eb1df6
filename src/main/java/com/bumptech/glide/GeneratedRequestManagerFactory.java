package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import elritix.io.component.graphic.GlideRequests;

/**
 * What Glide's annotation processor generates beside GeneratedAppGlideModuleImpl: every request
 * manager Glide builds is a GlideRequests, so ImageLoader's casts hold.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
  @Override
  public RequestManager build(Glide glide, Lifecycle lifecycle,
      RequestManagerTreeNode treeNode, Context context) {
    // Glide calls this once per lifecycle it tracks and reuses the result, not once per load.
    // Every manager it gets is a GlideRequests.
    return new GlideRequests(glide, lifecycle, treeNode, context);
  }
}
