/*
 * Chapter callbacks keyed by id: load previous or next, report a switch, and check first or last.
 */
package com.evbetor.app.ui.reader.reader;

public interface ReaderListener {

    void onPreviousChapterNeeded(int chapterId);

    void onNextChapterNeeded(int chapterId);

    void onChapterSwitched(int chapterId);

    boolean isLastChapter(int chapterId);

    boolean isFirstChapter(int chapterId);

}
