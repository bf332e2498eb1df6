/*
 * Shows the feedback web page in WebFragment under an up-enabled toolbar with a fixed title. The
 * fragment is added with the page url only on a fresh start. Up navigation goes through back, and
 * resume and pause are reported to the analytics agent in pairs.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evbetor.app.R;
import com.evbetor.app.common.config.ConfigConstants;
import com.evbetor.app.ui.common.fragment.WebFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * Help and feedback: the project's feedback web page in WebFragment (with the JS bridge, so the
 * page can show messages and ask for login).
 */
public class FeedbackActivity extends AppCompatActivity {
    /**
     * Plain concatenation: the feedback segment is appended directly to the configured base url.
     * The constant is package-private, so other classes in this package can read it.
     */
    static final String FEEDBACK_URL = ConfigConstants.BASE_URL + "feedback";

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("帮助与反馈");
        }
        // Only a first start adds the fragment; after recreation the restored fragment is kept,
        // with its url argument.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, WebFragment.newInstance(FEEDBACK_URL), WebFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves like back, returning to the launching screen.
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
