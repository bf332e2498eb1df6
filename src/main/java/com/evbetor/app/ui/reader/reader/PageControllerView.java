/*
 * Overlay for a reading screen: a top panel and bottom bar with chapter buttons, a page seek bar
 * and a page indicator, plus a separate format menu for text size, line spacing, theme, script,
 * flip animation and auto-subscribe. Control actions go to the Callback, and settings changes are
 * sent as a fresh ReaderConfig built from a shared builder. The flags bitmask records which of the
 * panel and the format menu are open. The show and hide methods set or clear their bit at once,
 * and the whole view goes GONE only when a hide animation ends with no bit left. setSettingBuilder
 * must run before the controls are used, because the click and theme handlers read the builder.
 */
package com.evbetor.app.ui.reader.reader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.DisplayUtils;

import elritix.io.component.widget.RadioGroupLayout;

public class PageControllerView extends RelativeLayout implements View.OnClickListener,
        RadioGroupLayout.OnCheckedChangeListener {

  /**
   * Bits of flags: FLAG_PANEL is held while the top and bottom bars are open, and FLAG_FORMAT_MENU
   * while the format menu is open.
   */
  private static int FLAG_PANEL = 0x01;
  private static int FLAG_FORMAT_MENU = 0x02;
  private static int FLAG_LOCKED = 0x04;

  private View topPanel;
  private Toolbar toolbar;
  private View bottomBar;

  private View indexButton;
  private View previousButton;
  private View nextButton;
  private View fontButton;
  private View formatMenu;
  private AppCompatSeekBar progressSeekBar;
  private AppCompatSeekBar brightnessSeekBar;
  private AppCompatTextView nightModeToggle;

  private View lineSpacingNormalView;
  private View lineSpacingLargeView;
  private View lineSpacingSmallerView;
  private View fontLargerButton;
  private View fontSmallerButton;
  private TextView pageIndicator;
  private RadioGroupLayout themeGroup;
  private HorizontalScrollView themeScroll;
  private CheckedTextView sOrTCheck;

  private Group autoSubscribeGroup;
  private SwitchCompat autoSubscribeSwitch;
  private RadioGroupLayout animationGroup;

  /**
   * The theme, spacing, size and script controls change this builder in place, and each change
   * then sends a new build() to the callback.
   */
  private ReaderConfig.Builder settings;
  private Callback callback;

  private int currentPage;
  private int pageCount;

  // id of the last clicked view; further clicks on it are ignored until it is cleared
  private int clickGuardId;

  /**
   * Maps each theme radio button id to its theme; SparseArray keeps keys in ascending id order,
   * which decides the fallback in setSettingBuilder.
   */
  private static SparseArray<ReaderTheme> themeIds = new SparseArray<>();

  static {
    themeIds.put(R.id.format_menu_theme_default, ReaderTheme.DEFAULT);
    themeIds.put(R.id.format_menu_theme_1, ReaderTheme.THEME_1);
    themeIds.put(R.id.format_menu_theme_2, ReaderTheme.THEME_2);
    themeIds.put(R.id.format_menu_theme_3, ReaderTheme.THEME_3);
    themeIds.put(R.id.format_menu_theme_4, ReaderTheme.THEME_4);
    themeIds.put(R.id.format_menu_theme_5, ReaderTheme.THEME_5);
    themeIds.put(R.id.format_menu_theme_6, ReaderTheme.THEME_GRAY);
    themeIds.put(R.id.format_menu_theme_7, ReaderTheme.THEME_PINK);
  }

  /**
   * Theme that was in use before switching to night mode; it is restored when the night toggle is
   * pressed again.
   */
  private ReaderTheme lastTheme;
  /**
   * Posted 500 ms after each accepted click so that the same control can be pressed again.
   */
  private Runnable clearClickGuard = () -> clickGuardId = 0;

  @Nullable
  private BookPageView anchorView;
  private int flags = 0;

  public PageControllerView(Context context) {
    super(context);
  }

  public PageControllerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PageControllerView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private void addFlag(int flag) {
    int flags = this.flags | flag;
    setFlag(flags);
  }

  /**
   * Clears the bit by setting it and then toggling it, which works whether or not it was set:
   * removing 0x01 from 0x03 gives 0x03 | 0x01 = 0x03, then ^ 0x01 = 0x02.
   */
  private void removeFlag(int flag) {
    int flags = this.flags | flag;
    flags ^= flag;
    setFlag(flags);
  }

  /**
   * setCompoundDrawables draws nothing without explicit bounds, so the icon is given a fixed
   * square size first.
   */
  private void updateDayLabel() {
    nightModeToggle.setText("日间");
    Drawable dayIcon = getResources().getDrawable(R.drawable.ic_light);
    int dimen = DisplayUtils.dip2px(1, 24);
    dayIcon.setBounds(0, 0, dimen, dimen);
    nightModeToggle.setCompoundDrawables(null, dayIcon, null, null);
  }

  private void showPanel() {
    addFlag(FLAG_PANEL);
    AnimatorSet animatorSet = new AnimatorSet();
    // Starts each bar at least fully off-screen, so a bar already at rest still slides in: with
    // translationY 0 and height 120, the top panel animates from -120 to 0, while a panel already
    // at -200 starts from -200.
    ObjectAnimator hide1 = ObjectAnimator.ofFloat(topPanel, "translationY",
            Math.min(topPanel.getTranslationY(), -topPanel.getMeasuredHeight()),
            0
    );
    ObjectAnimator hide2 = ObjectAnimator.ofFloat(bottomBar, "translationY",
            Math.max(bottomBar.getTranslationY(), bottomBar.getMeasuredHeight()),
            0
    );
    ObjectAnimator hide3 = ObjectAnimator.ofFloat(pageIndicator, "alpha", 0, 1);
    animatorSet.playTogether(hide1, hide2, hide3);
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.start();
  }

  private boolean hasNoFlags() {
    return flags == 0;
  }

  private void updateNightLabel() {
    nightModeToggle.setText("夜间");
    Drawable dayIcon = getResources().getDrawable(R.drawable.ic_night);
    int dimen = DisplayUtils.dip2px(1, 24);
    dayIcon.setBounds(0, 0, dimen, dimen);
    nightModeToggle.setCompoundDrawables(null, dayIcon, null, null);
  }

  private void setFlag(int flags) {
    this.flags = flags;
  }

  /**
   * The container and both bars are made visible before animating, because the end listener in
   * hide leaves them GONE.
   */
  public void show() {
    setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
    topPanel.setVisibility(View.VISIBLE);
    pageIndicator.setVisibility(View.VISIBLE);
    showPanel();
    AppUtils.showSystemUi(getRootView());
  }


  public void setPageProgress(int current, int pageCount) {
    this.pageCount = pageCount;
    this.currentPage = current;
    // setMax runs before setProgress, so current is not clamped to the previous maximum.
    progressSeekBar.setMax(this.pageCount);
    // A new max reports the old progress to the bar's listener, which sets currentPage to it.
    progressSeekBar.setProgress(current);
  }

  @Override
  public void onCheckedChanged(RadioGroupLayout group, @IdRes int checkedId) {
    // The callback is posted rather than called, so it runs after the radio group finishes its
    // change, and it passes reload false, unlike the size and spacing changes in onClick.
    ReaderPrefs.applyTheme(settings, themeIds.get(checkedId));
    // No id in themeIds maps to NIGHT_DEFAULT, so picking a theme always leaves day mode and the
    // toggle goes back to its night label.
    updateNightLabel();
    if (callback != null) {
      postDelayed(() -> callback.onSettingsChanged(settings.build(), false), 0);
    }
  }


  public void hide(boolean withSystemUI) {
    // The bit is cleared at once, so a showFormatMenu call straight after sets its own bit before
    // this 300 ms animation ends and keeps the container visible.
    removeFlag(FLAG_PANEL);
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator hide1 = ObjectAnimator.ofFloat(topPanel, "translationY",
            0,
            -topPanel.getMeasuredHeight());
    ObjectAnimator hide2 = ObjectAnimator.ofFloat(bottomBar, "translationY",
            0,
            bottomBar.getMeasuredHeight());
    ObjectAnimator hide3 = ObjectAnimator.ofFloat(pageIndicator, "alpha",
            pageIndicator.getAlpha(),
            0);
    animatorSet.playTogether(hide1, hide2, hide3);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        bottomBar.setVisibility(View.GONE);
        topPanel.setVisibility(View.GONE);
        pageIndicator.setVisibility(View.GONE);
        // The container hides only if nothing else was opened while the animation ran.
        if (hasNoFlags()) {
          setVisibility(View.GONE);
        }
      }
    });
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    animatorSet.start();
    // The font button passes false so that the system UI stays while the format menu opens.
    if (withSystemUI) {
      AppUtils.hideSystemUi(getRootView());
    }
  }


  /**
   * If the container is still open when the format menu's animation ends, that end listener hides
   * the system UI again.
   */
  public void dismiss() {
    hide(true);
    hideFormatMenu();
  }


  public void showFormatMenu() {
    formatMenu.setVisibility(View.VISIBLE);
    addFlag(FLAG_FORMAT_MENU);
    // The menu is made visible first, then slides up from one menu height below its place.
    Animator animator = ObjectAnimator
            .ofFloat(formatMenu, "translationY", formatMenu.getMeasuredHeight(), 0);
    animator.setDuration(300);
    animator.start();
  }


  public void hideFormatMenu() {
    removeFlag(FLAG_FORMAT_MENU);
    Animator animator = ObjectAnimator
            .ofFloat(formatMenu, "translationY", 0, formatMenu.getMeasuredHeight());
    animator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        formatMenu.setVisibility(View.GONE);
        if (hasNoFlags()) {
          setVisibility(View.GONE);
          AppUtils.hideSystemUi(getRootView());
        }
      }
    });
    animator.setDuration(300);
    animator.start();
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    super.dispatchTouchEvent(event);
    return true;
  }

  @Override
  public boolean isShown() {
    // True while the view is visible, or while either part is still flagged as open.
    return getVisibility() == View.VISIBLE || !hasNoFlags();
  }

  @Override
  public void onClick(View v) {
    final int id = v.getId();

    // Repeated presses of the same control within 500 ms are dropped; 0 means no guard, and a
    // press on a different control is handled and becomes the new guard.
    if (clickGuardId > 0 && clickGuardId == id) {
      return;
    }

    clickGuardId = id;
    postDelayed(clearClickGuard, 500);

    if (id == R.id.reader_controller_previous) {
      if (callback != null) {
        callback.onPreviousChapter();
      }
    } else if (id == R.id.reader_controller_index) {
      dismiss();
      if (callback != null) {
        // The 300 ms delay matches the hide animations, so the index opens only after the panels
        // have slid away.
        postDelayed(() -> callback.onIndexClicked(PageControllerView.this), 300);
      }
    } else if (id == R.id.reader_controller_next) {
      if (callback != null) {
        callback.onNextChapter();
      }

    } else if (id == R.id.reader_controller_font) {
      // Swaps the bars for the format menu without hiding the system UI.
      hide(false);
      showFormatMenu();

    } else if (id == R.id.reader_controller_brightness) {
      // Remembers the day theme before switching to night. When leaving night, a remembered
      // NIGHT_DEFAULT falls back to DEFAULT; this happens when setSettingBuilder was given a night
      // config.
      if (ReaderPrefs.isNotNightTheme(settings)) {
        lastTheme = settings.theme;
        ReaderPrefs.applyNightTheme(settings);
        updateDayLabel();
      } else {
        ReaderPrefs.applyTheme(settings,
                lastTheme == ReaderTheme.NIGHT_DEFAULT ? ReaderTheme.DEFAULT : lastTheme);
        updateNightLabel();
      }
      if (callback != null) {
        callback.onSettingsChanged(settings.build(), false);
      }
    } else if (id == R.id.format_menu_font_larger) { // 更大
      // Upper limit from DisplayUtils.dip2px(2, 30): the larger button is disabled once the new
      // size reaches it, and pressing smaller enables it again.
      int size = settings.textSize;
      fontSmallerButton.setEnabled(true);
      if (size + 1 >= DisplayUtils.dip2px(2, 30)) {
        fontLargerButton.setEnabled(false);
      }
      settings.setTextSize(size + 1);
      if (callback != null) {
        callback.onSettingsChanged(settings.build(), true);
      }
    } else if (id == R.id.format_menu_font_smaller) { // 更小
      int size = settings.textSize;
      fontLargerButton.setEnabled(true);
      // Compared with the size before the decrement, so with size equal to the limit the button is
      // disabled and the size still drops by one.
      if (size <= DisplayUtils.dip2px(2, 12)) {
        fontSmallerButton.setEnabled(false);
      }
      settings.setTextSize(size - 1);
      if (callback != null) {
        callback.onSettingsChanged(settings.build(), true);
      }
    } else if (id == R.id.format_menu_line_spacing_large) { // 间距宽
      // Line spacing, text size and script changes send reload true, while theme changes send
      // false.
      settings.setLineSpacing(DisplayUtils.dip2px(1, 8));
      if (callback != null) {
        callback.onSettingsChanged(settings.build(), true);
      }
    } else if (id == R.id.format_menu_line_spacing_normal) { // 间距中
      settings.setLineSpacing(DisplayUtils.dip2px(1, 6));
      if (callback != null) {
        callback.onSettingsChanged(settings.build(), true);
      }
    } else if (id == R.id.format_menu_line_spacing_smaller) { // 间距窄
      settings.setLineSpacing(DisplayUtils.dip2px(1, 4));
      if (callback != null) {
        callback.onSettingsChanged(settings.build(), true);
      }
    } else if (id == R.id.format_menu_font_SOrT) { // 繁体
      // Flips the builder's flag and mirrors the new value on the check mark.
      settings.setTraditional(!settings.traditional);
      sOrTCheck.setChecked(settings.traditional);
      if (callback != null) {
        callback.onSettingsChanged(settings.build(), true);
      }
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    toolbar = (Toolbar) findViewById(com.yanqingba.app.R.id.toolbar);
    topPanel = findViewById(R.id.reader_top_panel);
    bottomBar = findViewById(R.id.reader_controller_bottom_bar);

    indexButton = findViewById(R.id.reader_controller_index);
    previousButton = findViewById(R.id.reader_controller_previous);
    progressSeekBar = (AppCompatSeekBar) findViewById(R.id.reader_controller_progress);
    nextButton = findViewById(R.id.reader_controller_next);

    fontButton = findViewById(R.id.reader_controller_font);
    nightModeToggle = (AppCompatTextView) findViewById(R.id.reader_controller_brightness);
    formatMenu = findViewById(R.id.format_menu_view);

    pageIndicator = (TextView) findViewById(R.id.reader_controller_indicator);

    brightnessSeekBar = (AppCompatSeekBar) findViewById(R.id.reader_controller_brightness_value);
    themeGroup = (RadioGroupLayout) findViewById(R.id.format_menu_theme_group);
    themeScroll = (HorizontalScrollView) findViewById(R.id.format_menu_theme);
    lineSpacingNormalView = findViewById(R.id.format_menu_line_spacing_normal);
    lineSpacingLargeView = findViewById(R.id.format_menu_line_spacing_large);
    lineSpacingSmallerView = findViewById(R.id.format_menu_line_spacing_smaller);
    fontLargerButton = findViewById(R.id.format_menu_font_larger);
    fontSmallerButton = findViewById(R.id.format_menu_font_smaller);
    sOrTCheck = (CheckedTextView) findViewById(R.id.format_menu_font_SOrT);
    animationGroup = (RadioGroupLayout) findViewById(R.id.format_menu_animation_group);
    autoSubscribeSwitch = (SwitchCompat) findViewById(R.id.format_menu_auto_subscribe);
    autoSubscribeGroup = (Group) findViewById(R.id.format_menu_auto_subscribe_group);

    indexButton.setOnClickListener(this);
    previousButton.setOnClickListener(this);
    nextButton.setOnClickListener(this);
    fontButton.setOnClickListener(this);
    nightModeToggle.setOnClickListener(this);
    themeGroup.setOnCheckedChangeListener(this);

    lineSpacingNormalView.setOnClickListener(this);
    lineSpacingLargeView.setOnClickListener(this);
    lineSpacingSmallerView.setOnClickListener(this);
    fontLargerButton.setOnClickListener(this);
    fontSmallerButton.setOnClickListener(this);
    sOrTCheck.setOnClickListener(this);
    // Reports the checked child's index, which setFlipAnimation maps to FlipAnimation ordinals, so
    // the children must stay in enum order.
    animationGroup.setOnCheckedChangeListener((group, checkedId) -> {
      if (callback != null) {
        int position = group.indexOfChild(group.findViewById(checkedId));
        callback.onFlipAnimationChanged(position);
      }
    });
    autoSubscribeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (callback != null) {
        callback.onAutoSubscribeChanged(isChecked);
      }
    });

    // Set before the brightness listener is attached, so the starting value does not reach
    // onBrightnessChanged.
    int brightness = AppUtils.getScreenBrightness(getContext());
    brightnessSeekBar.setProgress(brightness);
    progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Follows progress from any source, including setPageProgress, but only drags by the user
        // are reported as seeking.
        currentPage = progress;
        if (callback != null && fromUser) {
          callback.onSeeking(currentPage, pageCount);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Reports the page reached when the drag ends.
        if (callback != null) {
          callback.onSeekFinished(currentPage, pageCount);
        }
      }
    });
    brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (callback != null) {
          callback.onBrightnessChanged(progress);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

      }
    });
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only touches that no child took arrive here; lifting the finger on empty space closes both
    // the panels and the format menu.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      dismiss();
      return true;
    }
    return super.onTouchEvent(event);
  }

  public void setAnchorView(BookPageView view) {
    this.anchorView = view;
  }

  public void setAutoSubscribe(boolean enabled) {
    autoSubscribeSwitch.setChecked(enabled);
  }

  public void setAutoSubscribeShow(boolean show) {
    autoSubscribeGroup.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void setFlipAnimation(FlipAnimation animation) {
    // The group's child order follows FlipAnimation ordinals; a child without an id (View.NO_ID,
    // -1) is not checked.
    int id = animationGroup.getChildAt(animation.ordinal()).getId();
    if (id != -1) {
      animationGroup.setChecked(id);
    }
  }

  public void setPageIndicator(String text) {
    pageIndicator.setText(text);
  }

  /**
   * Must run before clicks or theme changes are handled, because those read settings. The toggle
   * label is set from whether the theme is a night theme.
   */
  public void setSettingBuilder(ReaderConfig.Builder builder) {
    this.settings = builder;
    sOrTCheck.setChecked(settings.traditional);
    if (ReaderPrefs.isNotNightTheme(settings)) {
      updateNightLabel();
    } else {
      nightModeToggle.setText("日间");
      updateDayLabel();
    }
    // May be NIGHT_DEFAULT here, which the night toggle later replaces with DEFAULT.
    lastTheme = builder.theme;
    // indexOfValue gives -1 for a theme not in the map, such as NIGHT_DEFAULT; Math.max clamps it
    // to 0, which selects the entry with the smallest id.
    int index = themeIds.indexOfValue(lastTheme);
    themeGroup.setChecked(themeIds.keyAt(Math.max(0, index)));
    themeGroup.scrollToChecked(themeScroll);
  }

  /**
   * Receives the actions of the controls; each call is skipped while no callback is set.
   */
  public interface Callback {

    void onNextChapter();

    void onIndexClicked(PageControllerView view);

    void onAutoSubscribeChanged(boolean enabled);

    void onBrightnessChanged(int brightness);

    void onSeekFinished(int position, int pageCount);

    void onSettingsChanged(ReaderConfig config, boolean reload);

    void onPreviousChapter();

    void onFlipAnimationChanged(int index);

    void onSeeking(int progress, int pageCount);
  }
}
