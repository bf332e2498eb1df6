/*
 * Tells DiffUtil how an old and a new list of books differ: rows are matched by id, and a matched
 * row counts as unchanged only if id, name, last-read chapter, author, category, subcategory,
 * cover and the newUpdate flag all agree.
 */
package com.evbetor.app.ui.bookshelf;

import android.support.v7.util.DiffUtil;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.ObjectUtils;

import java.util.List;

public class BookDiffCallback extends DiffUtil.Callback  {

    private List<Book> oldList;
    private  List<Book> newList;

    public BookDiffCallback(List<Book> oldList, List<Book> newList)  {
        this.oldList = oldList;
        this.newList = newList;
    }

    // size of the old list
    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    // size of the new list
    @Override
    public int getNewListSize() {
        return newList.size();
    }

    // same item when the ids match
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Ids are compared with ==, so two Book objects with the same id are the same row even if
        // other fields differ; that difference is then reported through areContentsTheSame.
        return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;

    }

    // same content when all displayed fields match
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        Book oldBook = oldList.get(oldItemPosition);
        Book newBook = newList.get(newItemPosition);
        return oldBook.id == newBook.id &&
                ObjectUtils.equals(oldBook.name, newBook.name) &&
                ObjectUtils.equals(oldBook.lastReadChapterTitle, newBook.lastReadChapterTitle) &&
                ObjectUtils.equals(oldBook.authorName, newBook.authorName) &&
                ObjectUtils.equals(oldBook.category, newBook.category) &&
                ObjectUtils.equals(oldBook.subcategory, newBook.subcategory) &&
                ObjectUtils.equals(oldBook.cover, newBook.cover) &&
                oldBook.newUpdate == newBook.newUpdate;
    }

    // change payload
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // Every changed row gets the same empty-string payload, so it carries no detail about
        // which field changed.
        return "";
    }
}
