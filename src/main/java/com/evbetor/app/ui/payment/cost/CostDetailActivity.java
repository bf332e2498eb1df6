/*
 * Screen that hosts CostBookDetailFragment for one book. It reads the book id from the launching
 * intent and passes it to the fragment. It also reports page start and end to MobclickAgent.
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
import com.umeng.analytics.MobclickAgent;

@Deprecated
public class CostDetailActivity extends AppCompatActivity {
    /**
     * Set to true in the static block, so the check in setupToolbar always passes.
     */
    private static final boolean assertionsDisabled;

    static {
        assertionsDisabled = true;
    }

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private String bookId;

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        // Because assertionsDisabled is true, this branch always runs and returns, and the
        // AssertionError line is not reached.
        if (assertionsDisabled || ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The toolbar gets a fixed title string.
            ab.setTitle("消费记录详情");
            return;
        }
        throw new AssertionError();
    }

    public void loadBookId(){
        // Reads the "book_id" extra, the same key the fragment uses in its arguments. It stays
        // null if the intent lacks it.
        bookId = getIntent().getStringExtra("book_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_cost);
        // The book id must be read before the fragment is created below, since newInstance copies
        // it into the arguments.
        loadBookId();
        ButterKnife.bind(this);
        setupToolbar();
        // replace swaps out any fragment already in the container, including one the manager
        // restored after recreation.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CostBookDetailFragment.newInstance(bookId), CostBookDetailFragment.TAG)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation behaves like Back. The item is still passed on to super, and its
            // result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The page name matches the one in onResume, so each start is paired with an end.
        MobclickAgent.onPageEnd("cost detail");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("cost detail");
    }
}
