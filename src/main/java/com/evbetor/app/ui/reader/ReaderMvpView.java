/*
 * Contract through which the reader presenter drives its screen: it hands over the book, its
 * chapter index and chapter pagers for the current, next and previous chapters, and asks for
 * subscribe, purchase, login, error and message prompts.
 */
package com.evbetor.app.ui.reader;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.ui.reader.reader.ChapterPager;

import java.util.List;

public interface ReaderMvpView {


    void setPresenter(ReaderPresenter presenter);

    void setNextChapterLayout(ChapterPager pager);

    void setPreviousChapterLayout(ChapterPager pager);

    void setBookIndex(List<Chapter> chapters);

    void setBook(Book book);

    void showBookInfo(Book book);

    void showSubscribeDialog(int chapterId, int autoSubscribePrice);

    void openPurchasePage(String url);

    void showDownloadFinished();

    void openLogin();

    void setError(String error);

    void showMessage(String message);

    void showChapter(ChapterPager pager, boolean first);
}
