/*
 * Lets the user type a new nickname and submit it. onCreate builds a NickNamePresenter from the
 * shared repository. onViewCreated wires submit clicks into presenter.updateNickName and
 * subscribes to the presenter's message and user streams on the main thread. A failure shows a
 * toast, while a successful update shows a toast and finishes the host activity. onDestroyView
 * cancels the presenter's request and the fragment's own subscriptions.
 */
package com.evbetor.app.ui.accountcenter.nickname

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.jakewharton.rxbinding2.view.RxView
import com.evbetor.app.R
import com.evbetor.app.data.RepositoryProvider
import com.evbetor.app.util.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Func: 修改用户昵称(fragment)
 */
class NickNameFragment : Fragment(), View.OnClickListener {

    private var disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nick_name_frag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both binders need view!!, which is only set once onCreateView has returned, so they run
        // here.
        bindSubmitButton()
        bindPresenter()
    }

    private fun bindPresenter() {
        // Switches to the main thread because the toast and finish are UI work.
        val messageDisposable = presenter.getMessageObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            ToastUtils.show(context, it)
                }

        val userDisposable = presenter.getUserObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            ToastUtils.show(context, "")
            // Success closes the whole screen, returning to whichever screen launched
            // NickNameActivity.
            activity!!.finish()
                }

        disposables.add(userDisposable)
        disposables.add(messageDisposable)
    }

    private fun bindSubmitButton() {

        val submitButton = view!!.findViewById<Button>(R.id.update_nick_submit)
        val nickEdit = view!!.findViewById<EditText>(R.id.update_nick_submit_edit)
        RxView.clicks(submitButton)
                .map { nickEdit.text.toString() }
                .doOnNext({
                    if (it.isBlank()) {
                        ToastUtils.show(context, "")
                    }
                })
                .filter(NonEmptyFilter)
                .subscribe {
                    presenter.updateNickName(it)
                }
    }

    override fun onClick(v: View) {

    }


    /**
     * Assigned in onCreate, which runs before onViewCreated, so bindPresenter can read it.
     */
    lateinit var presenter: NickNamePresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val repository = RepositoryProvider.getRepository(context)
        presenter = NickNamePresenter(repository)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing the presenter's request stops a late result from toasting or finishing after
        // the view is gone.
        presenter.clearDisposables()
        disposables.clear()
    }
}
