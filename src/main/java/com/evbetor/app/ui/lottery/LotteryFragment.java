/*
 * A screen that shows recommended books in a three-column grid and a sign-in button that opens
 * LotteryFlipFragment. LotteryDataPresenter is created in onAttach and begins loading in
 * onCreateView. onViewCreated sets up the grid and subscribes to books, user state and button
 * clicks, all delivered on the main thread. Logged-out users get a login hint instead of the
 * dialog, and a signed-in user sees the button disabled. onDestroyView releases the presenter and
 * clears the subscriptions.
 */
package com.evbetor.app.ui.lottery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.evbetor.app.R;
import com.evbetor.app.data.RepositoryProvider;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.ui.bookdetail.BookDetailActivity;
import com.evbetor.app.util.CommonDialogs;
import com.evbetor.app.widget.GridSpacingItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;
import elritix.io.component.utils.DensityUtil;

public class LotteryFragment extends Fragment {

    @BindView(R.id.lottery_recommends_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.lottery_button)
    View mButton;
    @BindView(R.id.lottery_status)
    TextView mStatusTextView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private LotteryDataPresenter viewModel;
    private CompositeDisposable disposables;
    private LotteryRecommendAdapter adapter;
    /**
     * Set from the "checked" argument in onAttach(Context), and false when no arguments were
     * given.
     */
    private boolean isChecked;

    /**
     * The flag is kept in arguments so it survives recreation. It is read back in onAttach(Context).
     */
    public static LotteryFragment newInstance(boolean isChecked) {
        LotteryFragment lotteryFragment = new LotteryFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("checked", isChecked);
        lotteryFragment.setArguments(bundle);
        return lotteryFragment;
    }

    private void subscribeData() {
        Disposable recommendations = viewModel.getBooks()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<List<Book>>) this::showRecommendations)
                .subscribe();
        disposables.add(recommendations);

        // Only the first tap in each 300 ms window gets through: two taps 100 ms apart open a
        // single dialog.
        Disposable flip = RxView.clicks(mButton)
                .observeOn(AndroidSchedulers.mainThread())
                .throttleFirst(300, TimeUnit.MILLISECONDS)
                .filter((Predicate<Object>) o -> {
                    boolean isLoggedIn = viewModel.isLoggedIn();
                    if (!isLoggedIn)
                        CommonDialogs.showLoginHint(getContext());
                    return isLoggedIn;
                })
                .doOnNext((Consumer<Object>) o -> showFlipDialog())
                .subscribe();
        disposables.add(flip);

        Disposable mUser = viewModel.getUser()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Consumer<User>) this::updateSignInStatus)
                .subscribe();
        disposables.add(mUser);
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new LotteryRecommendAdapter();
        // The decoration is given the same span count as the layout manager, 3, so spacing matches
        // the columns.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, DensityUtil.dp2px(16), true));
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The callback parameter named adapter hides the field, so the fragment's own
                    // adapter is reached through LotteryFragment.this; the long id is narrowed to
                    // int for the launcher.
                    long bookId = LotteryFragment.this.adapter.getItemId(position);
                    BookDetailActivity.Launcher.start(getContext(), (int) bookId);
            }
        });
        mToolbar.setTitle("签到领福利");
        mToolbar.setNavigationOnClickListener(view ->
                NavUtils.navigateUpTo(getActivity(), NavUtils.getParentActivityIntent(getActivity()).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }

    private void updateSignInStatus(User user) {
        mStatusTextView.setText(user.signIn ? "已签到" : "签到");
        // Once the user has signed in, the button is disabled, so the click stream above emits
        // nothing more.
        mButton.setEnabled(!user.signIn);
    }

    private void showFlipDialog() {
        LotteryFlipFragment.newInstance().show(getFragmentManager(), LotteryFlipFragment.class.getSimpleName());
    }

    public void showRecommendations(List<Book> recommendations) {
        adapter.setNewData(recommendations);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewModel is created in onAttach(Context), which runs before this, so loading starts before any
        // subscriber exists.
        viewModel.loadAll();
        View view = inflater.inflate(R.layout.lottery_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        viewModel = new LotteryDataPresenter(RepositoryProvider.getRepository(context));
        disposables = new CompositeDisposable();
        Bundle bundle = getArguments();
        // Arguments are missing when the fragment is created without newInstance(boolean), and
        // isChecked then keeps its default of false.
        if (bundle != null) {
            isChecked = bundle.getBoolean("checked", false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
        subscribeData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter lives from onAttach(Context) onward and is released with the view, while
        // the subscription container is cleared and kept for reuse.
        viewModel.release();
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
