/*
 * Drives the settings screen: it shows and stores the page-flip animation and the push opt-in,
 * shows the book and image cache sizes, clears either cache after a confirm dialog, and checks for
 * a newer release whose APK can be downloaded. Clicks arrive as throttled RxView streams. Update
 * results and cache sizes come from CacheSettingsPresenter streams and are applied on the main
 * thread. Subscriptions kept in one CompositeDisposable are cleared in onDestroy.
 * initSettingValues must create the flip dialog before setupSettingListeners attaches its
 * listener.
 */
package com.evbetor.app.ui.setting;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.source.preferences.AppPreferences;
import com.evbetor.app.domain.Resource;
import com.evbetor.app.domain.ResourceState;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.util.CommonDialogs;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.view.FlipAnimationDialog;
import com.evbetor.app.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class SettingActivity extends AppCompatActivity {

  /**
   * Supplies the update and cache-size streams, and runs the update check and the book cache
   * clearing.
   */
  private CacheSettingsPresenter cacheManager;
  private AppPreferences appSettings;
  /**
   * Private "preference" file; the update flow stores the new release's hash there under
   * "apk_hash".
   */
  private SharedPreferences preferences;
  /**
   * Collects stream subscriptions so that onDestroy can dispose them together.
   */
  private CompositeDisposable disposables = new CompositeDisposable();

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.setting_about)
  View mAbout;
  @BindView(R.id.setting_subscribe)
  View mAutoSubscribe;
  @BindView(R.id.setting_flip_animation)
  View mFlipAnimation;
  @BindView(R.id.setting_flip_value)
  TextView mFlipValue;
  @BindView(R.id.setting_clear_book_cache)
  View mClearBookCache;
  @BindView(R.id.setting_clear_image_cache)
  View mClearImageCache;
  @BindView(R.id.setting_update)
  View mUpdate;
  @BindView(R.id.setting_receive_push)
  SwitchCompat mReceivePush;
  @BindView(R.id.setting_check_update_progress)
  ProgressBar mCheckUpdateProgress;
  @BindView(R.id.setting_image_cache_size)
  TextView mImageCacheSize;
  @BindView(R.id.setting_book_cache_size)
  TextView mBookCacheSize;

  /**
   * Created in initSettingValues with the stored animation, and null until then.
   */
  FlipAnimationDialog flipAnimationDialog;

  public static void start(Context context) {
    Intent starter = new Intent(context, SettingActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_act);
    ButterKnife.bind(this);
    mToolbar.setTitle("设置");
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    cacheManager = new CacheSettingsPresenter(
        RepositoryProvider.getRepository(this));
    preferences = getSharedPreferences("preference", MODE_PRIVATE);
    appSettings = new AppPreferences(getApplicationContext());
    // Size loads start here for the files directory and Glide's photo cache directory; their
    // results arrive through getBookCache and getImageCache, which bindClickEvents subscribes to.
    cacheManager.loadBookCacheSize(getFilesDir());
    cacheManager.loadImageCacheSize(Glide.getPhotoCacheDir(this));

    // Order matters: setupSettingListeners uses the flip dialog that initSettingValues creates.
    // The push switch is also set before its listener exists, so restoring the stored value does
    // not re-run subscribe and rewrite the preference.
    bindClickEvents();
    initSettingValues();
    setupSettingListeners();
  }

  private void bindClickEvents() {
    // throttleFirst lets only the first click of each 400 ms window through, so a double tap
    // starts one check; the progress bar stays until the next update result arrives.
    Disposable updateClick = RxView.clicks(mUpdate)
        .throttleFirst(400L, TimeUnit.MILLISECONDS)
        .doOnNext(o -> mCheckUpdateProgress.setVisibility(View.VISIBLE))
        .subscribe(o -> cacheManager.checkUpdate());
    disposables.add(updateClick);

    Disposable autoSubscribeClick = RxView.clicks(mAutoSubscribe)
        .throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(o -> SubscribeSettingActivity.start(this));
    disposables.add(autoSubscribeClick);

    // The dialog is read at click time, so it only has to exist once onCreate has finished.
    Disposable flipClick = RxView.clicks(mFlipAnimation)
        .throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(o -> flipAnimationDialog.show());
    disposables.add(flipClick);

    Disposable aboutClick = RxView.clicks(mAbout)
        .throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(o -> AboutActivity.start(this));
    disposables.add(aboutClick);

    RxView.clicks(mClearImageCache).throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(o -> CommonDialogs.showConfirmDialog(this, "清除图片缓存会增加流量消耗，确定清除吗？", () -> clearImageCache()));
    RxView.clicks(mClearBookCache).throttleFirst(400L, TimeUnit.MILLISECONDS)
        .subscribe(o -> CommonDialogs.showConfirmDialog(this, "确定要删除所有已缓存的书籍和章节数据吗？", () -> clearBookCache()));

    Disposable updatesSubscription = cacheManager.getUpdates()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(app -> mCheckUpdateProgress.setVisibility(View.GONE))
        // only successful results with a newer version code pass; otherwise a toast explains why
        .filter(app -> {
          boolean success = app.getState() == ResourceState.SUCCESS;
          if (!success) {
            ToastUtils.show(getApplicationContext(), app.getMsg());
            return success;
          }

          // Example: an installed version code of 12 and a server code of 13 passes; 12 against 12
          // shows the already-latest toast and stops.
          success = success & app.getData().versionCode > AppUtils.getVersionCode(this);
          if (!success) {
            ToastUtils.show(getApplicationContext(), "当前已是最新版本");
          }
          return success;
        })
        .map(Resource::getData)
        .subscribe(app -> {
          // The hash is saved before the dialog appears, whether or not the user downloads.
          preferences.edit().putString("apk_hash", app.hash).apply();
          AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this)
              .setTitle("发现新版本")
              .setMessage(String.format("%s 版本新特性：\n%s", app.versionName, app.note))
              .setPositiveButton("立即下载", (dialog1, which) -> {
                // Without storage permission nothing downloads here; after a grant,
                // onRequestPermissionsResult clicks the update row again so that this dialog can
                // return.
                if (checkStoragePermission()) {
                  ToastUtils.show(getApplicationContext(), "后台下载中，请在通知栏查看");
                  // The file is named from app_name and the version, for example
                  // <app_name>-2.1.0.apk.
                  AppUtils.downloadApk(this, app.url, getResources().getString(R.string.app_name) +
                      "-" + app.versionName + ".apk");
                }
              })
              .setNegativeButton("取消", null)
              .create();
          // A tap outside the dialog does not dismiss it.
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
        }, Throwable::printStackTrace);
    disposables.add(updatesSubscription);

    Disposable bookCacheSubscription = cacheManager.getBookCache()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(size -> mBookCacheSize.setText(size))
        .subscribe();
    disposables.add(bookCacheSubscription);


    Disposable imageCacheSubscription = cacheManager.getImageCache()
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(size -> mImageCacheSize.setText(size))
        .subscribe();
    disposables.add(imageCacheSubscription);
  }

  private void clearBookCache() {
    LoadingDialog dialog = new LoadingDialog(SettingActivity.this);
    dialog.setMessage("正在清除书籍数据");
    dialog.show();
    // The loading dialog closes and the label resets to 0KB when the clear stream emits its
    // result.
    Disposable clearSubscription = cacheManager.clearCache(getFilesDir())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(result -> dialog.dismiss())
        .doOnNext(result -> mBookCacheSize.setText("0KB"))
        .subscribe();
    disposables.add(clearSubscription);
  }

  private void clearImageCache() {
    // Glide's disk cache has to be cleared off the main thread, hence the io scheduler; the label
    // resets at once, without waiting for the clear to finish.
    Observable.fromCallable(() -> {
      Glide.get(SettingActivity.this).clearDiskCache();
      return true;
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe();
    mImageCacheSize.setText("0KB");
  }

  private void setupSettingListeners() {
    flipAnimationDialog.setOnItemClickListener((dialog, which) -> {
      // The clicked row index picks the enum constant in declaration order, so row 0 maps to the
      // first FlipAnimation; the dialog rows must keep that order.
      FlipAnimation animation = FlipAnimation.values()[which];
      mFlipValue.setText(animation.getDesc());
      appSettings.setFlipAnimation(animation);
    });

    // Toggling subscribes to or unsubscribes from the push topic "recommend", then stores the
    // choice.
    mReceivePush.setOnCheckedChangeListener((compoundButton, isChecked) -> {
          if (isChecked) {
            com.xiaomi.mipush.sdk.MiPushClient.subscribe(getApplicationContext(), "recommend", null);
          } else {
            com.xiaomi.mipush.sdk.MiPushClient.unsubscribe(getApplicationContext(), "recommend", null);
          }
          appSettings.setReceivePush(isChecked);
        }
    );
  }

  private boolean checkStoragePermission() {
    if (ContextCompat.checkSelfPermission(this,
        permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // Runtime requests exist only from API 23; on either path the method returns false, and the
      // download waits for a later tap.
      if (Build.VERSION.SDK_INT >= 23) {
        requestPermissions(new String[]{permission.WRITE_EXTERNAL_STORAGE}, 1);
      }
      return false;
    }
    return true;
  }

  private void initSettingValues() {
    FlipAnimation flipValue = appSettings.getFlipAnimation();
    mFlipValue.setText(flipValue.getDesc());
    flipAnimationDialog = new FlipAnimationDialog(this, flipValue);
    mReceivePush.setChecked(appSettings.isReceivePush());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Disposes every subscription that was added, so no stream touches views after the activity is
    // destroyed.
    disposables.clear();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The analytics page end is logged before pausing the agent, mirroring onResume.
    MobclickAgent.onPageEnd("setting");
    MobclickAgent.onPause(this);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The request code is not checked; only the first result decides.
    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      mUpdate.performClick();
    } else {
      ToastUtils.show(getApplicationContext(), "请开启存储权限后下载更新");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart("setting");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }
}
