/*
 * Hosts the reading screen. It reads the book and chapter to open from launch extras or a link,
 * builds a ReaderPresenter around the ReaderView, and wires toolbar, popup and button clicks to
 * presenter actions and dialogs. Subscriptions made in bindActions and by bus events go into one
 * CompositeDisposable that is cleared on destroy. The event bus is registered between onStart and
 * onStop, and a handler turns keep-screen-on off after five minutes without a touch. Pausing saves
 * reading progress, uploads history and keeps the system UI flags so that resuming can restore
 * them.
 */
package com.evbetor.app.ui.reader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.bus.BusHolder;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookdetail.CommentEditDialog;
import com.evbetor.app.ui.coupon.CouponDialogFragment;
import com.evbetor.app.ui.reader.dialog.BatchSubscribeDialog;
import com.evbetor.app.ui.reader.dialog.RewardDialog;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.CommonDialogs;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.view.ShareDialog;
import com.evbetor.app.widget.IconTextView;
import com.evbetor.app.widget.PopupBuilder;
import com.orhanobut.logger.Logger;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elritix.io.component.utils.WindowUtils;

public class ReaderActivity extends AppCompatActivity {

  /**
   * Both are -1 when the launch carries no value; bookId may then be taken from the link data.
   */
  private int bookId;
  private int chapterId;

  private ReaderPresenter readerPresenter;

  @BindView(com.yanqingba.app.R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.reader_layout)
  ReaderView mReaderView;
  @BindView(R.id.reader_buy)
  View mBuy;

  private PopupBuilder popupWindow;

  private IconTextView shareButton;
  private IconTextView addButton;
  private IconTextView rewardButton;
  private IconTextView detailButton;
  private ShareDialog shareDialog;
  @BindView(R.id.reader_comment_edit)
  View mCommentEdit;

  /**
   * Lets the screen sleep again; it is posted five minutes (300000 ms) after start or after a
   * finished touch, and withdrawn on each new touch.
   */
  Runnable screenOffRunnable = new Runnable() {
    @Override
    public void run() {

      mReaderView.setKeepScreenOn(false);
    }
  };

  private Handler handler = new Handler();

  /**
   * -1 means no pause has happened yet, so onResume hides the system UI instead of restoring saved
   * flags.
   */
  private int savedSystemUiVisibility = -1;

  /**
   * Keeps the bus from being registered or unregistered twice.
   */
  private boolean eventsRegistered = false;

  private boolean skipFirst = false;

  private CompositeDisposable disposables = new CompositeDisposable();

  /**
   * Called from onCreate and again from onNewIntent before recreate, so the fields always follow
   * the latest intent.
   */
  private void loadIntentExtras() {
    bookId = getIntent().getIntExtra("book_id", -1);
    chapterId = getIntent().getIntExtra("chapter_id", -1);
    skipFirst = getIntent().getBooleanExtra("skip_first", false);

    // For a link launch without the extra, bookId is the first run of one to six digits in the
    // last path segment: "book123" gives 123, while "1234567" gives 123456 because the match stops
    // at six digits. With no digits it stays -1.
    if (bookId == -1) {
      Uri uri = getIntent().getData();
      if (uri != null) {
        String lastPathSegment = uri.getLastPathSegment();
        if (lastPathSegment != null) {
          Matcher matcher = Pattern.compile("[0-9]{1,6}").matcher(lastPathSegment);
          if (matcher.find()) {
            bookId = Integer.parseInt(matcher.group());
          }
        }
      }
    }
  }

  /**
   * The shorter overloads pass chapter -1 and skipFirst false, so the presenter then receives -1
   * as the last read chapter.
   */
  public static void start(Context context, int bookId) {
    start(context, bookId, -1);
  }

  public static void start(Context context, int bookId, int chapterId) {
    start(context, bookId, chapterId, false);
  }

  public static void start(Context context, int bookId, int chapterId, boolean skipFirst) {
    Intent intent = new Intent(context, ReaderActivity.class);
    intent.putExtra("book_id", bookId);
    intent.putExtra("chapter_id", chapterId);
    intent.putExtra("skip_first", skipFirst);
    context.startActivity(intent);
  }

