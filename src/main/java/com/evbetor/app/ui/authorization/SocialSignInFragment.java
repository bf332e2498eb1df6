/*
 * Offers sign-in by a web QQ flow, WeChat or phone number. WeChat results arrive as a local
 * "WECHAT_LOGIN" broadcast and QQ web results as an event-bus event; both go to handleLoginResult,
 * which shows the loading dialog and starts the matching presenter login. The presenter reports
 * back through onLoginSuccess, which finishes the activity, or showError. Bus and broadcast
 * registration happen in onCreateView and are undone in onDestroyView. The phone button hides this
 * fragment and pushes AuthorizationFragment on the back stack.
 */
package com.evbetor.app.ui.authorization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.thirdparty.qq.QQWebLoginEvent;
import com.evbetor.thirdparty.qq.WebLoginFragment;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SocialSignInFragment extends Fragment implements SocialSignInView {
  @BindView(R.id.sign_in_qq) View mQqView;
  @BindView(R.id.sign_in_tips) View mTipsView;
  private LoadingDialog loadingDialog;
  /**
   * Holds the three button subscriptions; cleared in onDestroyView.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  private SocialSignInPresenter socialPresenter;
  private WechatLoginReceiver wechatReceiver;

  /**
   * resultCode -1 equals Activity.RESULT_OK; any other value only dismisses the dialog.
   * requestCode picks the login: 2 reads "code" for WeChat, 3 reads "openid" and "access_token", 4
   * reads "code" for QQ web. Example: a broadcast with result=true becomes (2, -1, intent), which
   * calls loginWithWechatCode.
   */
  private void handleLoginResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == -1) {
      loadingDialog.setMessage("正在登录");
      loadingDialog.show();
      switch (requestCode) {
        case 1:
          break;
        case 2: {
          String code = data.getStringExtra("code");
          socialPresenter.loginWithWechatCode(code);
          return;
        }
        case 3: {
          String openId = data.getStringExtra("openid");
          String accessToken = data.getStringExtra("access_token");
          socialPresenter.loginWithOpenId(openId, accessToken);
          return;
        }
        case 4: {
          String authCode = data.getStringExtra("code");
          socialPresenter.loginWithAuthCode(authCode);
        }
      }
    } else {
      loadingDialog.dismiss();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.sign_in_frag, container, false);
    ButterKnife.bind(this, v);
    // Registered on the bus here and unregistered in onDestroyView(), so onQQWebLogin runs only while the view
    // exists.
    com.evbetor.app.common.bus.BusHolder.getBus().register(this);
    requireActivity().setTitle("会员登录");
    // Registered only with LocalBroadcastManager, so only in-app broadcasts with action
    // WECHAT_LOGIN reach it.
    wechatReceiver = new WechatLoginReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("WECHAT_LOGIN");
    LocalBroadcastManager.getInstance(requireContext()).registerReceiver(wechatReceiver, intentFilter);
    mQqView.setVisibility(View.VISIBLE);
    mTipsView.setVisibility(View.VISIBLE);
    return v;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Touching outside does not cancel the dialog; it closes on a result, an error or view
    // teardown.
    loadingDialog = new LoadingDialog(getContext());
    loadingDialog.setCanceledOnTouchOutside(false);
    socialPresenter = new SocialSignInPresenter(
        RepositoryProvider.getRepository(getContext()),
        this,
        AppConfig.getIdentity(getContext())
    );
    socialPresenter.clearSubscriptions();

    // Each button is throttled to one tap per 300 ms and handled on the main thread, where
    // fragment transactions must run.
    Disposable qqDisposable = RxView.clicks(view.findViewById(R.id.sign_in_qq))
        .throttleFirst(300L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) {
            // Pops any earlier WebLoginFragment entry, inclusive, before adding a new one so
            // entries are not stacked; the empty argument is passed as it stands.
            requireFragmentManager()
                .popBackStack(
                    WebLoginFragment.class.getSimpleName(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                );
            requireFragmentManager()
                .beginTransaction()
                .add(R.id.container, WebLoginFragment.newInstance(""))
                .addToBackStack(WebLoginFragment.class.getSimpleName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
            MobclickAgent.onEvent(getContext(), "social_sign_qq");
          }
        });
    disposables.add(qqDisposable);
    Disposable weixinDisposable = RxView.clicks(view.findViewById(R.id.sign_in_weixin))
        .throttleFirst(300L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) {
            // Dismissed later by the WeChat broadcast through handleLoginResult, by showError or
            // by onLoginSuccess.
            loadingDialog.setMessage("正在启动微信登录");
            loadingDialog.show();
            startActivity(com.evbetor.thirdparty.WechatLauncher.createLoginIntent(getContext()));
            MobclickAgent.onEvent(getContext(), "social_sign_wechat");
          }
        });
    disposables.add(weixinDisposable);
    Disposable phoneDisposable = RxView.clicks(view.findViewById(R.id.sign_in_phone))
        .throttleFirst(300L, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<Object>() {
          @Override
          public void accept(Object o) {
            // 手机号码登录
            requireFragmentManager().popBackStack(
                AuthorizationFragment.class.getSimpleName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE
            );
            // hide rather than replace keeps this fragment's view alive, so its bus and broadcast
            // registrations stay active while the phone form is on top.
            requireFragmentManager()
                .beginTransaction()
                .hide(SocialSignInFragment.this)
                .add(R.id.container, new AuthorizationFragment())
                .addToBackStack(AuthorizationFragment.class.getSimpleName())
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
            MobclickAgent.onEvent(getContext(), "social_sign_phone");
          }
        });
    disposables.add(phoneDisposable);
  }

  /**
   * Every social login success from the presenter ends the host activity.
   */
  @Override public void onLoginSuccess(User user) {
    loadingDialog.dismiss();
    requireActivity().finish();
  }

  @Override
  public void showError(String message) {
    loadingDialog.dismiss();
    // getView() is null once the view is gone, so the Snackbar is only shown while it exists.
    View view = this.getView();
    if (view != null) {
      Snackbar.make(view, message, Snackbar.LENGTH_LONG)
          .setAction("确定", null).show();
    }
  }

  @Override
  public void onDestroyView() {
    // The dialog is dismissed before teardown so it does not outlive the view's window.
    loadingDialog.dismiss();
    super.onDestroyView();
    // The presenter is only assigned in onViewCreated, hence the null check.
    if (this.socialPresenter != null) {
      this.socialPresenter.dispose();
    }
    this.disposables.clear();
    com.evbetor.app.common.bus.BusHolder.getBus().unregister(this);
    LocalBroadcastManager.getInstance(this.requireContext())
        .unregisterReceiver(wechatReceiver);
  }

  @Subscribe
  public void onQQWebLogin(QQWebLoginEvent event) {
    // A SUCCESS event's code is wrapped in an Intent and sent as request 4 with -1, reusing the
    // same path as the other logins; any other event shows an error with the event's code
    // appended.
    if (event == QQWebLoginEvent.SUCCESS) {
      String authCode = event.getCode();
      this.handleLoginResult(4, -1, new Intent().putExtra("code", authCode));
    } else {
      this.showError("登录失败：" + event.getCode());
    }
  }

  @Override public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("SignIn");
  }

  @Override public void onPause() {
    MobclickAgent.onPageEnd("SignIn");
    super.onPause();
  }

  /**
   * Maps the boolean "result" extra to -1 (true) or 0 (false) for request 2, so a failed WeChat
   * attempt only closes the dialog, with no message.
   */
  class WechatLoginReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
      boolean result = intent.getBooleanExtra("result", false);
      int code = result ? -1 : 0;
      handleLoginResult(2, code, intent);
    }
  }
}
