/*
 * Shared form behind the phone-binding and password screens: onCreate builds the view and asks the
 * subclass for its title and whether to show the password fields; the code button starts a
 * countdown and requests an SMS code of the subclass's type; submit checks the fields in order and
 * disables itself before handing them to the subclass. Subclasses run their requests through
 * disposables and call onSubmitFailed on failure, since nothing else here re-enables the submit
 * button.
 */
package com.evbetor.app.ui.account;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evbetor.app.R;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.CountDownChronometer;

import elritix.io.component.utils.PhoneValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The phone + SMS code form that binding a phone and resetting the password share: the code
 * button sends the code (120 s countdown), submit checks the fields and calls {@link #submit}.
 */
abstract class PhoneFormActivity extends AppCompatActivity {
    /**
     * 120 seconds, the wait before another code can be requested.
     */
    private static final long CODE_COUNTDOWN_MILLIS = 120 * 1000;

    /**
     * Holds every request of the form and its subclasses; onDestroy clears it so no callback
     * reaches a destroyed screen.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected AppRepository repository;

    EditText mPhone;
    EditText mCode;
    CountDownChronometer mSendCode;
    View mPasswordArea;
    EditText mPassword;
    EditText mPasswordConfirm;
    Button mSubmit;

    /** Title of the screen. */
    protected abstract String title();

    /** The SMS code type sent with the code request. */
    protected abstract String codeType();

    /** Whether the form asks for a new password. */
    protected abstract boolean needsPassword();

    /** Runs the request with the checked fields; password is null when none is asked for. */
    protected abstract void submit(String phone, String code, String password);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_phone_act);
        // Set before any button can be pressed, so sendCode and every subclass's submit find it
        // ready.
        repository = RepositoryProvider.getRepository(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(title());
        }
        mPhone = findViewById(R.id.account_phone);
        mCode = findViewById(R.id.account_code);
        mSendCode = findViewById(R.id.account_code_send);
        mPasswordArea = findViewById(R.id.account_password_area);
        mPassword = findViewById(R.id.account_password);
        mPasswordConfirm = findViewById(R.id.account_password_confirm);
        mSubmit = findViewById(R.id.account_submit);

        mPasswordArea.setVisibility(needsPassword() ? View.VISIBLE : View.GONE);
        mSendCode.setText("获取验证码");
        mSendCode.setOnChronometerTickListener(new CountDownChronometer.TickListener() {
            @Override
            public void onTick(CountDownChronometer chronometer) {
                // A tick that reports a time of zero is handled as the finish, restoring the
                // button as well.
                if (chronometer.getTime() == 0L) {
                    onFinish(chronometer);
                }
            }

            @Override
            public void onFinish(CountDownChronometer chronometer) {
                chronometer.setEnabled(true);
                chronometer.setText("获取验证码");
            }
        });
        mSendCode.setOnClickListener(v -> sendCode());
        mSubmit.setOnClickListener(v -> onSubmit());
    }

    private void sendCode() {
        String phone = mPhone.getText().toString().trim();
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtils.show(this, "请输入正确手机号码");
            return;
        }
        // The button is disabled and the countdown started before the request, so the wait applies
        // whether or not sending succeeds; a failure only shows a toast.
        mSendCode.setEnabled(false);
        // The chronometer is given the moment the countdown ends, now plus 120 s, not a duration.
        mSendCode.setTime(System.currentTimeMillis() + CODE_COUNTDOWN_MILLIS);
        mSendCode.start();
        disposables.add(repository.sendVerifyCode(phone, codeType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> ToastUtils.show(this, "短信验证码发送成功"),
                        error -> ToastUtils.show(this, "短信验证码发送失败")));
    }

    private void onSubmit() {
        String phone = mPhone.getText().toString().trim();
        String code = mCode.getText().toString().trim();
        // Stays null when no password is asked for, which is what submit then receives.
        String password = null;
        if (!PhoneValidator.isValidPhone(phone)) {
            ToastUtils.show(this, "请正确填写手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "请填写验证码");
            return;
        }
        if (needsPassword()) {
            password = mPassword.getText().toString().trim();
            // Length is counted after trimming: 6 to 16 characters pass, so "12345" or a
            // 17-character password is refused.
            if (password.length() < 6 || password.length() > 16) {
                ToastUtils.show(this, "请填写6-16位的密码");
                return;
            }
            if (!password.equals(mPasswordConfirm.getText().toString().trim())) {
                ToastUtils.show(this, "两次输入的密码不一致");
                return;
            }
        }
        // Disabled to stop a second submit while the request runs; onSubmitFailed turns it back
        // on.
        mSubmit.setEnabled(false);
        submit(phone, code, password);
    }

    /** Puts the submit button back after a failed request. */
    protected void onSubmitFailed(String message) {
        mSubmit.setEnabled(true);
        ToastUtils.show(this, message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it no longer ticks on the destroyed view.
        mSendCode.stop();
        disposables.clear();
        super.onDestroy();
    }
}
