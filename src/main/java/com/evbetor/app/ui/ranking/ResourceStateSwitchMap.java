package com.evbetor.app.ui.ranking;

import com.evbetor.app.domain.ResourceState;

public final class ResourceStateSwitchMap {

  // Maps each ResourceState ordinal to its switch case index.
  public static final int[] $SwitchMap$com$evbetor$app$domain$ResourceState =
      new int[ResourceState.values().length];

  static {
    // Case indexes start at 1 because unlisted states keep the default 0, which falls to the
    // switch's default branch.
    $SwitchMap$com$evbetor$app$domain$ResourceState[ResourceState.SUCCESS.ordinal()] = 1;
    $SwitchMap$com$evbetor$app$domain$ResourceState[ResourceState.ERROR.ordinal()] = 2;
    $SwitchMap$com$evbetor$app$domain$ResourceState[ResourceState.LOADING.ordinal()] = 3;
  }
}