  /**
   * Must run after ButterKnife.bind because the presenter takes mReaderView; the start chapter is
   * set before init.
   */
  private void initPresenter() {
    readerPresenter = new ReaderPresenter(RepositoryProvider.getRepository(this), mReaderView,
        bookId);
    readerPresenter.setLastReadChapter(chapterId);
    readerPresenter.init();
  }

  /**
   * Needs readerPresenter, so it runs at the end of onCreate.
   */
  private void bindActions() {
    // The batch purchase dialog opens for the chapter currently on screen; signed-out users get a
    // toast and a login hint instead.
    Disposable buyChapters = RxView.clicks(mBuy)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {
          if (readerPresenter.isLoggedIn()) {
            BatchSubscribeDialog dialog = new BatchSubscribeDialog();
            Chapter chapter = readerPresenter.findChapter(mReaderView.getCurrentChapterId());
            dialog.show(getSupportFragmentManager(), bookId, chapter.chapterId, chapter.title);
            MobclickAgent.onEvent(this, "read_view_subscribe");
          } else {
            ToastUtils.showToast(getApplicationContext(), "请登录后继续操作");
            CommonDialogs.showLoginHint(this);
          }
        });
    disposables.add(buyChapters);
    // Hides the reader controls before opening the comment editor for the current chapter.
    Disposable submitComment = RxView.clicks(mCommentEdit)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(o -> {
          if (readerPresenter.isLoggedIn()) {
            mReaderView.hideController();
            CommentEditDialog.Companion
                .createComment(ReaderActivity.this)
                .showWithIds(bookId, mReaderView.getCurrentChapterId());
            MobclickAgent.onEvent(this, "read_view_comment");
          } else {
            ToastUtils.showToast(getApplicationContext(), "请登录后继续操作");
            CommonDialogs.showLoginHint(this);
          }
        });
    disposables.add(submitComment);

