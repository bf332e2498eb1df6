/*
 * Screen that hosts CostBookFragment under a toolbar with an up arrow and a fixed title. Up
 * navigation is handled like Back.
 */
package com.evbetor.app.ui.payment.cost;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;

@Deprecated
public class PaymentCostActivity extends AppCompatActivity {
    /**
     * Set to true in the static block, so setupToolbar's check always passes.
     */
    private static final boolean assertionsDisabled;

    static {
        assertionsDisabled = true;
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        // With assertionsDisabled true, this branch always runs and returns, so the AssertionError
        // line is not reached.
        if (assertionsDisabled || ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle("章节订阅记录");
            return;
        }
        throw new AssertionError();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cost);
        ButterKnife.bind(this);
        setupToolbar();
        // The transaction is built here and committed with commitAllowingStateLoss().
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CostBookFragment.newInstance(), CostBookFragment.TAG)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as Back. The item still goes on to super, whose result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
