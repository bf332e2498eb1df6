/*
 * Launch screen that waits for the external-storage write permission, then either runs a data
 * migration or shows a time-limited advertisement before opening MainActivity. onStart checks the
 * permission and calls startSplash once it is granted, either directly or through
 * onRequestPermissionsResult. startSplash takes the migration path, which waits at most three
 * seconds, or loads an ad one second later. An ad whose start/end window covers the current time
 * is drawn with a three-second skip countdown. The migration, ad-load and countdown subscriptions
 * all go into one CompositeDisposable, and clearing it on leaving keeps a countdown from
 * navigating after the screen is gone.
 */
package com.evbetor.app.ui.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Advertising;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.MigrationUtils;
import io.reactivex.disposables.Disposable;
import elritix.io.component.graphic.ImageLoader;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity {

    @BindView(R.id.splash_subject_image)
    ImageView mSplashImage;
    @BindView(R.id.splash_chronometer)
    TextView mChronometerTextView;

    /**
     * Holds the migration, ad-load and countdown subscriptions. It is cleared by navigateToMain,
     * by the ad-click paths and in onDestroy, so none of them fires after the screen is left.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;

    /**
     * Supplies the migration and advertising streams. It is attached in onCreate and detached in
     * onDestroy, so it may only be used between those two calls.
     */
    private SplashViewModel adManager;

    /**
     * Empty override: back presses are ignored, so the splash can only be left through the
     * navigation paths in this class.
     */
    @Override
    public void onBackPressed()
    {
    }

    @OnClick(R.id.splash_chronometer)
    public void onClickChronometer(View view) {
        // The skip label leaves at once. navigateToMain clears the countdown, so the countdown
        // does not navigate a second time.
        navigateToMain();
    }

    @OnClick(R.id.splash_subject_image)
    public void onClickImage(View view) {
        // The tag is set only after loadAd accepts an ad, so taps on the default image do nothing.
        if (view.getTag(R.id.splash_subject_image) != null
                && view.getTag(R.id.splash_subject_image) instanceof Advertising) {
            handleAdClick((Advertising) view.getTag(R.id.splash_subject_image));
        }
    }

    @Override    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_act);
        ButterKnife.bind(this);

        // Immersive full-screen flags hide both the status bar and the navigation bar. Sticky mode
        // lets the bars reappear briefly on a swipe.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        disposables = new io.reactivex.disposables.CompositeDisposable();
        adManager = new SplashViewModel(RepositoryProvider.getRepository(SplashActivity.this));
        adManager.attach();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
        adManager.detach();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the only one this class uses, so the first result is the storage
        // permission.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startSplash();
        } else {
            new AlertDialog.Builder(SplashActivity.this)
                .setMessage("我们使用存储权限是为了保存下载的书籍，不会使用其他个人数据，请放心授权。")
                .setTitle("权限提示")
                .setPositiveButton("开启权限", (dialog, which) -> {
                    // While a rationale may still be shown, the request can be repeated. Otherwise
                    // the only remaining route is the app's system settings page.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    } else {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                        // Returning from settings runs onStart again, which re-checks the
                        // permission.
                        startActivity(intent);
                    }
                })
                .setOnCancelListener(dialog -> finish())
                .create()
                .show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The check runs on every start, so coming back from the settings screen re-enters the
        // flow.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
            // Runtime requests exist only from API 23. Below that, nothing more happens here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // After an earlier denial, an explanation is shown before asking again. Cancelling
                // it closes the activity.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    new AlertDialog.Builder(this)
                        .setMessage("我们使用存储权限是为了保存下载的书籍，不会使用其他个人数据，拒绝该权限会使得应用无法运行，请在在权限设置中开启。").setTitle("权限提示")
                        .setPositiveButton("开启权限", (dialog, which) -> requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1))
                        .setOnCancelListener(dialog -> finish())
                        .create().show();
                } else {
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                }
            }
        } else {
            startSplash();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are set again on each focus change, so full screen returns after a dialog or
        // another window held focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void startSplash() {
        AppConfig.initIdentity(SplashActivity.this);
        boolean isMigrated = MigrationUtils.checkMigration(SplashActivity.this);
        // When checkMigration returns true, the ad is skipped and the migration stream decides
        // when to leave. Success, error and the 3000 ms timeout all end in navigateToMain.
        if (isMigrated) {
            Disposable disposable =
                adManager.migrate()
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .timeout(3000, TimeUnit.MILLISECONDS)
                    .subscribe(result -> {
                            MigrationUtils.checkMigration(SplashActivity.this);
                            navigateToMain();
                    }, error -> navigateToMain());
            disposables.add(disposable);
        } else {
            // Otherwise the ad is requested one second later. It is posted on the decor view, so
            // loadAd runs on the main thread.
            getWindow().getDecorView().postDelayed(SplashActivity.this::loadAd, 1000);
        }
    }

    private void loadAd()
    {
        Disposable disposable =
            adManager.loadAdvertising()
                .subscribe(ad -> {
                    // Only ads that have already started and have not yet ended are shown.
                    // Example: an ad whose startTime is tomorrow, or whose endTime was yesterday,
                    // goes straight to main. Both times must use the yyyy-MM-dd HH:mm:ss pattern.
                    if(DateUtils2.isPast(ad.endTime, "yyyy-MM-dd HH:mm:ss")
                        ||  !DateUtils2.isPast(ad.startTime, "yyyy-MM-dd HH:mm:ss")) navigateToMain();
                    else {
                        // Tagging the image is what enables onClickImage for this ad.
                        mSplashImage.setTag(R.id.splash_subject_image,ad);
                        showAd(ad);
                    }
                    },error-> navigateToMain());
        disposables.add(disposable);
    }

    /**
     * Every subscription is disposed first. This stops the countdown and migration streams from
     * calling here again after the user has skipped.
     */
    private synchronized void navigateToMain() {
        disposables.clear();
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    private void showAd(Advertising ad) {
        // Both the placeholder and the error drawable show the default splash image, so a failed
        // cover load still leaves a picture.
        ImageLoader.with(this)
                .load(ad.cover)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_splash_default)
                        .error(R.drawable.img_splash_default))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model,
                                     Target<Drawable> target, DataSource dataSource,
                                     boolean isFirstResource) {
                        // The skip label appears only once the cover has loaded. Returning false
                        // lets Glide still put the drawable into the view.
                        mChronometerTextView.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model,
                                     Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable.
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(mSplashImage);
        // The countdown starts at once rather than when the image arrives, so the ad screen lasts
        // about three seconds even if loading is slow.
        startCountdown();
    }

    private void startCountdown() {
        long time = 3;
        // intervalRange(0, 4, 0, 1 s) emits 0, 1, 2 and 3, one second apart, starting immediately.
        // The label therefore reads 3, 2, 1, 0 s. At 0 the label is disabled, and completion right
        // after that value navigates to main.
        Disposable disposable =
            io.reactivex.Flowable.intervalRange(0, time + 1, 0, 1, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(t -> {
                    if(time  - t == 0) mChronometerTextView.setEnabled(false);
                    mChronometerTextView.setText(String.format("跳过 %d s",time -t));
                })
                .doOnComplete(SplashActivity.this::navigateToMain)
                .subscribe();
        disposables.add(disposable);
    }

    private void handleAdClick(Advertising ad) {
        // Ad types are matched as exact strings. Any unknown type is ignored, like SLOGAN.
        switch (ad.type) {
            case "BOOK":
                // Clearing before leaving keeps the countdown from also opening MainActivity.
                disposables.clear();
                BookDetailActivity.Launcher.start(this,ad.bookId);
                finish();
                break;
            case "SLOGAN":
                //do nothing;
                break;
            case "LINK":
                disposables.clear();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);

                String url = ad.url;
                Uri uri =
                    new Uri.Builder().scheme(SplashActivity.this.getString(R.string.reader_url_scheme))
                        .authority("link.app")
                        .appendQueryParameter("url", url)
                        .build();
                Intent linkIntent = new Intent("elritix.intent.action.APP_LINK", uri);
                linkIntent.addCategory(Intent.CATEGORY_DEFAULT);
                linkIntent.addCategory(Intent.CATEGORY_BROWSABLE);

                // MainActivity is started beneath the link activity, so going back from the link
                // lands on the main screen instead of exiting.
                startActivities(new Intent[] { intent, linkIntent });
                finish();
                break;
            default:
                break;
        }
    }
}
