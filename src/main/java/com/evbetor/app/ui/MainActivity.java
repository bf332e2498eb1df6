/*
 * Hosts the four-tab home screen, showing one fragment per tab in a shared container and keeping
 * hidden tabs detached so they can be reused by tag. onCreate binds views, builds the navigation
 * bar, and picks the starting tab from the last path segment of the launch URI. It then creates
 * the presenter and starts the daily update check, the optional book load and the welfare
 * subscription. All Rx subscriptions go into one CompositeDisposable that onDestroy clears after
 * unloading the presenter. The entries of tabTags must keep the order of the navigation items and
 * match the names createFragment accepts.
 */
package com.evbetor.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TimingLogger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Update;
import com.evbetor.app.data.pojo.UserWelfare;
import com.evbetor.app.ui.accountcenter.AccountCenterFragment;
import com.evbetor.app.ui.bookrecommend.RecommendFragment;
import com.evbetor.app.ui.bookshelf.BookshelfFragment;
import com.evbetor.app.ui.bookstore.BookStoreFragment;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.view.ExitConfirmDialog;
import com.evbetor.app.view.WelfareDialogFragment;
import com.umeng.analytics.MobclickAgent;

import elritix.io.component.utils.WindowUtils;

public class MainActivity extends AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener {

  private static final String TAG = "MainActivity";
  @BindView(R.id.main_home_navigation_2) BottomNavigationBar mBottomNavigationBar;

  private HomePresenter presenter;

  private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

  /**
   * Each index matches the navigation item order in setupBottomNavigation, and each string is also
   * the fragment tag and the URI segment that start(Context, String) writes.
   */
  private String[] tabTags = { "bookshelf", "recommend", "store", "user" };

  /**
   * Reset at the start of every switchFragment call, so its splits time only that one switch.
   */
  private TimingLogger timingLogger = new TimingLogger("MainActivity", "time");

  private String parseTagFromIntent() {
    Uri data = getIntent().getData();
    if (data != null) {
      return data.getLastPathSegment();
    } else {
      return null;
    }
  }

  /**
   * Clearing the task leaves this activity as its only root, and with no data URI onCreate opens
   * the tab at index 1.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, MainActivity.class);
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(starter);
  }

  /**
   * Opens the main screen as the only task root, on the tab that {@code tag} names.
   */
  public static void start(Context context, String tag) {
    Intent starter = new Intent(context, MainActivity.class);
    starter.setData(Uri.parse(context.getString(R.string.reader_url_scheme) + "://"
        + context.getString(R.string.reader_url_host) + "/home/" + tag));
    starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    context.startActivity(starter);
  }

  /**
   * Each welfare value is shown as a dialog on the main thread, and the subscription lasts until
   * onDestroy clears disposables.
   */
  private void subscribeWelfare() {
    io.reactivex.disposables.Disposable subscribe = presenter.getUserWelfareStream()
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(this::showWelfareDialog);
    disposables.add(subscribe);
  }

  private void showWelfareDialog(UserWelfare welfare) {
    WelfareDialogFragment.newInstance(welfare.getPremium()).show(getSupportFragmentManager(), "hello welfare");
  }

  private void setupBottomNavigation() {
    mBottomNavigationBar.addItem(
        new BottomNavigationItem(R.drawable.ic_navigation_bookshelf, "书架")).addItem(
        new BottomNavigationItem(R.drawable.ic_navigation_recommend, "精品")).addItem(
        new BottomNavigationItem(R.drawable.ic_navigation_store, "书城")).addItem(
        new BottomNavigationItem(R.drawable.ic_navigation_user, "我的")).setFirstSelectedPosition(1)
        .setTabSelectedListener(this)
        .initialise();
  }

