/*
 * A bottom sheet that lists pushed books in a three-column grid, all checked at first, and adds
 * the checked ones to the bookshelf. showDialog stores the books before showing. onCreateView
 * builds the BookAdder and the grid, and onViewCreated fills the adapter and checks every book.
 * Tapping a cell toggles its check, and the add button hands the adapter's checked ids to
 * BookAdder, whose onAdded callback toasts and dismisses. The adapter keeps the checked state by
 * book id, not by position.
 */
package com.evbetor.app.ui.bookshelf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.graphic.BadgedBitmapDrawable;

public class BookPushBottomDialog extends BottomSheetDialogFragment implements BookAdder.AddListener {
  @BindView(R.id.book_push_add)
  Button mAdd;
  @BindView(R.id.book_push_close)
  View mClose;
  @BindView(R.id.book_push_list)
  RecyclerView mRecyclerView;

  private BookAdder mPresenter;
  /**
   * Filled by showDialog before the view exists, then copied into the adapter in onViewCreated.
   */
  private List<Book> mBooks = new ArrayList<>();
  BookGridAdapter mAdapter;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // Touching outside does not close the sheet. The close button and a finished add dismiss it.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_book_push, container, false);
    ButterKnife.bind(this, view);

    // Created per view; its work is cleared when the dialog is dismissed.
    mPresenter = new BookAdder(RepositoryProvider.getRepository(getContext()), this);

    mAdapter = new BookGridAdapter();
    mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(mAdapter);

    com.jakewharton.rxbinding2.view.RxView.clicks(mClose).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(o -> dismiss());
    com.jakewharton.rxbinding2.view.RxView.clicks(mAdd).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(o -> mPresenter.addBooks(mAdapter.getCheckedIds()));
    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.toggleChecked(position);
      }
    });

    return view;
  }

  @Override
  public void dismiss() {
    super.dismiss();
    mPresenter.clear();
  }

  public void showDialog(FragmentManager fragmentManager, List<Book> books) {
    // Must come before show, since onViewCreated reads this list when the view is built.
    mBooks.addAll(books);
    super.show(fragmentManager, "bookPushDialog");
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    mAdapter.addData(mBooks);
    // Runs after addData, so there are books whose ids can be checked.
    mAdapter.checkAll();
  }

  @Override
  public void onAdded() {
    ToastUtils.show(getContext(), "已加入书架");
    dismiss();
  }

  class BookGridAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
    /**
     * Holds checked book ids, so a cell keeps its state when rows are rebound. Books that share an
     * id share one check.
     */
    private Set<Integer> mCheckedIds = new android.support.v4.util.ArraySet<>();

    public BookGridAdapter() {
      super(R.layout.book_grid_item, new ArrayList<>());
    }

    void checkAll() {
      // This chain has no scheduler, so it runs synchronously and the set is full before
      // notifyDataSetChanged redraws the cells. Books with ids 3, 5 and 9 give {3, 5, 9}.
      io.reactivex.Observable.fromIterable(getData())
          .map(book -> book.id)
          .toList()
          .subscribe(list -> {
            mCheckedIds.addAll(list);
          });

      notifyDataSetChanged();
    }

    void toggleChecked(int position) {
      Book book = getItem(position);
      // Adds the id if it is absent and removes it if present, then redraws only that cell.
      if (mCheckedIds.contains(book.id)) {
        mCheckedIds.remove(book.id);
      } else {
        mCheckedIds.add(book.id);
      }
      notifyItemChanged(position, position);
    }

    @Override protected void convert(BaseViewHolder helper, Book item) {
      bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, Book book) {
      // The checkbox is always shown, and its checked state comes from the id set.
      holder.setText(R.id.book_item_name, book.name)
          .setChecked(R.id.book_item_checkbox, mCheckedIds.contains(book.id))
          .setVisible(R.id.book_item_checkbox, true);

      // A view target: Glide clears the row's earlier cover load before this one starts.
      ImageLoader.with(mContext).asBitmap()
          .load(book.cover)
          .apply(new com.bumptech.glide.request.RequestOptions().fallback(R.drawable.default_cover))
          .into(new com.bumptech.glide.request.target.BitmapImageViewTarget(holder.getView(R.id.book_item_cover)) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
              ImageView imageView = holder.getView(R.id.book_item_cover);
              // A newUpdate of 1 draws the cover with a badge, and any other value shows the plain
              // bitmap.
              if (book.newUpdate == 1) {
                imageView.setImageDrawable(
                    new BadgedBitmapDrawable(holder.convertView.getResources(),
                        resource));
              } else {
                imageView.setImageBitmap(resource);
              }
            }
          });
    }

    Set<Integer> getCheckedIds() {
      // Returns the live set, not a copy, so later toggles change what the caller holds.
      return mCheckedIds;
    }
  }
}
