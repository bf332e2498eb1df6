/*
 * Runs phone-number sign-in as a three-state form kept in mode: -1 asks only for the phone, 1 adds
 * the password field for login, and 0 also shows the nickname and code fields for registration.
 * onSubmit reads mode to choose a presenter call. The presenter answers through the
 * AuthorizationView callbacks, which switch the form with showLoginForm or showRegisterForm, show
 * a message, or finish the activity on success. Editing the phone number while in mode 0 or 1
 * drops the form back to mode -1 after a 300 ms pause. The countdown widget blocks repeat SMS
 * requests for 120 seconds.
 */
package com.evbetor.app.ui.authorization;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evbetor.app.R;
import com.evbetor.app.common.config.AppConfig;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.account.ChangePassActivity;
import com.evbetor.app.util.AppUtils;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.CountDownChronometer;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.concurrent.TimeUnit;

public class AuthorizationFragment extends Fragment implements AuthorizationPresenter.AuthorizationView {
  @BindView(R.id.authorization_code) TextView mCode;
  @BindView(R.id.authorization_nickname) EditText mNickname;
  @BindView(R.id.authorization_password) EditText mPassword;
  @BindView(R.id.authorization_password_area) View mPasswordArea;
  @BindView(R.id.authorization_password_toggle) ImageView mPasswordToggle;
  @BindView(R.id.authorization_phone) EditText mPhone;
  @BindView(R.id.authorization_register_area) View mRegisterArea;
  @BindView(R.id.countDownChronometer) CountDownChronometer mChronometer;
  @BindView(R.id.authorization_submit) Button mSubmit;
  @BindView(R.id.authorization_get_password) View mGetPassword;
  /**
   * Whether the password shows as plain text; onPasswordToggle swaps the transformation and icon
   * first, then flips this flag.
   */
  private boolean passwordVisible = false;
  /**
   * -1 = phone check, 1 = login, 0 = register; starting at -1 makes the first submit only check
   * the phone.
   */
  private int mode = -1;
  private AuthorizationPresenter presenter;
  private LoadingDialog loadingDialog;

