package com.evbetor.app.ui.bookshelf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.evbetor.app.R;
import com.evbetor.app.widget.ShadowLayout;

/**
 * Binds the nine views of BookInfoDialog; the one-argument constructor searches the dialog
 * window's decor view.
 */
public class BookInfoDialog_ViewBinding implements Unbinder {
  private BookInfoDialog target;

  public BookInfoDialog_ViewBinding(BookInfoDialog target) {
    // The window's decor view is the root of the content set in onCreate, so all ids resolve
    // there.
    this(target, target.getWindow().getDecorView());
  }

  public BookInfoDialog_ViewBinding(BookInfoDialog target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view type differs.
    target.mCategory = b.b(source, R.id.dialog_book_info_category, "field 'mCategory'", TextView.class);
    target.mChapter = b.b(source, R.id.dialog_book_info_chapter, "field 'mChapter'", TextView.class);
    target.mCover = b.b(source, R.id.dialog_book_info_cover, "field 'mCover'", ImageView.class);
    target.mShadowLayout = b.b(source, R.id.dialog_book_info_cover_wrapper, "field 'mShadowLayout'", ShadowLayout.class);
    target.mDelete = b.b(source, R.id.dialog_book_info_delete, "field 'mDelete'", Button.class);
    target.mIntro = b.b(source, R.id.dialog_book_info_intro, "field 'mIntro'", TextView.class);
    target.mName = b.b(source, R.id.dialog_book_info_name, "field 'mName'", TextView.class);
    target.mViewDetail = b.b(source, R.id.dialog_book_info_view_detail, "field 'mViewDetail'", Button.class);
    target.mViewIndex = b.b(source, R.id.dialog_book_info_view_index, "field 'mViewIndex'", Button.class);
  }

}
