package com.evbetor.app.ui.bookshelf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.e;
import android.support.v4.app.m;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.b.f;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.ToastUtils;

import io.reactivex.c.g;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import elritix.io.component.graphic.ImageLoader;
import elritix.io.component.graphic.NewUpdateDrawable;

public class BookPushBottomDialog extends e implements BookRemover.RemoveListener {
  @BindView(R.id.book_push_add)
  Button mAdd;
  @BindView(R.id.book_push_close)
  View mClose;
  @BindView(R.id.book_push_list)
  RecyclerView mRecyclerView;

  private BookRemover mPresenter;
  private List<Book> mBooks = new ArrayList<>();
  BookGridAdapter mAdapter;

  @Override
  public Dialog a(Bundle savedInstanceState) {
    Dialog dialog = super.a(savedInstanceState);
    // Only the close button or a successful add dismisses the dialog.
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  @Override
  public View a(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.dialog_book_push, container, false);
    ButterKnife.a(this, view);

    // Created per view; its work is cleared when the dialog is dismissed in a().
    mPresenter = new BookRemover(RepositoryProvider.getRepository(k()), this);

    mAdapter = new BookGridAdapter();
    mRecyclerView.setLayoutManager(new GridLayoutManager(k(), 3));
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setAdapter(mAdapter);

    com.jakewharton.rxbinding2.b.a.a(mClose).a(io.reactivex.a.b.a.a()).d((g<Object>) o -> a());
    com.jakewharton.rxbinding2.b.a.a(mAdd).a(io.reactivex.a.b.a.a())
        .d((g<Object>) o -> mPresenter.removeBooks(mAdapter.getCheckedIds()));
    mRecyclerView.a(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        mAdapter.toggleChecked(position);
      }
    });

    return view;
  }

  @Override
  public void a() {
    super.a();
    mPresenter.clear();
  }

  /**
   * Books are stored before showing because the adapter exists only after the view is created;
   * they are added to any previously stored books.
   */
  public void showDialog(m fragmentManager, List<Book> books) {
    mBooks.addAll(books);
    super.a(fragmentManager, "bookPushDialog");
  }

  @Override public void a(View view, Bundle savedInstanceState) {
    super.a(view, savedInstanceState);

    // Every pushed book starts checked.
    mAdapter.addData(mBooks);
    mAdapter.checkAll();
  }

  @Override
  public void onRemoved() {
    ToastUtils.show(k(), "已加入书架");
    a();
  }

  class BookGridAdapter extends BaseQuickAdapter<Book, BaseViewHolder> {
    private Set<Integer> mCheckedIds = new android.support.v4.g.b<>();

    public BookGridAdapter() {
      super(R.layout.book_grid_item, new ArrayList<>());
    }

    void checkAll() {
      // Collects all current ids into the checked set; ids already present stay once because it is
      // a set.
      io.reactivex.q.b(getData())
          .d(book -> book.id)
          .m()
          .b(list -> {
            mCheckedIds.addAll(list);
          });

      notifyDataSetChanged();
    }

    void toggleChecked(int position) {
      Book book = getItem(position);
      if (mCheckedIds.contains(book.id)) {
        mCheckedIds.remove(book.id);
      } else {
        mCheckedIds.add(book.id);
      }
      // The position is passed as a change payload so only that row rebinds.
      notifyItemChanged(position, position);
    }

    @Override protected void convert(BaseViewHolder helper, Book item) {
      bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder holder, Book book) {
      holder.setText(R.id.book_item_name, book.name)
          .setChecked(R.id.book_item_checkbox, mCheckedIds.contains(book.id))
          .setVisible(R.id.book_item_checkbox, true);

      ImageLoader.with(mContext).i()
          .b(book.cover)
          .b(new com.bumptech.glide.request.e().b(R.drawable.default_cover))
          .a(new com.bumptech.glide.request.a.g<Bitmap>() {
            @Override
            public void a(Bitmap resource, f<? super Bitmap> transition) {
              ImageView imageView = holder.getView(R.id.book_item_cover);
              // newUpdate == 1 overlays a new-update badge on the cover; any other value shows the
              // plain bitmap.
              if (book.newUpdate == 1) {
                imageView.setImageDrawable(
                    new NewUpdateDrawable(holder.convertView.getResources(),
                        resource));
              } else {
                imageView.setImageBitmap(resource);
              }
            }
          });
    }

    Set<Integer> getCheckedIds() {
      return mCheckedIds;
    }
  }
}
