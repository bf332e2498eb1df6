/*
 * Butter Knife view binding for MainActivity: the constructor looks up the required bottom
 * navigation bar in the source view, which is the window's decor view by default, and unbind sets
 * it to null, throwing IllegalStateException if called a second time.
 */
package com.evbetor.app.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.evbetor.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mBottomNavigationBar =
        Utils.findRequiredViewAsType(source, R.id.main_home_navigation_2, "field 'mBottomNavigationBar'",
            BottomNavigationBar.class);
  }

  @Override public void unbind() {
    MainActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes any later unbind call fail.
    this.target = null;

    target.mBottomNavigationBar = null;
  }
}
