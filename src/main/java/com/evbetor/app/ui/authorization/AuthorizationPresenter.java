/*
 * Links the phone form to AppRepository: each method starts one request, moves its result onto the
 * Android main thread, and reports back through AuthorizationView. All subscriptions go into one
 * CompositeDisposable, so dispose cancels every pending request at once. The channel string from
 * the constructor is sent with login and register.
 */
package com.evbetor.app.ui.authorization;

import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ErrorObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

public class AuthorizationPresenter {
  private AppRepository accountService;
  private CompositeDisposable disposables;
  private AuthorizationView view;
  private String channel;

  public AuthorizationPresenter(
      AppRepository accountService,
      AuthorizationView view,
      String channel
  ) {
    this.accountService = accountService;
    this.view = view;
    this.channel = channel;
    this.disposables = new CompositeDisposable();
  }

  public void clearSubscriptions() {
    disposables.clear();
  }

  public void sendSmsCode(String phone) {
    // The purpose is sent as the fixed value "register"; both outcomes only show a message, and
    // the fragment's countdown keeps running after a failure.
    disposables.add(accountService.sendVerifyCode(phone, "register")
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            (Consumer<Object>) o -> view.showMessage("短信验证码发送成功"),
            (Consumer<Throwable>) error -> view.showMessage("短信验证码发送失败")
        )
    );
  }

  public void login(String phone, String password) {
    // ErrorObserver splits outcomes into onSuccess and onFailure; failures go through showError so
    // the view can dismiss its loading dialog.
    disposables.add(
        accountService.loginByMobile(phone, password, channel)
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

  public void register(
      String phone,
      String password,
      String nickname,
      String verifyCode
  ) {
    // Registration success takes the same onLoginSuccess path as login, so a new account is signed
    // in directly.
    disposables.add(
        accountService.registerUser(phone, password, nickname, verifyCode, channel)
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
    // CompositeDisposable.dispose is final: any subscription added afterwards is disposed at once,
    // so this presenter cannot start requests after this call.
    disposables.dispose();
    disposables.clear();
  }

  /**
   * Success from checkUser means the account exists and shows the login form; a failure with a
   * positive code shows the registration form, and any code of 0 or below is shown as a message.
   */
  void checkPhoneRegistered(final String phone) {
    disposables.add(
        accountService.checkUser(phone)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(
                new ErrorObserver<Object>() {
                  @Override
                  public void onFailure(int code, String message) {
                    if (code > 0) { // 用户不存在，开始注册流程
                      view.showRegisterForm();
                    } else {
                      view.showMessage(message);
                    }
                  }

                  @Override
                  public void onSuccess(Object o) {
                    view.showLoginForm();
                  }
                }
            )
    );
  }

  /**
   * Implemented by AuthorizationFragment; observeOn puts every callback on the main thread.
   */
  interface AuthorizationView {
    void showRegisterForm();

    void onLoginSuccess(User user);

    void showLoginForm();

    void showMessage(String message);

    void showError(String message);
  }
}
