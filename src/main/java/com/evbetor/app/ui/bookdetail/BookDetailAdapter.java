/*
 * Binds a mixed list for a book detail screen: book rows, comments, section titles and book grid
 * cells. Each kind is identified by the integer its entity class returns from getItemType. The
 * constructor maps each type to a layout and a span size. convert hands every item to bindItem,
 * which casts it to the entity class for its view type and fills the row. Entity flags such as
 * empty, showAll and titleHidden are set by whoever builds the list and are only read here.
 */
package com.evbetor.app.ui.bookdetail;

import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.evbetor.app.R;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Comment;
import com.evbetor.app.util.DateUtils2;
import com.evbetor.app.util.ObjectUtils;
import com.evbetor.app.widget.IconTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import elritix.io.component.graphic.ImageLoader;

class BookDetailAdapter extends BaseMultiItemQuickAdapter {

    public BookDetailAdapter() {
        this(new ArrayList());
    }

    public BookDetailAdapter(List data) {
        super(data);
        // Item types: 1 book list, 2 comment, 4 title, 5 book grid
        addItemType(1, R.layout.book_list_item_2);
        addItemType(2, R.layout.comment_list_item_1);
        addItemType(4, R.layout.list_item_title_1);
        addItemType(5, R.layout.book_grid_item_2);

        // Grid cells (type 5) take one span and every other type takes three. In a three-span
        // GridLayoutManager, for example, three books share a row while titles, comments and list
        // rows each fill a whole row.
        setSpanSizeLookup((gridLayoutManager, position) -> {
            int itemViewType = getItemViewType(position);
            return itemViewType == 5 ? 1 : 3;
        });
    }

