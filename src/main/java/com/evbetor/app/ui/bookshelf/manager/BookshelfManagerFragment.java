/*
 * Runs the bookshelf manager screen: a list of books where taps toggle selection and a delete
 * button removes the chosen books. onCreateView binds the views and starts the presenter's load.
 * onViewCreated wires up the toolbar, the adapter and the delete clicks. The presenter then calls
 * showBooks or showError on the main thread. Select-all and cancel swap which toolbar item is
 * visible, the delete label shows the selected count, and the presenter's subscriptions are
 * cleared when the view is destroyed.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.ui.MainActivity;
import com.evbetor.app.ui.bookshelf.BookDiffCallback;
import com.evbetor.app.util.ToastUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import elritix.io.component.widget.FastScroller;

public class BookshelfManagerFragment extends Fragment
    implements BookshelfManagerPresenter.BookshelfManagerView {

  /**
   * Package-visible so that BookshelfManagerFragment_ViewBinding can assign these fields directly
   * when ButterKnife.bind runs.
   */
  @BindView(R.id.bookshelf_manager_list) RecyclerView mRecyclerView;
  @BindView(R.id.bookshelf_manager_delete) TextView mDelete;
  @BindView(com.yanqingba.app.R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.fastscroller) FastScroller mFastScroller;

  private BookshelfManagerAdapter adapter;
  private BookshelfManagerPresenter presenter;

  public static BookshelfManagerFragment newInstance() {
    return new BookshelfManagerFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.bookshelf_manager_frag, container, false);

    ButterKnife.bind(this, view);

    presenter = new BookshelfManagerPresenter(RepositoryProvider.getRepository(getContext()), this);
    // The adapter is only created in onViewCreated. Results arrive through observeOn(mainThread),
    // which posts them, so showBooks runs after the adapter exists.
    presenter.loadBooks();

    return view;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (!(context instanceof AppCompatActivity)) {
      throw new IllegalArgumentException("the host activity must be AppCompatActivity.");
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mToolbar.setNavigationOnClickListener(
        v -> NavUtils.navigateUpTo(getActivity(), new Intent(getContext(), MainActivity.class).addFlags(
            Intent.FLAG_ACTIVITY_CLEAR_TOP)));

    mToolbar.inflateMenu(R.menu.bookshelf_manager_menu);
    // Toolbar items are handled by position rather than id: item 0 shows while nothing is
    // bulk-selected and item 1 shows after select-all, so this depends on the item order in
    // bookshelf_manager_menu.
    mToolbar.getMenu().getItem(1).setVisible(false);
    mToolbar.setOnMenuItemClickListener(item -> {
      if (item.getItemId() == R.id.bookshelf_manager_select_all) {
        mToolbar.getMenu().getItem(0).setVisible(false);
        mToolbar.getMenu().getItem(1).setVisible(true);
        adapter.selectAll();
        mDelete.setText(String.format("删除(%s)", adapter.getSelectedCount()));
        return true;
      } else if (item.getItemId() == R.id.bookshelf_manager_cancel_all) {
        mToolbar.getMenu().getItem(1).setVisible(false);
        mToolbar.getMenu().getItem(0).setVisible(true);
        adapter.clearSelection();
        mDelete.setText("删除");
      }
      return false;
    });

    adapter = new BookshelfManagerAdapter();

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(adapter);
    // Each tap flips one book's selection and writes the new selected count into the delete label.
    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view1, int position) {
        BookshelfManagerFragment.this.adapter.toggleSelection(position);
        mDelete.setText(String.format("删除(%s)",
            BookshelfManagerFragment.this.adapter.getSelectedCount()));
      }
    });

    mFastScroller.attachToRecyclerView(mRecyclerView);

    // Clicks pass through the throttle and are observed on the main thread; they are dropped while
    // nothing is selected.
    com.jakewharton.rxbinding2.view.RxView.clicks(mDelete)
        .throttleFirst(300L, TimeUnit.MICROSECONDS)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .filter(o -> adapter.getSelectedCount() > 0)
        .doOnNext(o -> mDelete.setText(String.format("删除(%s)", adapter.getSelectedCount())))
        .subscribe(o -> {
          // Must run before clearSelection, because getSelectedIds hands over the adapter's own
          // set, which the next line empties.
          presenter.deleteBooks(this.adapter.getSelectedIds());
          this.adapter.clearSelection();
          mDelete.setText("删除");
        });
  }

  @Override
  public void showBooks(List<Book> books) {
    // The diff is computed against the current data before that list is cleared and refilled, with
    // move detection on. The dispatch then animates per-row inserts, removals and moves instead of
    // refreshing the whole list.
    android.support.v7.util.DiffUtil.DiffResult diffResult = android.support.v7.util.DiffUtil
        .calculateDiff(new BookDiffCallback(adapter.getData(), books), true);
    adapter.getData().clear();
    adapter.getData().addAll(books);
    diffResult.dispatchUpdatesTo(adapter);
  }

  @Override
  public void showError(String message) {
    ToastUtils.show(getContext(), message);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // stop all the ongoing Observables
    presenter.dispose();
  }
}
