/*
 * Copies the dialog's nine bound views into its fields, looking each one up by id in a source view
 * and failing if one is missing or of another type. unbind nulls all nine fields and rejects a
 * second call.
 */
package com.evbetor.app.ui.bookshelf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evbetor.app.R;
import com.evbetor.app.widget.ShadowLayout;

public class BookInfoDialog_ViewBinding implements Unbinder {
  private BookInfoDialog target;

  /**
   * With no source given, this searches the dialog window's decor view, so the content view must
   * already be set or the required lookups fail.
   */
  public BookInfoDialog_ViewBinding(BookInfoDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookInfoDialog_ViewBinding(BookInfoDialog target, View source) {
    this.target = target;

    target.mCategory = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_category, "field 'mCategory'", TextView.class);
    target.mChapter = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_chapter, "field 'mChapter'", TextView.class);
    target.mCover = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_cover, "field 'mCover'", ImageView.class);
    target.mShadowLayout = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_cover_wrapper, "field 'mShadowLayout'", ShadowLayout.class);
    target.mDelete = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_delete, "field 'mDelete'", Button.class);
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_intro, "field 'mIntro'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_name, "field 'mName'", TextView.class);
    target.mViewDetail = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_view_detail, "field 'mViewDetail'", Button.class);
    target.mViewIndex = Utils.findRequiredViewAsType(source, R.id.dialog_book_info_view_index, "field 'mViewIndex'", Button.class);
  }

  @Override
  public void unbind() {
    BookInfoDialog target = this.target;
    // target was nulled by the first unbind, so a repeated call throws here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCategory = null;
    target.mChapter = null;
    target.mCover = null;
    target.mShadowLayout = null;
    target.mDelete = null;
    target.mIntro = null;
    target.mName = null;
    target.mViewDetail = null;
    target.mViewIndex = null;
  }
}
