/*
 * Hosts the payment history screen. onCreate inflates the layout, binds the toolbar, makes it the
 * action bar with an up arrow and a title, and puts a new PaymentLogFragment in the container. The
 * home button acts as back, and onResume and onPause report the screen's session to the analytics
 * agent.
 */
package com.evbetor.app.ui.payment.log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.umeng.analytics.MobclickAgent;

public class PaymentActivity extends AppCompatActivity {

  @BindView(R.id.toolbar)
  Toolbar mToolbar;

  /**
   * Callers only need a Context, because the intent carries no extras.
   */
  public static void start(Context context) {
    Intent starter = new Intent(context, PaymentActivity.class);
    context.startActivity(starter);
  }

  private void setupToolbar() {
    setSupportActionBar(mToolbar);
    final ActionBar ab = getSupportActionBar();
    // getSupportActionBar returns the toolbar that was set on the line above, so ab is expected to
    // be non-null.
    assert ab != null;
    ab.setDisplayHomeAsUpEnabled(true);
    ab.setDisplayShowHomeEnabled(true);
    ab.setTitle("充值记录");
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment);
    // Binding has to happen before setupToolbar, because setupToolbar reads mToolbar.
    ButterKnife.bind(this);
    setupToolbar();
    // replace removes any fragment already in the container, such as one restored after
    // recreation, so only one list is ever shown.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, PaymentLogFragment.newInstance(), PaymentLogFragment.class.getSimpleName())
        .commit();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow reports android.R.id.home and behaves like the back key. The call still falls
    // through to super.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }
}
