/*
 * Handles taps on a comment row's like control. The tap has no effect without a network
 * connection. If the user is not logged in, the fragment sends them to login instead. Otherwise
 * the comment is updated locally at once: it is marked liked, its count goes up and its row is
 * redrawn. Only then does the presenter send the like.
 */
package com.evbetor.app.ui.comment

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.util.ToastUtils
import com.umeng.analytics.MobclickAgent
import elritix.io.component.utils.NetworkUtils

class CommentItemClickListener(private val fragment: CommentListFragment): OnItemChildClickListener() {
    override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id ?: return) {
            R.id.comment_item_like -> {
                if (!NetworkUtils.isNetworkAvailable(fragment.context)) {
                    ToastUtils.show(fragment.context, "未连接到网络")
                    return
                }

                fragment.whenLoggedIn {
                    // If the tapped item is not a Comment, the action ends without any change.
                    val item = (adapter?.data?.get(position) as? Comment) ?: return@whenLoggedIn
                    // A comment that is already liked is left alone, so repeated taps never count
                    // twice. The redraw adds the header count because data indices skip header
                    // rows: with one header, data item 3 is adapter row 4.
                    if (!item.liked) {
                        item.liked = true
                        item.voteCount++
                        adapter!!.notifyItemChanged(position + adapter.headerLayoutCount)

                        fragment.mPresenter.likeComment(item.id)

                        MobclickAgent.onEvent(fragment.context, "commentdetail_praise")
                    }
                }
            }
        }
    }
}