  /**
   * Clears the password, nickname and code and puts the countdown back to its idle, clickable
   * label, so a switch between login and registration never carries over a password or a running
   * timer; the phone field is kept because it picked the mode.
   */
  private void resetForm() {
    mPassword.getText().clear();
    mNickname.getText().clear();
    mCode.setText("");
    mChronometer.stop();
    mChronometer.setEnabled(true);
    mChronometer.setText("获取验证码");
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.authorization_frag, container, false);
    ButterKnife.bind(this, view);
    // Built per view; only dismissed here, in onLoginSuccess and showError.
    loadingDialog = new LoadingDialog(getContext());
    return view;
  }

  /**
   * Called when the phone check reports an unknown user; mode 0 makes the next submit validate all
   * fields and register.
   */
  @Override public void showRegisterForm() {
    this.mode = 0;
    mPasswordArea.setVisibility(View.VISIBLE);
    mRegisterArea.setVisibility(View.VISIBLE);
    mSubmit.setText("注册为会员");
    getActivity().setTitle("注册");
    resetForm();
    mPassword.requestFocus();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    presenter = new AuthorizationPresenter(
        RepositoryProvider.getRepository(getContext()),
        this,
        AppConfig.getIdentity(getContext())
    );
    presenter.clearSubscriptions();
    // 验证码倒数
    mChronometer.setOnChronometerTickListener(new CountDownChronometer.TickListener() {
      @Override public void onTick(CountDownChronometer chronometer) {
        boolean end = chronometer.getTime() == 0L;
        if (end) {
          chronometer.setEnabled(true);
          chronometer.setText("获取验证码");
        }
      }

      @Override public void onFinish(CountDownChronometer chronometer) {
        chronometer.setEnabled(true);
        chronometer.setText("获取验证码");
      }
    });
    // 手机号变更 切换回手机号登录模式
    RxTextView.textChangeEvents(mPhone).skip(1L)
        .filter((Predicate<com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent>) event -> mode != -1)
        .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribe((Consumer<com.jakewharton.rxbinding2.widget.TextViewTextChangeEvent>) event -> {
          // skip(1) drops the event RxTextView emits at subscription with the current text; the
          // filter ignores edits while already in mode -1; debounce on the main thread means
          // typing three digits quickly gives one reset, which hides both areas and sets mode back
          // to -1.
          mPasswordArea.setVisibility(View.GONE);
          mRegisterArea.setVisibility(View.GONE);
          mSubmit.setText("继续");
          getActivity().setTitle("手机号登录");
          this.mode = -1;
        });
    // 找回密码按钮
    RxView.clicks(mGetPassword).throttleFirst(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
        .subscribe((Consumer<Object>) click -> {
          // throttleFirst lets only the first tap in 300 ms through, so a double tap opens one
          // screen; the true flag is passed as it stands.
          ChangePassActivity.start(getContext(), true);
        });
  }

  /**
   * Both login and registration success land here and close the host activity.
   */
  @Override public void onLoginSuccess(User user) {
    loadingDialog.dismiss();
    getActivity().finish();
  }

  /**
   * Sets mode 1 and shows only the password area; the register area is left as it is, since only
   * showRegisterForm shows it.
   */
  @Override public void showLoginForm() {
    this.mode = 1;
    mPasswordArea.setVisibility(View.VISIBLE);
    mSubmit.setText("登录");
    getActivity().setTitle("登录");
    resetForm();
    mPassword.requestFocus();
  }

  /**
   * Hides the soft keyboard, then shows an indefinite Snackbar anchored to the phone field that
   * stays until its action is tapped.
   */
  @Override public void showMessage(String message) {
    AppUtils.setKeyboardVisible(getView(), false);
    Snackbar snackbar = Snackbar.make(mPhone, message, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction("确定", view -> snackbar.dismiss());
    snackbar.show();
  }

  @Override
  public void showError(String message) {
    // Failure path from the presenter: dismisses the loading dialog, then reuses showMessage.
    loadingDialog.dismiss();
    showMessage(message);
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Cancels pending presenter requests so no callback reaches views that are being torn down.
    presenter.dispose();
  }

  @OnClick(R.id.countDownChronometer)
  public void onChronometer(View view) {
    // Sends a code only for a valid phone, then disables the button and sets the end time to now +
    // 120000 ms, a two-minute countdown; an invalid number shows a message and leaves the timer
    // idle.
    String phone = mPhone.getText().toString();
    if (elritix.io.component.utils.PhoneValidator.isValidPhone(phone)) {
      presenter.sendSmsCode(phone);
      view.setEnabled(false);
      mChronometer.setTime(System.currentTimeMillis() + (120 * 1000));
      mChronometer.start();
    } else {
      showMessage("请输入正确手机号码");
    }
  }

  @OnClick(R.id.authorization_password_toggle)
  public void onPasswordToggle(View view) {
    if (passwordVisible) {
      mPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
      mPasswordToggle.setImageResource(R.drawable.ic_password_invisible);
    } else {
      mPassword.setTransformationMethod(null);
      mPasswordToggle.setImageResource(R.drawable.ic_password_visible);
    }

    passwordVisible = !passwordVisible;
  }

  @OnClick(R.id.authorization_submit)
  public void onSubmit(View view) {
    // Chooses the action from mode; mode -1 validates the phone before asking the presenter
    // whether it is registered.
    String phone = mPhone.getText().toString();
    String message;
    if (mode == -1) {
      // 1. 检测用户-登录/注册
      if (elritix.io.component.utils.PhoneValidator.isValidPhone(phone)) { // 手机号ok
        presenter.checkPhoneRegistered(phone);
      } else { // 非法手机号
        showMessage("请正确填写手机号码");
      }
    } else if (mode == 1) {
      // 2. 用户登录
      String password = mPassword.getText().toString().trim();
      if (!TextUtils.isEmpty(password)) {
        presenter.login(phone, password);
      } else {
        showMessage("请填写密码");
      }
    } else if (mode == 0) {
      // 2. 用户注册
      String password = mPassword.getText().toString().trim();
      String nickname = mNickname.getText().toString().trim();
      // Checks run in order and the first failure's message is shown: the trimmed password must be
      // 6–16 characters (e.g. "abc12", 5 chars, fails), the nickname must be non-empty and not
      // match ^\d+.* (e.g. "9lives" fails), and only then a non-empty code triggers register and
      // returns early.
      String verifyCode = mCode.getText().toString().trim();
      // 验证码不能为空
      if (TextUtils.isEmpty(password) || password.length() > 16 || password.length() < 6) {
        message = "请填写6-16位的密码";
      } else if (TextUtils.isEmpty(nickname) || nickname.matches("^\\d+.*")) {
        message = "请正确填写昵称，不能以数字开头";
      } else if (!TextUtils.isEmpty(verifyCode)) {
        presenter.register(phone, password, nickname, verifyCode);
        return;
      } else {
        message = "请填写验证码";
      }
      // Reached only when one of the registration checks failed.
      showMessage(message);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Page start and end are paired across onResume and onPause under the same page name.
    MobclickAgent.onPageStart("AuthorizationFragment");
  }

  @Override public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("AuthorizationFragment");
  }
}
