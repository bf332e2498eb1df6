/*
 * Hosts the subscription record list: onCreate sets the layout, binds the toolbar through
 * ButterKnife, gives it an up arrow and a title, then places a SubscribeRecordFragment in the
 * container under its TAG; start launches it from a Context.
 */
package com.evbetor.app.ui.accountcenter.record.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

public class SubscribeRecordActivity extends AppCompatActivity {

  @BindView(R.id.toolbar) Toolbar mToolbar;

  private void initToolbar() {
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    // setSupportActionBar has just installed mToolbar, so getSupportActionBar is expected to
    // return it here.
    assert actionBar != null;
    actionBar.setDisplayHomeAsUpEnabled(true);
    actionBar.setTitle("订阅记录");
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, SubscribeRecordActivity.class);
    context.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_payment_cost);
    ButterKnife.bind(this);
    initToolbar();
    // replace rather than add, so when the activity is recreated the restored fragment is swapped
    // for a fresh one instead of stacking a second list; the commit still goes through if state
    // was already saved.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.container, SubscribeRecordFragment.newInstance(), SubscribeRecordFragment.TAG)
        .commitAllowingStateLoss();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow acts like the back key, then the item still reaches the superclass.
      case android.R.id.home:
        onBackPressed();
        break;
    }
    return super.onOptionsItemSelected(item);
  }
}