    /**
     * The branch is picked by the holder's view type, which the base adapter takes from the item's
     * getItemType, so each cast below relies on the entity class and the type number matching. A
     * type without a case binds nothing.
     */
    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        int viewType = helper.getItemViewType();
        switch (viewType) {
            case 2:
                CommentEntity commentEntity = (CommentEntity) item;
                boolean titleHidden = commentEntity.titleHidden;
                boolean empty = commentEntity.empty;
                boolean showAll = commentEntity.showAll;
                // Each flag is passed straight to setGone, so the placeholder, the show-all link
                // and the comment body follow empty, showAll and !empty; the body is always
                // toggled opposite to the placeholder.
                helper.addOnClickListener(R.id.comment_item_edit)
                        .setGone(R.id.comment_item_empty, empty)
                        .setGone(R.id.comment_item_show_all, showAll)
                        .setGone(R.id.comment_item_comment, !empty);
                // The show-all click is registered only when that flag is set.
                if (showAll) {
                    helper.addOnClickListener(R.id.comment_item_show_all);
                }
                // An empty entity's comment is never read, so every step that touches commentItem
                // is skipped for it.
                if (!empty) {
                    Comment commentItem = commentEntity.comment;
                    List<Comment> commentReply = commentItem.reply;
                    CircleImageView avatar = helper.getView(R.id.comment_item_avatar);
                    ImageLoader.with(avatar.getContext())
                            .load(commentItem.avatar)
                            .apply(new RequestOptions().fallback(R.drawable.img_sign_user))
                            .into(avatar);
                    helper.setGone(R.id.comment_item_title, titleHidden);
                    // The timestamp is parsed with the yyyy-MM-dd HH:mm:ss pattern and shown
                    // relative to now with a minimum resolution of one day. The good and top tags
                    // are toggled by comparing their fields to the string "1", and the content is
                    // rendered from HTML.
                    helper.setText(R.id.comment_item_name, commentItem.userNick)
                            .setText(R.id.comment_item_time,
                                    DateUtils.getRelativeTimeSpanString(
                                            DateUtils2.parseMillis(commentItem.time, "yyyy-MM-dd HH:mm:ss"),
                                            Calendar.getInstance().getTimeInMillis(),
                                            DateUtils.DAY_IN_MILLIS))
                            .setGone(R.id.comment_item_good_tag, ObjectUtils.equals(commentItem.isGood, "1"))
                            .setGone(R.id.comment_item_top_tag, ObjectUtils.equals(commentItem.isTop, "1"))
                            .addOnClickListener(R.id.comment_item_like)
                            .addOnClickListener(R.id.comment_item_edit)
                            .setText(R.id.comment_item_content, Html.fromHtml(commentItem.content));
                    IconTextView likeBtn = helper.getView(R.id.comment_item_like);
                    // A liked comment shows at least 1, so liked with voteCount 0 shows 1, while
                    // unliked with 5 shows 5. A liked comment also gets the filled icon and a
                    // disabled button, so it cannot be liked again from this row.
                    likeBtn.setText(String.valueOf(commentItem.liked ?
                            Math.max(commentItem.voteCount, 1) : commentItem.voteCount));
                    likeBtn.setIcon(commentItem.liked ?
                            R.drawable.ic_comment_like_fill : R.drawable.ic_comment_like);
                    likeBtn.setEnabled(!commentItem.liked);
                    // Only the first reply is shown, under a fixed label rather than the reply
                    // author's name. A null or empty reply list hides the reply block.
                    boolean hasReply = commentReply != null && !commentReply.isEmpty();
                    helper.setGone(R.id.comment_item_replay, hasReply);
                    if (hasReply) {
                        Comment commentReplyInner = commentReply.get(0);
                        helper.setText(R.id.comment_item_replay_user_name, "作者")
                                .setText(R.id.comment_item_replay_content, commentReplyInner.content);
                    }
                }
                break;
            case 4:
                TitleEntity titleEntity = (TitleEntity) item;
                helper.setText(R.id.list_item_title, titleEntity.title);
                break;
            case 5:
                BookGridEntity bookGridEntity = (BookGridEntity) item;
                Book bookItem = bookGridEntity.book;
                ImageLoader.with(helper.itemView.getContext())
                        .load(bookItem.cover)
                        .into(helper.<ImageView>getView(R.id.book_item_cover));
                // The read count is formatted with %d in front of a fixed suffix.
                helper.setText(R.id.book_item_name, bookItem.name)
                        .setText(R.id.book_item_progress, String.format("%d人读过",
                                bookItem.readNum));
                break;
            case 1:
                BookEntity bookEntity = (BookEntity) item;
                Book book = bookEntity.book;
                // Reuses the titleHidden local declared in case 2, since the switch body is one
                // scope; it is assigned here before use.
                titleHidden = bookEntity.titleHidden;
                ImageLoader.with(helper.itemView.getContext())
                        .load(book.cover)
                        .into(helper.<ImageView>getView(R.id.book_item_cover));
                // An empty or null intro is replaced by a fixed placeholder text.
                helper.setGone(R.id.book_item_title, titleHidden)
                        .setText(R.id.book_item_desc,
                                TextUtils.isEmpty(book.intro) ? "暂无简介" : book.intro)
                        .setText(R.id.book_item_category, book.category)
                        .setText(R.id.book_item_subcategory, book.subcategory)
                        .setText(R.id.book_item_name, book.name);
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the list must implement MultiItemEntity, or this cast fails.
        bindItem(helper, (MultiItemEntity) item);
    }

    /**
     * List row for a book; titleHidden defaults to false and is set by the caller after
     * construction.
     */
    static class BookEntity implements MultiItemEntity {

        public Book book;
        boolean titleHidden;

        BookEntity(Book book) {
            this.book = book;
        }

        @Override
        public int getItemType() {
            return 1;
        }

    }

    /**
     * Comment row; all three flags default to false, and when empty is true bindItem leaves the
     * comment unread.
     */
    static class CommentEntity implements MultiItemEntity {

        Comment comment;
        boolean empty;
        boolean showAll;
        boolean titleHidden;

        CommentEntity(Comment comment) {
            this.comment = comment;
        }

        @Override
        public int getItemType() {
            return 2;
        }

    }

    static class BookGridEntity implements MultiItemEntity {

        public Book book;

        BookGridEntity(Book book) {
            this.book = book;
        }

        @Override
        public int getItemType() {
            return 5;
        }

    }

    /**
     * Section header; the title is fixed at construction and bound to list_item_title.
     */
    static class TitleEntity implements MultiItemEntity {

        public final String title;

        TitleEntity(String title) {
            this.title = title;
        }


        @Override
        public int getItemType() {
            return 4;
        }

    }
}