  /**
   * Checks at most once per calendar day: the stored "update" time must not be today, and it is
   * rewritten before the request is made, so a failed request still uses up that day. The default
   * of 0 is never today, so the first launch always checks.
   */
  private void checkAppUpdate() {
    final SharedPreferences preferences = getSharedPreferences("preference", 0);

    disposables.add(io.reactivex.Observable.just(preferences.getLong("update", 0))
        .filter(l -> !DateUtils.isToday(l))
        .doOnNext(l -> preferences.edit().putLong("update", System.currentTimeMillis()).apply())
        .flatMap(l -> presenter.getUpdateStream())
        .doOnNext(update -> preferences.edit().putString("apk_hash", update.hash).apply())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).filter(update -> {
          // Compares against the installed version code, e.g. installed 5 with minimum 6 forces
          // the blocking dialog and stops the chain; installed 5, minimum 3, latest 7 passes on to
          // the optional dialog; installed 7 shows nothing.
          if (update.minVersionCode > AppUtils.getVersionCode(MainActivity.this)) {
            showForceUpdateDialog(update);
            return false;
          } else if (update.versionCode > AppUtils.getVersionCode(MainActivity.this)) {
            return true;
          } else {
            return false;
          }
        })
        .subscribe(update -> {
          runOnUiThread(() -> showUpdateDialog(update));
        }, Throwable::printStackTrace));
  }

  /**
   * The dialog can't be cancelled, so the user either starts the download or presses cancel, which
   * finishes the activity.
   */
  private void showForceUpdateDialog(Update update) {
    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle("版本更新提示")
        .setMessage("您的应用版本过低，无法正常使用服务，请升级到最新版本后使用。")
        .setPositiveButton("立即下载", (di, i) -> {
          ToastUtils.show(getApplicationContext(), "后台下载中，请在通知栏查看");
          // The APK is named after the app, a hyphen and the version name, plus ".apk".
          AppUtils.downloadApk(this, update.url,
              getResources().getString(R.string.app_name) + "-" + update.versionName + ".apk");
        })
        .setNegativeButton("取消", (di, i) -> finish())
        .setCancelable(false)
        .create();

    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Only its buttons close it; cancel just dismisses it and keeps the app running.
   */
  private void showUpdateDialog(Update update) {
    android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).setTitle("发现新版本")
        .setMessage(String.format("%s 版本新特性：\n%s", update.versionName, update.note))
        .setPositiveButton("立即下载", (di, i) -> {
          ToastUtils.show(getApplicationContext(), "后台下载中，请在通知栏查看");
          AppUtils.downloadApk(this, update.url,getResources().getString(R.string.app_name) + "-" + update.versionName + ".apk");
        }).setNegativeButton("取消", null).create();

    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Shows the fragment for the chosen tab and logs its tag as a "main_page" analytics event.
   */
  @Override public void onTabSelected(int position) {
    String tag = tabTags[position];
    switchFragment(tag);
    MobclickAgent.onEvent(this, "main_page", tag);
  }

  @Override public void onTabUnselected(int position) {
  }

  /**
   * If the tab's fragment already exists it is refreshed when it implements Refreshable; otherwise
   * it is created through switchFragment.
   */
  @Override public void onTabReselected(int position) {
    String tag = tabTags[position];
    Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
    if (fragment == null) {
      switchFragment(tag);
    } else if (fragment instanceof Refreshable) {
      ((Refreshable) fragment).refresh();
    }
  }

  /**
   * Detaches whatever fragment is in the container, then attaches the cached fragment for the tag
   * or adds a new one under that tag, so each tab's fragment is created once and stays detached
   * while hidden.
   */
  protected void switchFragment(String tag) {
    timingLogger.reset("MainActivity", "time");

    android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.setReorderingAllowed(true);

    Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.main_home_container);
    if (oldFragment != null) {
      ft.detach(oldFragment);
    }
    timingLogger.addSplit("detached old!");

    Fragment targetFragment = getSupportFragmentManager().findFragmentByTag(tag);
    if (targetFragment != null) {
      ft.attach(targetFragment);
    } else {
      targetFragment = createFragment(tag);
      ft.add(R.id.main_home_container, targetFragment, tag);
    }

    Log.d(TAG, "changeFragment: " + targetFragment.toString());

    timingLogger.addSplit("attach or add new!");

    ft.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    // Running the pending transaction now means a following findFragmentByTag, as in
    // onTabReselected, already sees the new fragment, and the "committed" split covers the real
    // work.
    getSupportFragmentManager().executePendingTransactions();
    timingLogger.addSplit("committed!");
    timingLogger.dumpToLog();
  }

  /**
   * Any tag other than the four in tabTags throws IllegalArgumentException.
   */
  protected Fragment createFragment(String tag) {
    if ("user".equals(tag)) {
      return AccountCenterFragment.newInstance();
    } else if ("bookshelf".equals(tag)) {
      return BookshelfFragment.newInstance();
    } else if ("store".equals(tag)) {
      return BookStoreFragment.newInstance();
    } else if ("recommend".equals(tag)) {
      return RecommendFragment.newInstance();
    } else {
      throw new IllegalArgumentException("there is no fragment for tag:" + tag);
    }
  }

  @Override
  public void onBackPressed() {

    // If the navigation bar was hidden, back shows it again and reruns the reselect logic for the
    // current tab instead of offering to exit.
    if (mBottomNavigationBar.isHidden()) {
      mBottomNavigationBar.show();
      onTabReselected(mBottomNavigationBar.getCurrentSelectedPosition());
    } else {
      ExitConfirmDialog exitDialog = new ExitConfirmDialog(this);
      exitDialog.setOnConfirmListener((di, i) -> {
        // Only a confirm value of 1 goes on to the normal back handling.
        if (i == 1) {
          super.onBackPressed();
        }
      });
      exitDialog.show();
    }
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    ButterKnife.bind(this);

    WindowUtils.setup(getWindow());

    setupBottomNavigation();

    String intentTag = parseTagFromIntent();
    // Index 1, the recommend tab, is used when the URI has no tag or a tag that matches none.
    int tagIndex = 1;

    if (intentTag != null) {
      for (int i = 0; i < tabTags.length; i++) {
        String tag = tabTags[i];
        if (tag.equals(intentTag)) {
          tagIndex = i;
          break;
        }
      }
    }

    // This runs before the presenter exists, which is fine because switching tabs does not use it.
    mBottomNavigationBar.selectTab(tagIndex, true);

    presenter = new HomePresenter(AppConfig.getIdentity(getApplicationContext()),
        RepositoryProvider.getRepository(getApplicationContext()));

    presenter.refresh();

    // 升级版本
    checkAppUpdate();

    // The book is loaded and the fragment validated only when ActivityHelper is enabled, and load
    // errors are ignored by the empty handler.
    if (ActivityHelper.INSTANCE.isEnabled(MainActivity.this)) {
      ActivityHelper.INSTANCE.prepare(MainActivity.this);
      presenter.loadBook(ActivityHelper.INSTANCE.defaultId());

      io.reactivex.disposables.Disposable subscribe = presenter.getBookStream()
          .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .doOnNext(book -> MobclickAgent.onEvent(MainActivity.this, "from_content"))
          .subscribe(book -> ActivityHelper.INSTANCE.validateFragment(getSupportFragmentManager()),
              throwable -> {
              });

      disposables.add(subscribe);
    }

    subscribeWelfare();
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Clearing disposables stops the update, book and welfare subscriptions started in onCreate.
    presenter.unload();
    disposables.clear();
  }

  /**
   * Tab fragments that implement this are refreshed when their tab is selected again.
   */
  public interface Refreshable {

    void refresh();
  }
}
