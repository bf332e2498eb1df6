/*
 * Lists a book's chapters in the reader index, numbering rows by position and colouring each title
 * by whether the chapter is stored locally and whether it is the current one. Changing the current
 * chapter or the theme redraws every row.
 */
package com.evbetor.app.ui.reader;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.reader.ReaderConfig;

import io.paperdb.Paper;

import java.util.ArrayList;

public class ChapterIndexAdapter extends BaseQuickAdapter<Chapter, BaseViewHolder> {

  /**
   * Compared with each row's chapter id to pick the highlight colour and the checked state.
   */
  private int currentChapterId;
  private ReaderConfig readerTheme;

  public ChapterIndexAdapter(ReaderConfig readerTheme) {
    super(R.layout.item_reader_index, new ArrayList<>());
    this.readerTheme = readerTheme;
  }

  public void setCurrentChapterId(int currentChapterId) {
    this.currentChapterId = currentChapterId;
    notifyDataSetChanged();
  }

  protected void bindChapter(BaseViewHolder holder, Chapter chapter) {
    // A chapter counts as cached when the Paper book named after the book id holds a key for the
    // chapter id.
    boolean hasCache = Paper.book(String.valueOf(chapter.bookId))
        .exist(String.valueOf(chapter.chapterId));
    // Row numbers are one-based, so position 0 shows 1. Uncached chapters get the caption colour
    // even when current; cached ones get the highlight colour if current, else the theme text
    // colour.
    holder.setText(R.id.reader_index_sequence, "" + (holder.getAdapterPosition() + 1))
        .setText(R.id.reader_index_name, "" + chapter.title)
        .setTextColor(R.id.reader_index_name,
            hasCache ? (chapter.chapterId == currentChapterId ? Color.parseColor("#b74141")
                : readerTheme.getTheme().getTextColor())
                : readerTheme.getTheme().getCaptionColor()
        )
        .setChecked(R.id.reader_index_name, chapter.chapterId == currentChapterId);
  }

  public void setReaderTheme(ReaderConfig readerTheme) {
    this.readerTheme = readerTheme;
    notifyDataSetChanged();
  }

  @Override
  protected void convert(BaseViewHolder helper, Chapter item) {
    bindChapter(helper, item);
  }
}
