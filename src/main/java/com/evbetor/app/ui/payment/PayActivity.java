/*
 * Starts the recharge screen with an autoBack flag in the intent, then sets up an up-enabled
 * toolbar and adds PayFragment with that flag on a fresh start. The one-argument start() passes
 * false. Up navigation is routed through back, and the analytics agent is told of each resume and
 * pause.
 */
package com.evbetor.app.ui.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Recharge screen: hosts PayFragment, whose web page sets the title. With autoBack the screen
 * closes by itself once a payment is confirmed.
 */
public class PayActivity extends AppCompatActivity {
    /**
     * Read back in onCreate with false as the default, so an intent lacking this extra behaves
     * like start(context).
     */
    private static final String EXTRA_AUTO_BACK = "auto_back";

    public static void start(Context context) {
        start(context, false);
    }

    /**
     * @param autoBack close the screen after a successful payment, back to where it was opened
     */
    public static void start(Context context, boolean autoBack) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(EXTRA_AUTO_BACK, autoBack);
        // A context that is not an activity has no task to join, so the new screen needs
        // FLAG_ACTIVITY_NEW_TASK to start from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // This fixed title shows in the toolbar until the page sets another one.
            actionBar.setTitle("充值");
        }
        // Only a first start adds the fragment; a recreated activity keeps the restored fragment
        // with its original autoBack argument.
        if (savedInstanceState == null) {
            boolean autoBack = getIntent().getBooleanExtra(EXTRA_AUTO_BACK, false);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, PayFragment.newInstance(autoBack), PayFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back, returning to the launching screen rather than to a declared
            // parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reported here is matched by the onPause report below, so the analytics calls
        // for this screen stay paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
