package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;

import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Sets a new password with the phone and an SMS code, through the repository's reset-password
 * call; afterwards the account is signed out, so the user signs in again with the new password.
 * Opened from the sign-in screen (forgotten password) or from the account center (change).
 */
public class ChangePassActivity extends PhoneFormActivity {
    private static final String EXTRA_FORGOT = "forgot";

    /**
     * @param forgot true from the sign-in screen (password forgotten), false to change it
     */
    public static void start(Context context, boolean forgot) {
        Intent intent = new Intent(context, ChangePassActivity.class);
        intent.putExtra(EXTRA_FORGOT, forgot);
        context.startActivity(intent);
    }

    private boolean isForgot() {
        // A missing extra reads as false, the change-password case.
        return getIntent().getBooleanExtra(EXTRA_FORGOT, false);
    }

    @Override
    protected String title() {
        return isForgot() ? "找回密码" : "修改密码";
    }

    @Override
    protected String codeType() {
        // Both modes request the same code type.
        return "reset";
    }

    @Override
    protected boolean needsPassword() {
        // The password fields show in both modes, so password arrives non-null and already
        // checked.
        return true;
    }

    @Override
    protected void submit(String phone, String code, String password) {
        // The repository takes the password before the code, the reverse of submit's parameter
        // order.
        disposables.add(repository.changePassword(phone, password, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show(ChangePassActivity.this, "密码设置成功，请用新密码登录");
                        if (!isForgot()) {
                            // the sign-in screen is not underneath: open it for the new password
                            LoginActivity.start(ChangePassActivity.this);
                        }
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Only failure turns submit back on; success finishes the screen.
                        onSubmitFailed(message);
                    }
                }));
    }
}
