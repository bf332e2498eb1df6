package com.evbetor.app.ui.reader.reader;

/**
 * Callbacks from the reader view to its host; the two boolean methods let the host veto a page
 * move.
 */
public interface ReaderListener {

    void onChapterChanged(int newChapter);

    void onPageChanged(int newPageIndex);

    void onSettingChanged(int fontScale);

    boolean canTurnPage(int pageIndex);

    boolean canGoToPage(int pageIndex);

}
