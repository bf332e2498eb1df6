// Stand-in for bottom-navigation-bar (com.ashokvarma.android:bottom-navigation-bar): one tab of
// the bar, an icon and a title.
package com.ashokvarma.bottomnavigation;

public class BottomNavigationItem {
  private final int iconResource;
  private final String title;

  public BottomNavigationItem(int iconResource, String title) {
    this.iconResource = iconResource;
    this.title = title;
  }

  int getIconResource() {
    return iconResource;
  }

  String getTitle() {
    return title;
  }
}
