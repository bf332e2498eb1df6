/*
 * Fills in PhoneFormActivity's hooks for binding: no password area, the "bind" code type, and a
 * submit that sends phone and code, toasting and closing the screen on success or handing the
 * message back to the form on failure.
 */
package com.evbetor.app.ui.account;

import android.content.Context;
import android.content.Intent;

import com.evbetor.app.data.pojo.User;
import com.evbetor.app.exception.ErrorObserver;
import com.evbetor.app.util.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Binds a phone number to the signed-in account: phone, SMS code, then the repository's
 * bind-phone call, which stores the updated user.
 */
public class BindPhoneActivity extends PhoneFormActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, BindPhoneActivity.class));
    }

    @Override
    protected String title() {
        return "绑定手机";
    }

    @Override
    protected String codeType() {
        return "bind";
    }

    @Override
    protected boolean needsPassword() {
        return false;
    }

    @Override
    protected void submit(String phone, String code, String password) {
        // The password argument is null here because needsPassword is false, so only phone and
        // code are sent.
        disposables.add(repository.bindPhone(phone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ErrorObserver<User>() {
                    @Override
                    public void onSuccess(User user) {
                        ToastUtils.show(BindPhoneActivity.this, "手机绑定成功");
                        finish();
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // Re-enables the form's submit button, which onSubmit disabled, and shows
                        // the server's message.
                        onSubmitFailed(message);
                    }
                }));
    }
}