    // The whole-book flag is pushed to the reader view first; then the buy button is hidden when
    // the flag is true and shown when it is false.
    disposables.add(readerPresenter.observeWhole()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(
            whole -> mReaderView.setWholeBook(whole)
        )
        .subscribe(
            whole -> mBuy.setVisibility(whole ? View.GONE : View.VISIBLE)
        ));
  }

  /**
   * Touch down cancels the pending screen-off; up or cancel restarts the five-minute countdown, so
   * the screen stays on while the reader keeps touching it. The event is passed on in every case.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        handler.removeCallbacks(screenOffRunnable);
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        handler.postDelayed(screenOffRunnable, 5 * 60 * 1000);
        break;
      }
      case MotionEvent.ACTION_UP: {
        handler.postDelayed(screenOffRunnable, 5 * 60 * 1000);
        break;
      }
    }
    return super.dispatchTouchEvent(ev);
  }

  /**
   * A single-value enum posted on the bus as a brightness event; the level is set on it before
   * posting.
   */
  public enum Brightness {
    EVENT();

    private int value;

    public void setBrightness(int brightness) {
      value = brightness;
    }
  }

  /**
   * Levels under 10 are raised to 10, so 3 becomes 10 and the window never receives a level below
   * 10.
   */
  @Subscribe
  public void onBrightnessChange(Brightness brightness) {
    Logger.d("brightness : %s", brightness.value);
    AppUtils.setScreenBrightness(getWindow(), Math.max(brightness.value, 10));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    loadIntentExtras();
    setContentView(R.layout.reader_act);
    ButterKnife.bind(this);
    WindowUtils.setupWindow(getWindow());
    AppUtils.hideSystemUi(getWindow().getDecorView());
    mToolbar.setTitle("");
    setSupportActionBar(mToolbar);

    initPresenter();
    shareDialog = new ShareDialog(this);

    popupWindow = new PopupBuilder.Builder(this)
        .setFocusable(true)
        .setLayoutRes(R.layout.popup_reader)
        .setAnimationStyle(R.style.PopupAnimationStyle)
        .build();
    // The popup's action buttons come from its own inflated content view, not from the activity
    // layout.
    View contentView = popupWindow.getContentView();
    addButton = contentView.findViewById(R.id.popup_reader_action_add);
    shareButton = contentView.findViewById(R.id.popup_reader_action_share);
    rewardButton = contentView.findViewById(R.id.popup_reader_action_reward);
    detailButton = contentView.findViewById(R.id.popup_reader_action_detail);

    // Each popup action closes the popup after it runs.
    RxView.clicks(addButton)
        .subscribe(o -> {
          readerPresenter.addToShelf();
          popupWindow.dismiss();
          MobclickAgent.onEvent(this, "read_view_add");
        });
    RxView.clicks(shareButton)
        .subscribe(o -> {
          readerPresenter.share(shareDialog);
          shareDialog.show();
          popupWindow.dismiss();
          mReaderView.hideController();
          MobclickAgent.onEvent(this, "read_view_share");
        });
    // Reward only works once the presenter has a book; before that the click does nothing and the
    // popup stays open.
    RxView.clicks(rewardButton)
        .subscribe(o -> {
          Book book = readerPresenter.getBook();
          if (book != null) {
            RewardDialog dialog = new RewardDialog();
            dialog.show(getSupportFragmentManager(), book);
            popupWindow.dismiss();
            MobclickAgent.onEvent(this, "read_view_reward");
          }
        });
    RxView.clicks(detailButton)
        .subscribe(o -> {
          BookDetailActivity.Launcher.start(this, bookId);
          popupWindow.dismiss();
          MobclickAgent.onEvent(this, "read_view_details");
        });

    // The buy button starts hidden until observeWhole reports its first value.
    mReaderView.setKeepScreenOn(true);
    mReaderView.setFragmentManager(getSupportFragmentManager());
    mReaderView.setSkipFirst(skipFirst);
    mBuy.setVisibility(View.GONE);
    bindActions();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.reader, menu);
    return true;
  }

  @Override
  protected void onDestroy() {
    mReaderView = null;
    super.onDestroy();
    if (readerPresenter != null) {
      readerPresenter.detach();
    }
    disposables.clear();
  }

  /**
   * Each event adds a new subscription. Read data is synced before the coupon dialog is shown, and
   * errors are only printed.
   */
  @Subscribe
  public void onEventsShow(ReaderActivity.EventsShowParam param) {

    Disposable eventSub = readerPresenter.observeActivities()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(
            activityEvent -> readerPresenter.syncReadData())
        .subscribe(
            activityEvent -> CouponDialogFragment.newInstance(activityEvent)
                .show(getSupportFragmentManager(), CouponDialogFragment.class.getName())
            , Throwable::printStackTrace);

    disposables.add(eventSub);
  }

  /**
   * Re-reads the extras from the new intent, then rebuilds the activity so that onCreate opens the
   * new target.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    loadIntentExtras();
    recreate();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_menu:
        popupWindow.showAsDropDown(mToolbar);
        MobclickAgent.onEvent(this, "read_view_more");
        break;
      // Up navigation is sent to the root view as a back key down followed by a back key up, so it
      // takes the same path as the hardware back key.
      case android.R.id.home:
        // Simulating Back key press event
        mReaderView.getRootView().dispatchKeyEvent(
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        mReaderView.getRootView().dispatchKeyEvent(
            new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Reading progress is saved and history uploaded on every pause, not only when the screen is
    // left.
    mReaderView.saveReadProgress();
    readerPresenter.uploadReadHistory();

    // These flags are reapplied in onResume.
    savedSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
    MobclickAgent.onPageEnd("reader");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart("reader");
    if (savedSystemUiVisibility == -1) {
      AppUtils.hideSystemUi(getWindow().getDecorView());
    } else {
      getWindow().getDecorView().setSystemUiVisibility(savedSystemUiVisibility);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Bus events such as brightness and events-show arrive only between start and stop; subscribe
    // info is reloaded on each start.
    if (!eventsRegistered) {
      BusHolder.getBus().register(this);
      eventsRegistered = true;
    }
    readerPresenter.loadSubscribeInfo();
    handler.postDelayed(screenOffRunnable, 5 * 60 * 1000);
  }

  @Override
  protected void onStop() {
    if (eventsRegistered) {
      BusHolder.getBus().unregister(this);
      eventsRegistered = false;
    }
    // Clears every pending handler message, including the screen-off runnable, so it cannot fire
    // while the activity is stopped.
    handler.removeCallbacksAndMessages(null);
    super.onStop();
  }

  /**
   * Empty marker event; its arrival alone triggers onEventsShow.
   */
  public static class EventsShowParam {

  }
}
