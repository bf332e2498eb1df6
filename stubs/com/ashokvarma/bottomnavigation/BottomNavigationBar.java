// Stand-in for bottom-navigation-bar (com.ashokvarma.android:bottom-navigation-bar): a row of
// tabs (icon over title) at the bottom of the screen that reports selection to its listener and
// slides out of sight and back.
package com.ashokvarma.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationBar extends FrameLayout {
  /**
   * The tab colours are fixed in this stub, while the library takes the active colour from the
   * theme's accent colour by default and lets setActiveColor and setInActiveColor change both.
   */
  private static final int ACTIVE_COLOR = Color.parseColor("#E64A19");
  private static final int INACTIVE_COLOR = Color.parseColor("#757575");
  private static final int DEFAULT_HEIGHT_DP = 56;

  private final List<BottomNavigationItem> items = new ArrayList<>();
  private final LinearLayout container;
  private OnTabSelectedListener listener;
  private int firstSelectedPosition = 0;
  private int selectedPosition = -1;
  private boolean hidden = false;

  public BottomNavigationBar(Context context) {
    this(context, null);
  }

  public BottomNavigationBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public BottomNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setBackgroundColor(Color.WHITE);
    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.HORIZONTAL);
    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP,
        getResources().getDisplayMetrics());
    addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, height));
  }

  public BottomNavigationBar addItem(BottomNavigationItem item) {
    items.add(item);
    return this;
  }

  public BottomNavigationBar setFirstSelectedPosition(int firstSelectedPosition) {
    this.firstSelectedPosition = firstSelectedPosition;
    return this;
  }

  public BottomNavigationBar setTabSelectedListener(OnTabSelectedListener listener) {
    this.listener = listener;
    return this;
  }

  /** Builds the tab views from the added items and marks the first selected one, silently. */
  public void initialise() {
    container.removeAllViews();
    for (int i = 0; i < items.size(); i++) {
      container.addView(createTab(items.get(i), i),
          new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
    selectedPosition = -1;
    if (!items.isEmpty()) {
      markSelected(Math.max(0, Math.min(firstSelectedPosition, items.size() - 1)));
    }
  }

  public void selectTab(int newPosition) {
    selectTab(newPosition, true);
  }

  /**
   * Selects the tab at newPosition; with callListener the listener hears of it as a selection,
   * also when that tab was already the selected one.
   */
  public void selectTab(int newPosition, boolean callListener) {
    int oldPosition = selectedPosition;
    markSelected(newPosition);
    if (callListener && listener != null) {
      listener.onTabSelected(newPosition);
      if (oldPosition != -1 && oldPosition != newPosition) {
        listener.onTabUnselected(oldPosition);
      }
    }
  }

  public int getCurrentSelectedPosition() {
    return selectedPosition;
  }

  public void hide() {
    hidden = true;
    int distance = getHeight() > 0 ? getHeight() : container.getLayoutParams().height;
    animate().translationY(distance).setDuration(200).start();
  }

  public void show() {
    hidden = false;
    animate().translationY(0).setDuration(200).start();
  }

  public boolean isHidden() {
    return hidden;
  }

  private View createTab(BottomNavigationItem item, final int position) {
    LinearLayout tab = new LinearLayout(getContext());
    tab.setOrientation(LinearLayout.VERTICAL);
    tab.setGravity(Gravity.CENTER);
    ImageView icon = new ImageView(getContext());
    icon.setImageResource(item.getIconResource());
    int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
        getResources().getDisplayMetrics());
    tab.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
    TextView title = new TextView(getContext());
    title.setText(item.getTitle());
    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    title.setGravity(Gravity.CENTER);
    tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT));
    tab.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        onTabClicked(position);
      }
    });
    return tab;
  }

  private void onTabClicked(int position) {
    int oldPosition = selectedPosition;
    markSelected(position);
    if (listener == null) {
      return;
    }
    if (oldPosition == position) {
      listener.onTabReselected(position);
    } else {
      listener.onTabSelected(position);
      if (oldPosition != -1) {
        listener.onTabUnselected(oldPosition);
      }
    }
  }

  private void markSelected(int position) {
    selectedPosition = position;
    for (int i = 0; i < container.getChildCount(); i++) {
      LinearLayout tab = (LinearLayout) container.getChildAt(i);
      int color = i == position ? ACTIVE_COLOR : INACTIVE_COLOR;
      ((ImageView) tab.getChildAt(0)).setColorFilter(color);
      ((TextView) tab.getChildAt(1)).setTextColor(color);
      tab.setSelected(i == position);
    }
  }

  public interface OnTabSelectedListener {
    void onTabSelected(int position);

    void onTabUnselected(int position);

    void onTabReselected(int position);
  }
}
