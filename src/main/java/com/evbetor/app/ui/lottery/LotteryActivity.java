package com.evbetor.app.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Daily sign-in screen: hosts LotteryFragment, which has its own toolbar and navigates up to the
 * parent activity declared for this one.
 */
public class LotteryActivity extends AppCompatActivity {
    private static final String EXTRA_CHECKED = "checked";

    /**
     * @param checked whether today's sign-in is known to be done already
     */
    public static void start(Context context, boolean checked) {
        Intent intent = new Intent(context, LotteryActivity.class);
        intent.putExtra(EXTRA_CHECKED, checked);
        // No FLAG_ACTIVITY_NEW_TASK is added here, so callers must pass an Activity context.
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_act);
        if (savedInstanceState == null) {
            // A missing extra counts as not signed in today.
            boolean checked = getIntent().getBooleanExtra(EXTRA_CHECKED, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, LotteryFragment.newInstance(checked), LotteryFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng counts the page session between onResume and onPause, so the two calls must stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
