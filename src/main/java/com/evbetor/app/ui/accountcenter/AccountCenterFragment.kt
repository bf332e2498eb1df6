/*
 * Shows the signed-in user's account summary and routes taps to the account's other screens,
 * sending the login screen first for screens that need a user. The presenter is created lazily
 * from the attach context and starts loading the user in onAttach. Its user and message streams,
 * plus every click stream, are subscribed in onViewCreated and cleared in onDestroyView. The
 * inflated root view is cached across view destructions, so one-time setup runs only when the
 * layout is freshly inflated. Each user emission switches the header into its logged-in state and
 * fills the balances.
 */
package com.evbetor.app.ui.accountcenter

import android.content.Context
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.data.pojo.User
import com.evbetor.app.ui.account.BindPhoneActivity
import com.evbetor.app.ui.account.ChangePassActivity
import com.evbetor.app.ui.accountcenter.record.RecordActivity
import com.evbetor.app.ui.accountcenter.record.subscribe.SubscribeRecordActivity
import com.evbetor.app.ui.accountcenter.userinfo.UserInfoActivity
import com.evbetor.app.ui.authorization.LoginActivity
import com.evbetor.app.ui.coupon.CouponActivity
import com.evbetor.app.ui.lottery.LotteryActivity
import com.evbetor.app.ui.payment.PayActivity
import com.evbetor.app.ui.payment.log.PaymentActivity
import com.evbetor.app.ui.readlog.ReadLogActivity
import com.evbetor.app.ui.setting.FeedbackActivity
import com.evbetor.app.ui.setting.SettingActivity
import com.evbetor.app.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import elritix.io.component.graphic.ImageLoader

class AccountCenterFragment : Fragment() {
    /**
     * Kept after onDestroyView, so a later onCreateView returns the same view tree instead of
     * inflating again.
     */
    private var rootView: View? = null

    /**
     * True only between a fresh inflation and the next onViewCreated, so toolbar menu inflation
     * and the initial logged-out state run once per inflated layout.
     */
    private var needsViewSetup: Boolean = false

    /**
     * Holds every subscription made in onViewCreated; clear() in onDestroyView drops them but,
     * unlike dispose(), leaves the container usable for the next onViewCreated.
     */
    private val disposables = CompositeDisposable()

    /**
     * The repository needs a context, so first access must come after attachment; onAttach is the
     * first place that touches it.
     */
    private val mPresenter by lazy {
        AccountPresenter(RepositoryProvider.getRepository(context))
    }

    /**
     * Runs on the main thread for each user the presenter emits, so each emission flips the header
     * to its logged-in layout before filling it.
     */
    private fun setUpUser(user: User) {
        updateLoginViews(true)

        ImageLoader
            .with(this)
            .load(user.avatar)
            .apply(
                RequestOptions().placeholder(R.drawable.img_user).error(R.drawable.img_user)
                    .centerInside().dontAnimate()
            )
            .into(requireView().findViewById<CircleImageView>(R.id.account_center_header_avatar))

        // A null or empty nickname is replaced by a fixed default label rather than left blank.
        requireView().findViewById<TextView>(R.id.account_center_header_nick).text = with(user.nick) {
            if (isNullOrEmpty()) "书友" else this
        }
        // With %d, an id of 42 shows as "ID: 42".
        requireView().findViewById<TextView>(R.id.account_center_header_id).text = String.format("ID: %d", user.id)
        requireView().findViewById<TextView>(R.id.account_center_coin).text = user.coin.toString()
        requireView().findViewById<TextView>(R.id.account_center_premium).text =
                user.premium.toString()
        requireView().findViewById<TextView>(R.id.account_center_sign).text =
                if (user.signIn) "已签到" else "签到"
    }

    /**
     * Gate for screens that need an account: when the presenter reports no login, the login screen
     * opens and the block is skipped entirely.
     */
    private fun runIfLoggedIn(block: () -> Unit) {
        if (mPresenter.isLoggedIn().not()) {
            LoginActivity.start(context)
        } else {
            block.invoke()
        }
    }

    /**
     * The logged-out prompt and the coin/premium panel are shown as exact opposites, so exactly
     * one of them is visible.
     */
    private fun updateLoginViews(loggedIn: Boolean) {
        requireView().findViewById<TextView>(R.id.account_center_header_logout).visibility =
                if (loggedIn) View.GONE else View.VISIBLE
        requireView().findViewById<ConstraintLayout>(R.id.account_center_cost_view).visibility =
                if (loggedIn) View.VISIBLE else View.GONE
    }

