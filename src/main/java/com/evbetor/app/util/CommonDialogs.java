/*
 * Builds three prompts on a given Context. A login hint opens LoginActivity, a generic
 * confirmation runs a Runnable on OK, and a low-balance hint opens PayActivity. Each hint
 * dismisses itself after starting the next screen.
 */
package com.evbetor.app.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.evbetor.app.R;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.payment.PayActivity;
import com.evbetor.app.view.CommonHintDialog;

public class CommonDialogs {
    public static void showLoginHint(final Context context) {
        CommonHintDialog dialog = new CommonHintDialog(context);
        dialog.setMessage("该操作需登录后才能继续，是否现在登录/注册？");
        dialog.setIcon(R.drawable.img_dialog_tip);
        dialog.setNegativeButton("取消", view -> dialog.dismiss());
        dialog.setPositiveButton("登录/注册", view -> {
            LoginActivity.start(context);
            dialog.dismiss();
        });
        dialog.show();
    }

    public static void showConfirmDialog(final Context context, String message, final Runnable onPositiveRunner) {
        // A null negative listener still closes the dialog, because AlertDialog dismisses on any
        // button press.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, p1) -> {
                    // A null runner is allowed; OK then only closes the dialog.
                    if (onPositiveRunner != null) {
                        onPositiveRunner.run();
                    }
                })
                .show();
    }

    public static void showRechargeHint(final Context context) {
        CommonHintDialog dialog = new CommonHintDialog(context);
        // The currency word comes from R.string.coin_unit, so the message follows that resource.
        dialog.setMessage(String.format("您的剩余%s不足啦，现在马上充值吗？", context.getString(R.string.coin_unit)));
        dialog.setIcon(R.drawable.img_dialog_tip);
        dialog.setNegativeButton("取消", view -> dialog.dismiss());
        dialog.setPositiveButton("我要充值", view -> {
            PayActivity.start(context, true);
            dialog.dismiss();
        });
        dialog.show();
    }
}
