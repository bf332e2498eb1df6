/*
 * Lists the books marked for automatic subscription, each with a switch, and passes switch changes
 * to SubscribePresenter. The presenter reloads the list on every onResume and drops its pending
 * load in onPause. showBooks replaces the adapter data with whatever the presenter delivers.
 */
package com.evbetor.app.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.widget.EmptyView;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SubscribeSettingActivity extends AppCompatActivity implements SubscribePresenter.SubscribeView {

  SubscribePresenter presenter;

  private AutoSubscribeAdapter adapter;

  @BindView(R.id.toolbar)
  Toolbar mToolbar;
  @BindView(R.id.auto_subscribe_list)
  RecyclerView mRecyclerView;

  public static void start(Context context) {
    Intent starter = new Intent(context, SubscribeSettingActivity.class);
    context.startActivity(starter);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.subscribe_setting_act);
    ButterKnife.bind(this);
    presenter = new SubscribePresenter(
        RepositoryProvider.getRepository(getApplicationContext()), this);
    mToolbar.setTitle("自动订阅设置");
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    // The adapter starts empty; until books arrive, or when none are marked, the empty view with
    // its hint is shown instead.
    adapter = new AutoSubscribeAdapter(new ArrayList<>());
    EmptyView emptyView = new EmptyView(this);
    // The hint says that no book has "auto subscribe to next chapter" checked.
    emptyView.setStatus(EmptyView.Status.EMPTY, R.drawable.hint_nothing,
        "您还没有勾选“自动订阅下一章”的书");
    adapter.setEmptyView(emptyView);
    mRecyclerView.setLayoutManager(layoutManager);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(adapter);
    // The adapter reports the book id and the new state; the presenter writes it to the repository
    // without reloading the list.
    adapter.setOnSubscribeChangeListener((bookId, subscribe) -> {
      presenter.setAutoSubscribe(bookId, subscribe);
    });
  }

  @Override
  public void showBooks(List<Book> books) {
    Logger.d(books);
    // setNewData swaps in the given list and replaces any earlier rows.
    adapter.setNewData(books);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      this.onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
    presenter.stop();
    MobclickAgent.onPageEnd("auto subscribe setting");
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Started on resume and stopped in onPause, so a pending load is disposed when the screen
    // leaves the foreground.
    presenter.start();
    MobclickAgent.onResume(this);
    MobclickAgent.onPageStart("auto subscribe setting");
  }
}