    /**
     * Inflating the menu adds items each time it is called, which is why this runs only under
     * needsViewSetup.
     */
    private fun setupToolbar() {
        requireView().findViewById<Toolbar>(R.id.account_center_toolbar)
            .inflateMenu(R.menu.account_center)
        requireView().findViewById<Toolbar>(R.id.account_center_toolbar)
            .setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.account_center_settings -> {
                        SettingActivity.start(context)
                        MobclickAgent.onEvent(context, "account_center_setting")
                    }
                }
                // Returning true marks every menu click as handled, including ids other than
                // settings.
                true
            }
    }

    /**
     * Called on every onViewCreated, so subscriptions from an earlier view must already be cleared
     * by onDestroyView to avoid double delivery.
     */
    private fun bindPresenter() {
        mPresenter.userObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::setUpUser)
            .let { disposables.add(it) }

        mPresenter.messageObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { message -> ToastUtils.showToast(context, message) }
            .let { disposables.add(it) }
    }

    /**
     * Pay, coupon, profile, book package log, payment log, reward log and subscribe record go
     * through runIfLoggedIn; feedback, lottery and read log open without a login check.
     */
    private fun bindClicks() {
        RxView.clicks(requireView().findViewById(R.id.account_center_pay))
            .subscribe { runIfLoggedIn { PayActivity.start(context) } }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_coupon))
            .subscribe { runIfLoggedIn { CouponActivity.start(context) } }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_feedback))
            .subscribe {
                FeedbackActivity.start(context)
                MobclickAgent.onEvent(context, "account_center_feedback")
            }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_header))
            .subscribe {
                runIfLoggedIn {
                    UserInfoActivity.start(context!!)
                    MobclickAgent.onEvent(context, "account_center_userinfo")
                }
            }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_lottery))
            .subscribe {
                LotteryActivity.start(context, false)
                MobclickAgent.onEvent(context, "account_center_sign")
            }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_book_package_log))
            .subscribe {
                runIfLoggedIn { RecordActivity.startBookPackage(context!!) }
            }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_pay_log))
            .subscribe {
                runIfLoggedIn {
                    PaymentActivity.start(context)
                    MobclickAgent.onEvent(context, "account_center_paylog")
                }
            }
            .let { disposables.add(it) }

        // Password change has its own login check plus a phone-binding check in changePassword.
        RxView.clicks(requireView().findViewById(R.id.account_center_password_change))
            .subscribe { changePassword() }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_read_log))
            .subscribe {
                ReadLogActivity.start(context)
                MobclickAgent.onEvent(context, "account_center_readlog")
            }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_reward_log))
            .subscribe {
                runIfLoggedIn {
                    RecordActivity.startReward(context!!)
                    MobclickAgent.onEvent(context, "account_center_rewardlog")
                }
            }
            .let { disposables.add(it) }

        RxView.clicks(requireView().findViewById(R.id.account_center_subscribe_record))
            .subscribe {
                runIfLoggedIn {
                    SubscribeRecordActivity.start(context)
                    MobclickAgent.onEvent(context, "account_center_record")
                }
            }
            .let { disposables.add(it) }
    }

    /**
     * Reads the subject's current value instead of waiting for a new emission; a null user and a
     * user with no mobile both lead to the bind-phone dialog.
     */
    private fun changePassword() {
        if (mPresenter.isLoggedIn().not()) {
            LoginActivity.start(context)
            return
        }

        val user = mPresenter.userSubject.value
        if (user?.mobile.isNullOrEmpty()) {
            createBindPhoneDialog().show()
        } else {
            ChangePassActivity.start(context, false)
            MobclickAgent.onEvent(context, "account_center_changepassword")
        }
    }

    /**
     * The positive button opens phone binding; the negative button only dismisses.
     */
    private fun createBindPhoneDialog(): AlertDialog {
        return AlertDialog.Builder(context!!)
            .setTitle("提示")
            .setMessage("绑定手机后才能设置密码，您当前未绑定手机，是否前往绑定？")
            .setPositiveButton("前往绑定") { _, _ -> BindPhoneActivity.start(context) }
            .setNegativeButton("取消", null)
            .create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On a return from the back stack the cached view is reused and needsViewSetup stays
        // false.
        if (rootView != null) {
            // we already have root view, don't recreate
        } else {
            // Layout is inflated for the first time, needs setup
            rootView = inflater.inflate(R.layout.account_center_frag, container, false)
            needsViewSetup = true
        }
        return rootView
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Starts loading early so user data may already be on its way before the view is created.
        mPresenter.loadUser()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // First inflation starts in the logged-out state until the presenter emits a user.
        if (needsViewSetup) {
            // Setup view only if needed
            updateLoginViews(false)
            setupToolbar()
        }

        bindPresenter()
        bindClicks()

        // Reset after setup so a reused root view skips the one-time work next time.
        needsViewSetup = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Presenter subscriptions live for the whole fragment, not just the view, so they are
        // released only here.
        mPresenter.clearDisposables()
    }

    /**
     * Fragment subscriptions are cleared with the view because their callbacks touch views through
     * requireView().
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        // Detaches the cached view from its old container so returning it from the next
        // onCreateView does not fail with a view that already has a parent.
        rootView?.let {
            (it.parent as ViewGroup).removeView(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPageEnd in onPause so each visible period is recorded as one page view.
        MobclickAgent.onPageStart("account_center")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("account_center")
    }

    companion object {
        @JvmStatic
        fun newInstance(): AccountCenterFragment {
            return AccountCenterFragment()
        }
    }
}
