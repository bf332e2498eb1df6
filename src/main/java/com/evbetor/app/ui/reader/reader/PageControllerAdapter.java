/*
 * Gives empty bodies for nine PageControllerView.Callback events, so a subclass overrides only the
 * events it handles and the rest are ignored.
 */
package com.evbetor.app.ui.reader.reader;

/**
 * Declared abstract, so an instance always comes from a subclass.
 */
public abstract class PageControllerAdapter implements PageControllerView.Callback {

    @Override
    public void onBrightnessChanged(int brightness) {

    }

    @Override
    public void onIndexClicked(PageControllerView pageControllerView) {

    }

    @Override
    public void onSettingsChanged(ReaderConfig readerConfig, boolean fontChanged) {

    }

    @Override
    public void onAutoSubscribeChanged(boolean autoSubscribe) {

    }

    @Override
    public void onFlipAnimationChanged(int index) {

    }

    @Override
    public void onSeeking(int progress, int index) {

    }

    @Override
    public void onSeekFinished(int progress, int index) {

    }

    @Override
    public void onPreviousChapter() {

    }

    @Override
    public void onNextChapter() {

    }
}
