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

/**
 * Sign-in page with a recommended-books grid. A tap on the button opens the flip dialog only for a
 * logged-in user.
 */
public class LotteryFragment extends Fragment {

    @BindView
    RecyclerView mRecyclerView;
    @BindView
    View mButton;
    @BindView
    TextView mStatusTextView;
    @BindView
    Toolbar mToolbar;
    private LotteryDataPresenter viewModel;
    private CompositeDisposable disposables;
    private LotteryRecommendAdapter adapter;
    private boolean isChecked;

    /**
     * The flag is kept in arguments so it survives recreation. It is read back in a(Context).
     */
    public static LotteryFragment newInstance(boolean isChecked) {
        LotteryFragment lotteryFragment = new LotteryFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("checked", isChecked);
        lotteryFragment.g(bundle);
        return lotteryFragment;
    }

    private void subscribeData() {
        Disposable recommendations = viewModel.getBooks()
                .a(AndroidSchedulers.mainThread())
                .b((Consumer<List<Book>>) this::showRecommendations)
                .l();
        disposables.a(recommendations);

        // The 300 ms window limits rapid taps to one, so only one dialog opens. A logged-out user
        // gets the login hint and the dialog is not shown.
        Disposable flip = RxView.a(mButton)
                .a(AndroidSchedulers.mainThread())
                .b(300, TimeUnit.MILLISECONDS)
                .a((Predicate<Object>) o -> {
                    boolean isLoggedIn = viewModel.isLoggedIn();
                    if (!isLoggedIn)
                        CommonDialogs.showLoginHint(k());
                    return isLoggedIn;
                })
                .b((Consumer<Object>) o -> showFlipDialog())
                .l();
        disposables.a(flip);

        Disposable mUser = viewModel.getUser()
                .a(AndroidSchedulers.mainThread())
                .b((Consumer<User>) this::updateSignInStatus)
                .l();
        disposables.a(mUser);
    }

    private void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new GridLayoutManager(k(), 3));
        adapter = new LotteryRecommendAdapter();
        // Three columns with 16dp spacing, matching the span count of 3 above.
        mRecyclerView.a(new GridSpacingItemDecoration(3, DensityUtil.dp2px(16), true));
        mRecyclerView.setAdapter(adapter);
        // Nested scrolling is off so the grid scrolls together with its parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.a(new OnItemClickListener() {
                @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    long bookId = LotteryFragment.this.adapter.getItemId(position);
                    // The item id is narrowed to int, so ids outside int range would be truncated.
                    BookDetailActivity.Companion.start(k(), (int) bookId);
            }
        });
        mToolbar.setTitle("签到领福利");
        // Navigates up to the parent activity, and CLEAR_TOP removes the screens above it.
        mToolbar.setNavigationOnClickListener(view ->
                NavUtils.b(m(), NavUtils.a(m()).addFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }

    private void updateSignInStatus(User user) {
        mStatusTextView.setText(user.signIn ? "已签到" : "签到");
        // After sign-in the button is disabled, so the flip dialog cannot open again.
        mButton.setEnabled(!user.signIn);
    }

    private void showFlipDialog() {
        LotteryFlipFragment.newInstance().show(p(), LotteryFlipFragment.class.getSimpleName());
    }

    public void showRecommendations(List<Book> recommendations) {
        adapter.setNewData(recommendations);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // viewModel is created in a(Context), which runs before this, so loading starts before any
        // subscriber exists.
        viewModel.loadAll();
        View view = inflater.inflate(R.layout.lottery_frag, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        viewModel = new LotteryDataPresenter(RepositoryProvider.getRepository(context));
        disposables = new CompositeDisposable();
        Bundle bundle = i();
        if (bundle != null) {
            isChecked = bundle.getBoolean("checked", false);
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        setupRecyclerView();
        subscribeData();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        super.g();
        viewModel.release();
        disposables.a();
    }

    @Override
    public void y() {
        super.y();
    }
}
