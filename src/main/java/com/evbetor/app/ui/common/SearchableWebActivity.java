/*
 * Opens SearchWebFragment under an up-enabled toolbar and hands it a url. The url comes from the
 * launching intent's extra or, when that extra is absent, from the url query parameter of the
 * intent's data uri. launch() builds the intent. onCreate adds the fragment only on a fresh start,
 * so after recreation the restored fragment keeps the arguments it was first given.
 */
package com.evbetor.app.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.evbetor.app.R;
import com.evbetor.app.ui.common.fragment.SearchWebFragment;

/**
 * Shows one of the project's own web pages (with the search box over it) in SearchWebFragment;
 * the page title becomes the screen title.
 */
public class SearchableWebActivity extends AppCompatActivity {
    /**
     * One key is shared by the intent extra, the data uri's query parameter and the fragment's
     * argument bundle.
     */
    private static final String EXTRA_URL = "url";

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, SearchableWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // A context that is not an activity, such as an application or service context, has no
        // task to join, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.searchable_web_act);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        // Only on a first start: after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second one in the container.
        if (savedInstanceState == null) {
            Fragment fragment = new SearchWebFragment();
            Bundle args = new Bundle(1);
            // launch() passes the url as an extra; the app's links (evbetor://app/link?url=...,
            // evbetor://link.app?url=...) carry it as their url parameter
            String url = getIntent().getStringExtra(EXTRA_URL);
            // The extra wins when present. With no extra and no data uri the argument is null.
            // Otherwise the uri's url parameter is used, e.g. a uri ending in ?url=x hands x to
            // the fragment.
            args.putString(EXTRA_URL, url != null || getIntent().getData() == null ? url
                    : getIntent().getData().getQueryParameter(EXTRA_URL));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, SearchWebFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like back, so it returns to whatever screen launched this
        // one.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
