/*
 * Screen listing the user's coupons. It sets up a toolbar with an up button, hosts a
 * ValidCouponFragment in the container, sends the recharge button to PayActivity and reports pause
 * and resume to MobclickAgent. onCreate must bind the views before initToolbar, which reads
 * mToolbar. It must also store fragmentManager before onOptionsItemSelected can use it.
 */
package com.evbetor.app.ui.coupon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evbetor.app.R;
import com.evbetor.app.ui.payment.PayActivity;
import com.umeng.analytics.MobclickAgent;

public class CouponActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read by the up-button handling.
     */
    FragmentManager fragmentManager;
    @BindView(R.id.coupon_recharge)
    TextView mRecharge;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private void initToolbar() {
        setSupportActionBar(this.mToolbar);
        ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        supportActionBar.setTitle("我的优惠券");
    }

    /**
     * Entry point used by other screens, for example by the coupon dialog after a successful
     * claim; no extras are passed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, CouponActivity.class));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.coupon_act);
        ButterKnife.bind(this);
        initToolbar();
        this.fragmentManager = getSupportFragmentManager();
        // The fragment is added with its simple class name as tag, unless recreation has already
        // restored one under that tag.
        if (this.fragmentManager.findFragmentByTag(ValidCouponFragment.class.getSimpleName()) != null) {
            return;
        }
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        transaction.add(R.id.container, ValidCouponFragment.newInstance(), ValidCouponFragment.class.getSimpleName());
        // commit() schedules the add rather than running it at once, so the fragment is not yet
        // findable by its tag when onCreate returns.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // android.R.id.home is the toolbar's up button; other items go to the default
        // handling.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Fragments on the back stack are popped first; the up button leaves the activity only
        // when the stack is empty.
        if (this.fragmentManager.getBackStackEntryCount() > 0) {
            this.fragmentManager.popBackStack();
            return true;
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume calls are paired so the analytics agent sees each visit to this screen
        // start and end.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @OnClick(R.id.coupon_recharge)
    public void toRecharge(View view) {
        PayActivity.start(this);
    }
}
