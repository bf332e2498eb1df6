/*
 * A dialog at the bottom of the screen that shows one bookshelf book and offers delete, open-index
 * and open-detail actions. Callers go through showBook, which stores the book and listener, shows
 * the dialog, then fills the views. The plain show() refuses to run without a book. onCreate sets
 * up the window and subscribes the three buttons, and each reads the current mBook at click time.
 * Deleting notifies the listener, removes the book from the repository and closes the dialog.
 */
package com.evbetor.app.ui.bookshelf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evbetor.app.R;
import com.evbetor.app.data.AppRepository;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.image.CoverTransformation;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.ui.bookdetail.index.BookIndexActivity;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.widget.ShadowLayout;
import com.umeng.analytics.MobclickAgent;

import elritix.io.component.graphic.ImageLoader;

/**
 * 书籍信息对话框
 */

public class BookInfoDialog extends Dialog {
    @BindView(R.id.dialog_book_info_category)
    TextView mCategory;
    @BindView(R.id.dialog_book_info_chapter)
    TextView mChapter;
    @BindView(R.id.dialog_book_info_cover)
    ImageView mCover;
    @BindView(R.id.dialog_book_info_cover_wrapper)
    ShadowLayout mShadowLayout;
    @BindView(R.id.dialog_book_info_delete)
    Button mDelete;
    @BindView(R.id.dialog_book_info_intro)
    TextView mIntro;
    @BindView(R.id.dialog_book_info_name)
    TextView mName;
    @BindView(R.id.dialog_book_info_view_detail)
    Button mViewDetail;
    @BindView(R.id.dialog_book_info_view_index)
    Button mViewIndex;

    io.reactivex.disposables.CompositeDisposable mDisposables = new io.reactivex.disposables.CompositeDisposable();
    private AppRepository mRepository;
    /**
     * Set by showBook, and every button ignores clicks while it is null.
     */
    private Book mBook;
    /**
     * Optional. When it is null, a delete still removes the book from the repository.
     */
    private OnBookDeleteListener mListener;

    public BookInfoDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    public void showBook(Book book, OnBookDeleteListener listener) {
        mBook = book;
        mListener = listener;

        // The first super.show() runs onCreate, which binds the views, so the fields are written
        // only after it. Calling super directly also skips the null check in the show() override.
        super.show();

        mName.setText(book.name);
        mCategory.setText(String.format("%s %S", book.category, book.subcategory));
        // With no last-read chapter title, a fixed label is shown instead of the formatted one.
        String lastChapter = TextUtils.isEmpty(book.lastReadChapterTitle) ? "未读"
                : String.format("上次读到 %s", book.lastReadChapterTitle);
        mChapter.setText(lastChapter);
        mIntro.setText(book.intro);

        mCover.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ImageLoader.with(getContext()).load(book.cover).transform(new CoverTransformation(getContext())).into(mCover);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_info);
        ButterKnife.bind(this);

        // The window gets a transparent background, full width with content height, and sits at
        // the bottom of the screen. Touching outside closes it.
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().getDecorView().setBackgroundColor(0);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);

        // Fetched here, so the delete handler has a repository the first time it fires.
        mRepository = RepositoryProvider.getRepository(getContext());

        com.jakewharton.rxbinding2.view.RxView.clicks(mDelete)
                .filter(o -> mBook != null)
                .map(o -> mBook.id)
                .doOnNext(integer -> {
                    // The listener hears the id before the repository delete runs, and the
                    // analytics event is sent only when a listener is set.
                    if (mListener != null) {
                        mListener.onBookDeleted(integer);
                        MobclickAgent.onEvent(getContext(), "bookinfo_delete");
                    }
                })
                .map(integer -> {
                    // deleteBooks takes a set, so the single id is wrapped: id 7 becomes {7}.
                    android.support.v4.util.ArraySet<Integer> ids = new android.support.v4.util.ArraySet<>();
                    ids.add(integer);
                    return ids;
                })
                .subscribe(ids -> {
                    mRepository.deleteBooks(ids);
                    // mBook is still the deleted book here, so its name appears in the toast.
                    ToastUtils.show(getContext(), "已从书架移除" + mBook.name);
                    dismiss();
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mViewIndex)
                .filter(o -> mBook != null)
                .map(o -> mBook)
                .subscribe(book -> {
                    BookIndexActivity.start(getContext(), book);
                    // Each navigation starts the new screen first, then closes the dialog.
                    dismiss();
                    MobclickAgent.onEvent(getContext(), "bookinfo_book_index");
                });
        com.jakewharton.rxbinding2.view.RxView.clicks(mViewDetail)
                .filter(o -> mBook != null)
                .map(o -> mBook.id)
                .subscribe(id -> {
                    BookDetailActivity.Launcher.start(getContext(), id);
                    dismiss();
                    MobclickAgent.onEvent(getContext(), "bookinfo_book_detail");
                });
    }

    @Override
    public void show() {
        // Refuses to show without a book. showBook calls super.show() directly and never reaches
        // this check.
        if (mBook == null) {
            throw new NullPointerException("please use the method show(Book).");
        }
        super.show();
    }

    /**
     * Called with the book's id when the user deletes it, before the repository delete.
     */
    public interface OnBookDeleteListener {
        void onBookDeleted(int bookId);
    }

}
