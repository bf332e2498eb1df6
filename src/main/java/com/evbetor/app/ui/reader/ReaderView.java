/*
 * Reader screen built on a DrawerLayout: the left drawer holds the chapter index, and the body
 * holds a BookPageView for pages and a PageControllerView menu panel. The presenter fills it
 * through ReaderMvpView (book info, book, chapter index, then chapter pagers), and this view calls
 * back to the presenter to load, preload, subscribe, download and save progress. Chapter loads
 * chosen by the user go through pendingChapterId and loadChapterTask, posted on a main-thread
 * Handler, which runs the VIP and login checks first. The chapters list set by setBookIndex is
 * read by every navigation helper, so it must be present before any chapter navigation. Settings
 * come from ReaderPrefs on inflate and are saved back on detach.
 */
package com.evbetor.app.ui.reader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evbetor.app.R;
import com.evbetor.app.common.bus.BusHolder;
import com.evbetor.app.common.config.FlipAnimation;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.Chapter;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.source.preferences.AppPreferences;
import com.evbetor.app.ui.authorization.LoginActivity;
import com.evbetor.app.ui.reader.dialog.ReaderProgressFragment;
import com.evbetor.app.ui.reader.dialog.SubscribeDialog;
import com.evbetor.app.ui.reader.endpage.EndPageActivity;
import com.evbetor.app.ui.reader.reader.BookPageView;
import com.evbetor.app.ui.reader.reader.ChapterPager;
import com.evbetor.app.ui.reader.reader.CoverPage;
import com.evbetor.app.ui.reader.reader.PageControllerAdapter;
import com.evbetor.app.ui.reader.reader.PageControllerView;
import com.evbetor.app.ui.reader.reader.ReaderConfig;
import com.evbetor.app.ui.reader.reader.ReaderListener;
import com.evbetor.app.ui.reader.reader.ReaderPrefs;
import com.evbetor.app.util.CommonDialogs;
import com.evbetor.app.util.ToastUtils;
import com.evbetor.app.view.ConfirmDialog;
import com.evbetor.app.view.LoadingDialog;
import com.evbetor.app.widget.StatusLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import elritix.io.component.widget.FastScroller;

public class ReaderView extends DrawerLayout implements DrawerLayout.DrawerListener, ReaderMvpView, ReaderListener {

    private ReaderPresenter presenter;

    /**
     * Reader settings loaded from ReaderPrefs in onFinishInflate, shared with the page controller,
     * and built and saved back in onDetachedFromWindow.
     */
    private ReaderConfig.Builder settingsBuilder;
    private PageControllerView pageController;
    private BookPageView bookPageView;


    private RecyclerView indexList;
    private ImageView indexImage;
    private CoverPage mCoverCreator;
    private TextView titleText;
    private View downloadButton;
    private FastScroller fastscroller;
    private View guiderView;
    private SubscribeDialog subscribeDialog;
    private ProgressBar downloadProgressBar;
    private View downloadText;
    /**
     * When true and a pager has a cover, showChapter starts at page 1 instead of page 0 so the
     * cover is skipped.
     */
    private boolean skipFirst = true;

    /**
     * Gates the add-to-shelf prompt on back: it stays true until the prompt is answered, then
     * becomes false so the replayed back press passes through.
     */
    private boolean backDown = true;

    /**
     * Last accepted battery fraction between 0 and 1; updateBatteryLevel replaces it only when the
     * change exceeds 0.1.
     */
    private float batteryLevel = 0;
    private ChapterIndexAdapter chapterAdapter;
    private FragmentManager fragmentManager;

