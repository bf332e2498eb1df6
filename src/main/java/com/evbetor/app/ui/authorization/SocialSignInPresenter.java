/*
 * Turns each third-party credential into one AppRepository login call: a WeChat code, a QQ openid
 * and access token, or a QQ web auth code, each sent with the constructor's channel. Results
 * arrive on the main thread and go to SocialSignInView. Subscriptions share one
 * CompositeDisposable; dispose here only clears it, so the presenter can still take requests
 * afterwards.
 */
package com.evbetor.app.ui.authorization;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

class SocialSignInPresenter {
  private CompositeDisposable disposables;
  private AppRepository accountService;
  private SocialSignInView view;
  private String channel;

  SocialSignInPresenter(
      AppRepository accountService,
      SocialSignInView view,
      String channel
  ) {
    this.disposables = new CompositeDisposable();
    this.accountService = accountService;
    this.view = view;
    this.channel = channel;
  }

  public void clearSubscriptions() {
    disposables.clear();
  }

  void loginWithWechatCode(String code) {
    disposables.add(
        accountService.loginWithWechat(code, channel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new ErrorObserver<User>() {
                  @Override
                  public void onFailure(int code, String message) {
                    view.showError(message);
                  }

                  @Override
                  public void onSuccess(User user) {
                    view.onLoginSuccess(user);
                  }
                }
            )
    );
  }

  /**
   * loginWithQq takes the access token first and the openid second, the reverse of this method's
   * parameters.
   */
  void loginWithOpenId(String openId, String accessToken) {
    disposables.add(
        accountService.loginWithQq(accessToken, openId, channel)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new ErrorObserver<User>() {
                  @Override
                  public void onFailure(int code, String message) {
                    view.showError(message);
                  }

                  @Override
                  public void onSuccess(User user) {
                    view.onLoginSuccess(user);
                  }
                }
            )
    );
  }

  public void dispose() {
    // clear cancels pending requests but, unlike dispose, leaves the composite usable for later
    // adds.
    disposables.clear();
  }

  void loginWithAuthCode(String authCode) {
    // delay(1, SECONDS) holds a success back by one second; with RxJava's default an error is not
    // delayed. observeOn then moves delivery to the main thread.
    disposables.add(
        accountService.loginWithQqWeb(authCode, channel)
            .delay(1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new ErrorObserver<User>() {
                  @Override
                  public void onFailure(int code, String message) {
                    view.showError(message);
                  }

                  @Override
                  public void onSuccess(User user) {
                    view.onLoginSuccess(user);
                  }
                }
            )
    );
  }
}
