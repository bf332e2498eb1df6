package com.evbetor.app.ui.bookstore.adapter;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.evbetor.app.data.pojo.Book;

import java.util.List;

/**
 * Common base that lets BookAdapterFactory return any book layout behind one type.
 */
public abstract class BookAdapterBase extends DelegateAdapter.Adapter<BookHolder> {
  /**
   * Opaque gray, because the top byte is FF.
   */
  private int placeholderColor = 0xFF999999;

  public abstract void setBooks(List<Book> books);

  protected int getPlaceholderColor() {
    return placeholderColor;
  }

  /**
   * Colour of the rounded tag spans; the sections draw them in the same colour as the placeholder.
   */
  protected int themeColor() {
    return placeholderColor;
  }
}