    /**
     * True when neither the menu panel nor the loading dialog is on screen; dismiss handlers check
     * it before hiding the system UI again.
     */
    private boolean isPanelClosed() {
        return !pageController.isShown() && !loadingDialog.isShowing();
    }

    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBatteryLevel(intent);
        }
    };

    private Handler handler = new Handler();
    private CompositeDisposable disposables = new CompositeDisposable();
    private StatusLayout statusLayout;
    private List<Chapter> chapters;

    private Book book;


    /**
     * Stores the ratio of level to scale from the battery broadcast, but only on a jump of more
     * than 0.1, so small changes do not move the indicator. Example: level 57 and scale 100 give
     * 0.57; from 0.50 the offset 0.07 is ignored, from 0.45 the offset 0.12 is stored. Missing
     * extras default to 0 and 100.
     */
    private void updateBatteryLevel(Intent intent) {
        float level = intent.getIntExtra("level", 0);
        float levelScale = intent.getIntExtra("scale", 100);
        float levelFloat = level / levelScale;
        float mOffset = Math.abs(levelFloat - batteryLevel);
        if (mOffset > 0.1) {
            batteryLevel = levelFloat;
        }
    }

    public ReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderView(Context context) {
        super(context);
    }

    /**
     * Makes chapterId the pending chapter and posts loadChapterTask, so the jump gets the same VIP
     * and login checks as any other load.
     */
    private void jumpToChapter(int chapterId, int position) {
        this.pendingChapterId = chapterId;
        handler.post(loadChapterTask);
    }

    /**
     * Offers to jump to the saved reading position unless that chapter is already shown;
     * confirming the fragment jumps to the history's chapter. Needs setFragmentManager to have
     * been called first.
     */
    private void promptReadHistory(ReadHistory readHistory) {
        if (readHistory.getChapterId() == bookPageView.getCurrentChapterId()) {

            return;
        }
        ReaderProgressFragment readerProgressFragment = ReaderProgressFragment.newInstance(readHistory.getChapterTitle());

        readerProgressFragment.setListener(() -> jumpToChapter(readHistory.getChapterId(), readHistory.getPosition()));
        readerProgressFragment.show(fragmentManager, "reader progress dialog");
    }

    /**
     * Subscribes to the presenter's error, auto-subscribe and read-history streams on the main
     * thread; the disposables are cleared on detach, so each attach binds them afresh.
     */
    private void bindPresenter() {
        Disposable error = presenter.observeError().observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<String>) this::showMessage);
        disposables.add(error);

        Disposable autoSubscribe = presenter.observeAutoSubscribe().observeOn(AndroidSchedulers.mainThread()).subscribe((Consumer<Boolean>) autoSubscribe1 -> pageController.setAutoSubscribe(autoSubscribe1));
        disposables.add(autoSubscribe);

        Disposable readProgress = presenter.observeReadHistory().observeOn(AndroidSchedulers.mainThread()).subscribe(this::promptReadHistory);
        disposables.add(readProgress);
    }

    private LoadingDialog loadingDialog;

    /**
     * setPresenter must be called before the view is attached, since binding and the flip
     * animation both read from the presenter.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From here battery broadcasts feed updateBatteryLevel; the receiver is unregistered on
        // detach.
        com.evbetor.app.util.AppUtils.registerBatteryReceiver(getContext(), mBatInfoReceiver);
        bindPresenter();
        FlipAnimation flipAnimation = presenter.getFlipAnimation();

        pageController.setFlipAnimation(flipAnimation);

    }

    // Chapter to open once the index drawer closes or a page turn requests it.
    private int pendingChapterId;

    /**
     * Stops the presenter, the streams, the battery receiver and every queued handler task, then
     * persists the current settings and frees the cover page.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        fragmentManager = null;
        presenter.detach();
        disposables.clear();
        getContext().unregisterReceiver(mBatInfoReceiver);
        handler.removeCallbacksAndMessages(null);
        batteryRunnable = null;

        ReaderPrefs.saveConfig(getContext(), settingsBuilder.build());
        if (mCoverCreator != null)
            mCoverCreator.release();
    }

    /**
     * Pushes the current battery level to the page view and reschedules itself every 60 seconds
     * (1000 * 60 ms); showChapter starts the chain and detach removes it.
     */
    private Runnable batteryRunnable = new Runnable() {
        public void run() {
            bookPageView.setBattery(batteryLevel);
            handler.postDelayed(batteryRunnable, 1000 * 60);
        }
    };

    /**
     * Looks up the child views, wires adapters and listeners and applies the saved theme; the
     * presenter is touched only inside callbacks that run later.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.settingsBuilder = ReaderPrefs.loadConfig(getContext());
        // The index drawer cannot be swiped open; it opens only through the controller's index
        // button and unlocks while open.
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        pageController = (PageControllerView) findViewById(R.id.reader_controller);
        bookPageView = (BookPageView) findViewById(R.id.reader_page_view);
        indexList = (RecyclerView) findViewById(R.id.reader_index);
        indexImage = (ImageView) findViewById(R.id.reader_index_view);
        statusLayout = (StatusLayout) findViewById(R.id.reader_status_layout);
        titleText = (TextView) findViewById(R.id.reader_title);
        downloadButton = findViewById(R.id.reader_download);
        guiderView = findViewById(R.id.reader_guider);
        fastscroller = (FastScroller) findViewById(R.id.fastscroller);
        downloadProgressBar = (ProgressBar) findViewById(R.id.reader_download_progress);
        downloadText = findViewById(R.id.reader_download_text);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getContext());
        indexList.setLayoutManager(layoutManager1);
        indexList.setHasFixedSize(true);
        chapterAdapter = new ChapterIndexAdapter(settingsBuilder.build());
        indexList.setAdapter(chapterAdapter);
        // Theme drawables are skipped in the layout editor preview.
        if (!isInEditMode()) {
            indexImage.setImageDrawable(settingsBuilder.theme.generatorDrawable());
        }
        titleText.setTextColor(settingsBuilder.theme.getTextColor());
        fastscroller.attachToRecyclerView(indexList);
        // Selecting a chapter closes the drawer and stores its id; onDrawerClosed then posts
        // loadChapterTask, so the load starts once the drawer is shut.
        indexList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                closeDrawer(GravityCompat.START);

                pendingChapterId = chapters.get(position).chapterId;

            }
        });
        bookPageView.setPageStyle(settingsBuilder.build());

        bookPageView.setCallback(this);
        bookPageView.setOnMenuAreaClick(() -> pageController.show());
        AppPreferences appPreferences = new AppPreferences(getContext());
        bookPageView.setAnimatorRender(appPreferences.getFlipAnimation());
        pageController.setSettingBuilder(settingsBuilder);
        pageController.setAnchorView(bookPageView);
        addDrawerListener(this);

        loadingDialog = new LoadingDialog(getContext());
        // Restores immersive mode after loading unless the menu panel is still open.
        loadingDialog.setOnDismissListener(dialog -> {
            if (isPanelClosed()) {
                com.evbetor.app.util.AppUtils.hideSystemUi(getRootView());
            }
        });

        loadingDialog.setCanceledOnTouchOutside(false);
        // Cancelling the loading dialog with back detaches the presenter.
        loadingDialog.setOnCancelListener(dialog -> presenter.detach());

        showBookLoading();

        ReaderConfig config = settingsBuilder.build();

        // Plain-color themes use their color as the loading background; image themes use the
        // generated drawable, bounded to the view's measured size.
        if (config.getTheme().isColorBackground()) {
            statusLayout.setLoadingBackground(new ColorDrawable(config.getTheme().getBackground()));
        } else {
            Drawable targetDrawable = config.getTheme().generatorDrawable();
            targetDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            statusLayout.setLoadingBackground(targetDrawable);
        }

        pageController.setCallback(controllerCallback);
        bookPageView.setReaderEventListener(readerEventListener);
        // The menu key toggles the controller panel on release. The back key, for a book that is
        // not a favorite or is deleted, first asks whether to add it to the shelf.
        getRootView().setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
                if (pageController.isShown()) {
                    pageController.dismiss();
                    return true;
                } else {
                    pageController.show();
                    return true;
                }
            }

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (book != null && (!book.favorite || book.deleted)) {
                        // The first back press shows the confirm dialog and consumes the key; the
                        // dialog's handler sets backDown to false and replays a full back press,
                        // which then returns false and reaches the default back handling.
                        if (backDown) {
                            pageController.dismiss();
                            ConfirmDialog dialog = new ConfirmDialog(getContext());
                            dialog.setOnConfirmListener((dialog1, which) -> {
                                // Only which == 1 adds the book to the shelf; either answer then
                                // continues the back navigation.
                                if (which == 1) {
                                    presenter.addToShelf();
                                }
                                backDown = false;
                                getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                                getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
                            });
                            dialog.show();
                        }
                        return backDown;
                    }
                }
            }
            return false;
        });
        // Logged-in users start a download from the current chapter; the button stays disabled
        // with the progress bar shown until showDownloadFinished restores it. Otherwise a toast
        // and the login hint appear.
        downloadButton.setOnClickListener(v -> {
            if (presenter.isLoggedIn()) {
                downloadButton.setEnabled(false);
                int chapterId = bookPageView.getCurrentChapterId();
                downloadProgressBar.setVisibility(View.VISIBLE);
                downloadText.setVisibility(View.INVISIBLE);
                presenter.downloadChapters(chapterId);
            } else {
                ToastUtils.showToast(getContext(), "请登录后继续操作");
                CommonDialogs.showLoginHint(getContext());
            }
        });

    }

    /**
     * Posted on the event bus when checkVipLocked stops a VIP chapter.
     */
    private ReaderActivity.EventsShowParam eventsShowParam = new ReaderActivity.EventsShowParam();

    /**
     * Handles the menu panel's actions: chapter stepping, seeking, settings, brightness, the index
     * button and the flip animation.
     */
    PageControllerAdapter controllerCallback = new PageControllerAdapter() {
        @Override
        public void onNextChapter() {
            // At the last index, for example 9 of 10 chapters, it opens the end page and shows a
            // message chosen by book.status == 1 instead of moving on.
            int chapterId = bookPageView.getCurrentChapterId();
            int currentIndex = indexOfChapter(chapterId);

            if (currentIndex >= chapters.size() - 1) {
                EndPageActivity.start(getContext(), book.id);
                if (book.status == 1) {
                    showMessage("本书还在连载中, 请期待作者的下次更新");
                } else {
                    showMessage("您已经看完了整本书了");
                }

                return;
            }

            chapterId = chapters.get(currentIndex + 1).chapterId;
            // The next chapter goes through pendingChapterId so that loadChapterTask applies the
            // VIP and login checks.
            pendingChapterId = chapterId;
            if (chapterId != 0)
                handler.post(loadChapterTask);
        }

        @Override
        public void onBrightnessChanged(int brightness) {
            super.onBrightnessChanged(brightness);
            System.out.println("post brightness event");
            // Brightness is applied elsewhere through a bus event; the shared EVENT instance is
            // reused for each change.
            ReaderActivity.Brightness.EVENT.setBrightness(brightness);
            BusHolder.getBus().post(ReaderActivity.Brightness.EVENT);

        }

        @Override
        public void onSeekFinished(int seek, int pages) {
            super.onSeekFinished(seek, pages);
            bookPageView.setCurrentPage(seek);


        }

        @Override
        public void onIndexClicked(PageControllerView controllerView) {
            super.onIndexClicked(controllerView);
            openDrawer(GravityCompat.START);
        }

        @Override
        public void onSettingsChanged(ReaderConfig config, boolean reflow) {
            bookPageView.applyPageStyle(config, reflow);
            chapterAdapter.setReaderTheme(config);
            titleText.setTextColor(config.getTextColor());

            indexImage.setImageDrawable(settingsBuilder.theme.generatorDrawable());

        }

        @Override
        public void onAutoSubscribeChanged(boolean checked) {
            presenter.setAutoSubscribe(checked);
        }

        @Override
        public void onPreviousChapter() {
            int chapterId = bookPageView.getCurrentChapterId();
            int currentIndex = indexOfChapter(chapterId);

            if (currentIndex <= 0) {
                showMessage("已到达第一章");
                return;
            }

            chapterId = chapters.get(currentIndex - 1).chapterId;
            pendingChapterId = chapterId;
            if (chapterId != 0)
                handler.post(loadChapterTask);
        }

        @Override
        public void onFlipAnimationChanged(int value) {
            FlipAnimation flipAnimation = FlipAnimation.values()[value];
            presenter.setFlipAnimation(flipAnimation);
            FlipAnimation param;
            switch (value) {
                case 0:
                    param = FlipAnimation.OVERLAY;
                    bookPageView.setAnimatorRender(param);
                    break;
                case 1:
                    param = FlipAnimation.TRANSLATION;
                    bookPageView.setAnimatorRender(param);
                    break;
                case 2:
                    param = FlipAnimation.TRANSLATION_VERTICAL;
                    bookPageView.setAnimatorRender(param);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onSeeking(int seek, int pages) {
            super.onSeeking(seek, pages);
            // Indicator pages are one-based: seek 0 shows page 1.
            pageController.setPageIndicator(String.format("%s 第%s页", bookPageView.getCurrentChapterName(), seek + 1));
        }
    };

    /**
     * Shows the loading status while book info is fetched, keeping the controller panel above it.
     */
    public void showBookLoading() {
        statusLayout.setStatus(StatusLayout.STATUS_LOADING);
        statusLayout.setLoadingHint("获取书籍信息");
        pageController.bringToFront();
    }

    /**
     * Receives page changes from BookPageView and keeps the controller's progress, the indicator
     * and the index highlight in step.
     */
    private BookPageView.ReaderEventListener readerEventListener = new BookPageView.ReaderEventListener() {
        @Override
       public void onPageSelected(int currentPage, int chapterId) {
            pageController.setPageProgress(0, currentPage);
            pageController.setPageIndicator(String.format("%s 第%s页", bookPageView.getCurrentChapterName(), 1));
            chapterAdapter.setCurrentChapterId(chapterId);
        }

        @Override
       public void onPageProgress(int currentPage, int totalPages, int chapterId) {
            pageController.setPageProgress(currentPage, totalPages);
            pageController.setPageIndicator(String.format("%s 第%s页", bookPageView.getCurrentChapterName(), currentPage + 1));
            chapterAdapter.setCurrentChapterId(chapterId);

        }

        // Reached at the book's edges: the start shows only a message, and the end also opens the
        // end page.
        @Override
       public void onPrevChapterRequested() {
            showMessage("已经到达本书开头");
        }

        @Override
       public void onNextChapterRequested() {
            showMessage("已经到达本书末尾");
            EndPageActivity.start(getContext(), book.id);
        }
    };

    /**
     * Loads the chapter in pendingChapterId and clears the field so a later drawer close does not
     * load it again. VIP chapters stop here when checkVipLocked returns true or the user is not
     * logged in; stopping also clears every queued handler task, the battery refresh included,
     * which showChapter posts again.
     */
    private Runnable loadChapterTask = () -> {

        loadingDialog.show();

        int chapterId = pendingChapterId;
        pendingChapterId = 0;
        int currentIndex = indexOfChapter(chapterId);
        if (chapters.get(currentIndex).vip == 1) {
            if (checkVipLocked()) {
                loadingDialog.dismiss();
                handler.removeCallbacksAndMessages(null);
                return;
            } else {
                if (!presenter.isLoggedIn()) {
                    loadingDialog.dismiss();
                    handler.removeCallbacksAndMessages(null);
                    CommonDialogs.showLoginHint(getContext());
                    return;
                }
            }

        }

        // A zero id means nothing was pending, so nothing is requested.
        if (chapterId == 0) {
            return;
        }

        // The load is handed to the presenter; showChapter, setError and showMessage each dismiss
        // the loading dialog shown above.
        presenter.loadChapterLayout(chapterId, true, false);
    };

    /**
     * Returns true after posting eventsShowParam on the bus when presenter.hasCoins() is true, and
     * callers then abort the VIP load; on false they go on to the login check.
     */
    boolean checkVipLocked() {
        if (presenter.hasCoins()) {
            BusHolder.getBus().post(eventsShowParam);
            return true;
        } else {
            return false;
        }

    }

    /**
     * Unlocks while open so the drawer can be swiped shut, and hides the panel behind it.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        setDrawerLockMode(LOCK_MODE_UNLOCKED);
        pageController.dismiss();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    /**
     * Relocks the drawer and loads any chapter picked from the index while it was open.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        setDrawerLockMode(LOCK_MODE_LOCKED_CLOSED);
        if (pendingChapterId != 0) {
            handler.post(loadChapterTask);
        }
    }

    @Override
    public void setPresenter(ReaderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hands the next chapter to the page view and ends the loading shown by onNextChapterNeeded;
     * the previous-chapter setter below does the same for onPreviousChapterNeeded.
     */
    @Override
    public void setNextChapterLayout(ChapterPager pager) {
        bookPageView.setNext(pager);
        loadingDialog.dismiss();
    }

    @Override
    public void setPreviousChapterLayout(ChapterPager pager) {
        bookPageView.setPrevious(pager);
        loadingDialog.dismiss();
    }

    /**
     * Stores the list that every navigation helper reads; it must not be empty, since its first
     * chapter is highlighted right away.
     */
    @Override
    public void setBookIndex(List<Chapter> chapters) {
        this.chapters = chapters;
        chapterAdapter.setNewData(chapters);
        int firstChapterId = chapters.get(0).chapterId;
        chapterAdapter.setCurrentChapterId(firstChapterId);
        statusLayout.setLoadingHint("加载章节内容");
    }

    /**
     * Creates the cover page for this book, which is released on detach, and syncs the
     * auto-subscribe switch.
     */
    @Override
    public void setBook(Book book) {

        this.book = book;
        mCoverCreator = new CoverPage(getContext(), book);
        bookPageView.setmCoverCreator(mCoverCreator);
        pageController.setAutoSubscribe(book.autoSubscribe);
    }

    @Override
    public void showBookInfo(Book book) {
        statusLayout.setLoadingHint("获取目录信息");

        titleText.setText("《" + book.name + "》");
    }

    /**
     * Keeps one subscribe dialog at a time, so a call while one is showing is ignored. A purchase
     * calls batchSubscribe for this chapter with the given auto-subscribe price.
     */
    @Override
    public void showSubscribeDialog(int chapterId, int autoSubscribePrice) {
        loadingDialog.dismiss();
        if (subscribeDialog != null && subscribeDialog.isShowing()) return;
        subscribeDialog = new SubscribeDialog(getContext(), book.id, chapterId);
        subscribeDialog.setFragmentManager(fragmentManager);
        subscribeDialog.setOnDismissListener(dialog -> {
            if (isPanelClosed()) {
                com.evbetor.app.util.AppUtils.hideSystemUi(getRootView());
                ReaderView.this.invalidate();
            }
        });
        subscribeDialog.setListener((wholeChapter, buyChapterAmount) -> presenter.batchSubscribe(chapterId, wholeChapter, autoSubscribePrice, buyChapterAmount));
        subscribeDialog.show();
    }

    @Override
    public void openPurchasePage(String url) {
        CommonDialogs.showRechargeHint(getContext());
    }

    /**
     * Undoes the download button state set by its click handler and refreshes the index list.
     */
    @Override
    public void showDownloadFinished() {
        downloadButton.setEnabled(true);
        downloadText.setVisibility(View.VISIBLE);
        downloadProgressBar.setVisibility(View.GONE);
        chapterAdapter.notifyDataSetChanged();
    }

    @Override
    public void openLogin() {
        LoginActivity.start(getContext());
    }

    /**
     * Saves the current chapter, its title and position through the presenter; it skips when no
     * index is loaded, the chapter is not in it, or the position is negative.
     */
    public void saveReadProgress() {
        int chapterId = bookPageView.getCurrentChapterId();
        if (chapters == null || chapters.size() <= 0) return;
        Chapter chapter = findChapter(chapterId);
        if (chapter == null) return;
        long position = bookPageView.getCurrentPosition();
        if (position >= 0)
            presenter.saveReadingProgress(chapterId, chapter.title, position);
    }


    /**
     * Called by the page view at a chapter's end and does nothing at the last chapter. It applies
     * the same VIP and login checks as loadChapterTask, then highlights the next chapter and
     * requests it; setNextChapterLayout later dismisses the loading dialog.
     */
    @Override
    public void onNextChapterNeeded(int chapterId) {
        int currentIndex = indexOfChapter(chapterId);


        if (currentIndex >= chapters.size() - 1) {
            return;
        }
        Chapter chapter = chapters.get(currentIndex + 1);
        if (chapter.vip == 1) {
            if (checkVipLocked()) {
                return;
            } else {
                if (!presenter.isLoggedIn()) {
                    CommonDialogs.showLoginHint(getContext());
                    return;
                }
            }

        }

        loadingDialog.show();
        chapterAdapter.setCurrentChapterId(chapter.chapterId);
        indexList.scrollToPosition(currentIndex);
        presenter.loadNextChapter(chapter.chapterId);

    }

    /**
     * Counterpart for the start of a chapter; nothing happens at index 0.
     */
    @Override
    public void onPreviousChapterNeeded(int chapterId) {
        int currentIndex = indexOfChapter(chapterId);

        if (currentIndex <= 0) {

            return;
        }
        Chapter currentChapter = chapters.get(currentIndex - 1);
        if (currentChapter.vip == 1) {
            if (checkVipLocked()) {
                return;
            } else {
                if (!presenter.isLoggedIn()) {
                    CommonDialogs.showLoginHint(getContext());
                    return;
                }
            }

        }

        loadingDialog.show();
        chapterAdapter.setCurrentChapterId(currentChapter.chapterId);
        presenter.loadPreviousChapter(currentChapter.chapterId);
    }

    /**
     * Preloads the neighbouring chapters on each side, if they exist, after the current chapter changes.
     */
    @Override
    public void onChapterSwitched(int chapterId) {
        int currentIndex = indexOfChapter(chapterId);
        if (currentIndex < 0) return;
        // With 10 chapters, index 0 preloads only index 1 and index 9 only index 8.
        if (currentIndex > 0) {
            int prevId = chapters.get(currentIndex - 1).chapterId;
            presenter.preloadChapter(prevId);
        }

        if (currentIndex < chapters.size() - 1) {
            int nextId = chapters.get(currentIndex + 1).chapterId;
            presenter.preloadChapter(nextId);
        }
    }

    /**
     * This check and isLastChapter both return false for an empty list.
     */
    @Override
    public boolean isFirstChapter(int chapterId) {
        return !chapters.isEmpty() && chapters.get(0).chapterId == chapterId;
    }

    @Override
    public boolean isLastChapter(int chapterId) {
        return !chapters.isEmpty() && chapters.get(chapters.size() - 1).chapterId == chapterId;
    }

    @Override
    public void onDrawerStateChanged(int newState) {


    }

    public int getCurrentChapterId() {
        return bookPageView.getCurrentChapterId();
    }

    /**
     * Linear search by id that returns 0 when no chapter matches. Example: ids 5, 8, 12 give 1 for
     * id 8 and 0 for id 99.
     */
    private int indexOfChapter(int chapterId) {
        int i = 0;
        for (i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).chapterId == chapterId) {
                return chapters.indexOf(chapters.get(i));
            }
        }
        return 0;
    }

    /**
     * Skips null entries and returns null when no chapter has the id.
     */
    private Chapter findChapter(int chapterId) {
        Chapter c = null;
        for (Chapter chapter : chapters) {
            if (chapter != null && chapter.chapterId == chapterId) {
                c = chapter;
                break;
            }
        }
        return c;
    }

    /**
     * Every message also ends any loading dialog.
     */
    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(getContext(), message);
        loadingDialog.dismiss();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Switches the status layout to its error state after showing the text.
     */
    @Override
    public void setError(String error) {
        loadingDialog.dismiss();
        showMessage(error);
        statusLayout.setStatus(StatusLayout.STATUS_ERROR);
    }

    /**
     * Read in showChapter, so it must be set before a chapter is shown to take effect.
     */
    public void setSkipFirst(boolean skipFirst) {
        this.skipFirst = skipFirst;
    }

    public void hideController() {
        pageController.dismiss();
    }

    /**
     * Hides the auto-subscribe option when wholeBook is true.
     */
    public void setWholeBook(boolean wholeBook) {
        pageController.setAutoSubscribeShow(!wholeBook);
    }

    /**
     * Shows the guide overlay once, using the reader flag in the guider preferences, then saves
     * progress, starts the battery refresh and loads the pager.
     */
    @Override
    public void showChapter(ChapterPager pager, boolean first) {
        SharedPreferences preferences = getContext().getSharedPreferences("guider", Context.MODE_PRIVATE);
        boolean readerGuiderShown = preferences.getBoolean("reader", false);
        if (readerGuiderShown) {
            guiderView.setVisibility(View.GONE);
        } else {
            guiderView.setVisibility(View.VISIBLE);
            preferences.edit().putBoolean("reader", true).apply();

            guiderView.setOnClickListener(v -> guiderView.setVisibility(View.GONE));
        }
        saveReadProgress();
        indexImage.setVisibility(VISIBLE);
        // Removing before posting keeps a single battery refresh chain even when chapters load
        // repeatedly.
        handler.removeCallbacks(batteryRunnable);
        handler.post(batteryRunnable);
        statusLayout.setStatus(StatusLayout.STATUS_CONTENT);
        // Start page: 0 normally, 1 to skip a cover when skipFirst is set, and
        // book.lastReaderPosition whenever first is false, which overrides both.
        boolean isCover = pager.hasCover() && skipFirst;
        long page = 0;

        if (isCover) {
            page = 1;
        }

        if (!first) {
            page = book.lastReaderPosition;
        }

        bookPageView.loadChapter(pager, page);
        chapterAdapter.setCurrentChapterId(pager.getChapterId());
        indexList.scrollToPosition(indexOfChapter(pager.getChapterId()));
        bookPageView.refreshPages();

        loadingDialog.dismiss();
    }
}
