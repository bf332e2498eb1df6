/*
 * Binds books into checkbox rows for the bookshelf manager list and tracks which of them are
 * selected. Selection is stored as a set of book ids rather than positions, so a selected book
 * stays selected when the list is reloaded or reordered. Toggling one row rebinds just that row
 * through the payload path, while selectAll and clearSelection rebind every row. The fragment
 * reads the count and the id set to drive its delete button.
 */
package com.evbetor.app.ui.bookshelf.manager;

import android.graphics.Bitmap;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import elritix.io.component.graphic.BadgedBitmapDrawable;
import elritix.io.component.graphic.ImageLoader;

class BookshelfManagerAdapter extends BaseQuickAdapter {

  private Set<Integer> selectedIds = new ArraySet<>();

  BookshelfManagerAdapter() {
    super(R.layout.book_list_item_4, new ArrayList<>());
  }

  @Override
  public long getItemId(int position) {
    return ((Book) mData.get(position)).id;
  }

  int getSelectedCount() {
    return this.selectedIds.size();
  }

  void toggleSelection(int position) {
    // Flips whether this row's book id is in the set. It then notifies with a payload, so the
    // payload overload of onBindViewHolder rebinds the row and refreshes its checkbox.
    Book book = (Book) getItem(position);
    if (selectedIds.contains(book.id)) {
      this.selectedIds.remove(book.id);
    } else {
      this.selectedIds.add(book.id);
    }
    notifyItemChanged(position, position);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position,
      List payloads) {
    convertWithPayloads((BaseViewHolder) viewHolder, position, payloads);
  }

  /**
   * Payloads are ignored: the row is fully rebound from the book at this position, just as convert
   * does.
   */
  public void convertWithPayloads(BaseViewHolder holder, int position,
      List<Object> payloads) {
    Book book = (Book) getItem(position);
    bindBook(holder, book);
  }

  @Override
  protected void convert(BaseViewHolder helper, Object item) {
    Book book = (Book) item;
    bindBook(helper, book);
  }

  /**
   * Used for both full and payload binds. The checkbox state comes from selectedIds. The progress
   * and chapter lines fall back to a fixed label or an empty string when the book has no titles.
   */
  protected void bindBook(BaseViewHolder holder, final Book book) {
    holder.setVisible(R.id.book_item_checkbox, true)
        .setText(R.id.book_item_author, book.authorName)
        .setText(R.id.book_item_progress,
            TextUtils.isEmpty(book.lastReadChapterTitle) ? "未读"
                : String.format("已读到: %s", book.lastReadChapterTitle))
        .setText(R.id.book_item_chapter,
            TextUtils.isEmpty(book.lastChapterTitle) ? ""
                : String.format("最新: %s", book.lastChapterTitle))
        .setChecked(R.id.book_item_checkbox, this.selectedIds.contains(book.id))
        .setText(R.id.book_item_name, book.name);

    // The cover is loaded as a bitmap. Books with newUpdate == 1 get a badge drawn on top of it.
    // A view target: Glide clears the row's earlier cover load before this one starts.
    ImageLoader.with(this.mContext).asBitmap().load(book.cover)
        .apply(new RequestOptions().fallback(R.drawable.default_cover)).into(new BitmapImageViewTarget((ImageView) holder.getView(R.id.book_item_cover)) {
      @Override
      public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        ImageView imageView = (ImageView) holder.getView(R.id.book_item_cover);
        if (book.newUpdate == 1) {
          imageView.setImageDrawable(new BadgedBitmapDrawable(holder.convertView.getResources(), bitmap));
        } else {
          imageView.setImageBitmap(bitmap);
        }
      }
    });
  }

  void selectAll() {
    // fromIterable without a scheduler runs synchronously on the calling thread, so the ids are
    // added before notifyDataSetChanged below redraws the checkboxes. Ids that are already
    // selected stay, because the set ignores duplicates.
    Observable.fromIterable(this.getData())
        .map(book -> ((Book) book).id)
        .toList()
        .subscribe(ids -> this.selectedIds.addAll((List<Integer>) ids));
    notifyDataSetChanged();
  }

  /**
   * Returns the live set, not a copy; clearSelection empties this same object.
   */
  Set<Integer> getSelectedIds() {
    return selectedIds;
  }

  void clearSelection() {
    selectedIds.clear();
    notifyDataSetChanged();
  }
}
