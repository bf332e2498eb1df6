package com.evbetor.app.ui.ranking;

import com.evbetor.app.domain.ResourceState;

public final class ResourceStateSwitchMap {

  // Maps each ResourceState ordinal to its switch case index.
  public static final int[] CASE_INDEXES =
      new int[ResourceState.values().length];

  static {
    // Case indexes start at 1 because unlisted states keep the default 0, which falls to the
    // switch's default branch.
    CASE_INDEXES[ResourceState.SUCCESS.ordinal()] = 1;
    CASE_INDEXES[ResourceState.ERROR.ordinal()] = 2;
    CASE_INDEXES[ResourceState.LOADING.ordinal()] = 3;
  }
}
