/*
 * Lists Chapter items with one layout, showing each title and a lock icon for vip chapters not yet
 * subscribed. markSubscribed updates a single row after a purchase.
 */
package com.evbetor.app.ui.bookdetail.index;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Chapter;

import java.util.ArrayList;

public class BookIndexAdapter extends BaseQuickAdapter {

    public BookIndexAdapter() {
        super(R.layout.item_book_index, new ArrayList());
    }

    public void markSubscribed(int chapterId) {
        // A linear scan that stops at the first chapter with this id, marks it subscribed and
        // redraws only that row; an unknown id changes nothing.
        for (int i = 0; i < getItemCount(); i++) {
            Chapter chapter = (Chapter) getItem(i);
            if (chapterId == chapter.chapterId) {
                chapter.subscribe = true;
                notifyItemChanged(i);
                return;
            }
        }
    }

    protected void convertChapter(BaseViewHolder helper, Chapter chapter) {
        // The lock is visible only when vip is 1 and subscribe is false.
        helper.setText(R.id.item_index_name, chapter.title + "")
                .setGone(R.id.item_vip_lock, !chapter.subscribe && chapter.vip == 1);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertChapter(helper, (Chapter) item);
    }
}
