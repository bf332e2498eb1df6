/*
 * Picks the section adapter for a numeric book type; types 1 to 5 each get their own adapter, and
 * any other value falls back to BookAdapter, the same as type 2.
 */
package com.evbetor.app.ui.bookstore.adapter;

public class BookAdapterFactory {
  public static BookAdapterBase createAdapter(int bookType) {
    switch (bookType) {
      case 1:
        return new BookGridAdapter();
      case 2:
        return new BookAdapter();
      case 3:
        return new BookTagListAdapter();
      case 4:
        return new BookListAdapter();
      case 5:
        return new BookGridTagListAdapter();
      default:
        return new BookAdapter();
    }
  }
}
