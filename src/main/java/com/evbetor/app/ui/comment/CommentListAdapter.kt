/*
 * Binds each Comment into an item_comment row through BaseQuickAdapter, with convert handing off
 * to convertComment. A row shows the avatar, nick, relative time, good and top tags, HTML content,
 * chapter title, like state and the first reply. The like view is registered as a child click
 * target, so its taps go to the adapter's child-click listener.
 */
package com.evbetor.app.ui.comment

import android.text.Html
import android.text.format.DateUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.evbetor.app.R
import com.evbetor.app.data.pojo.Comment
import com.evbetor.app.util.DateUtils2
import com.evbetor.app.util.ObjectUtils
import com.evbetor.app.widget.IconTextView
import de.hdodenhof.circleimageview.CircleImageView
import elritix.io.component.graphic.ImageLoader
import java.util.Calendar

class CommentListAdapter : BaseQuickAdapter<Comment, BaseViewHolder>(R.layout.item_comment) {

  protected override fun convert(holder: BaseViewHolder, comment: Comment) {
    convertComment(holder, comment)
  }

  protected fun convertComment(helper: BaseViewHolder, comment: Comment) {
    val reply = comment.reply
    val avatar = helper.getView<CircleImageView>(R.id.comment_item_avatar)
    ImageLoader.with(avatar.context)
      .load(comment.avatar)
      .apply(com.bumptech.glide.request.RequestOptions().fallback(R.drawable.img_sign_user))
      .into(avatar)

    helper
      .setText(R.id.comment_item_name, comment.userNick)
      .setText(
        R.id.comment_item_time, DateUtils.getRelativeTimeSpanString(
          DateUtils2.parseToMillis(comment.time, "yyyy-MM-dd HH:mm:ss"),
          Calendar.getInstance().timeInMillis,
          DateUtils.DAY_IN_MILLIS
        )
      )
      .setGone(R.id.comment_item_good_tag, ObjectUtils.equals(comment.isGood, "1"))
      .setGone(R.id.comment_item_top_tag, ObjectUtils.equals(comment.isTop, "1"))
      .addOnClickListener(R.id.comment_item_like)
      .setText(R.id.comment_item_content, Html.fromHtml(comment.content))

    val chapterTitle = helper.getView<TextView>(R.id.comment_item_chapter_name)
    // When a comment has no chapter, the title text is cleared, so a recycled view does not
    // show an earlier comment's chapter.
    if (comment.chapter != null) {
      chapterTitle.text = String.format("(%s)", comment.chapter.title)
    } else {
      chapterTitle.text = ""
    }

    val likeView = helper.getView<IconTextView>(R.id.comment_item_like)
    val likeCount: Int
    if (comment.liked) {
      likeView.setIcon(R.drawable.ic_comment_like_fill)
      // A liked comment shows at least 1: with liked true and voteCount 0, the text reads "1".
      likeCount = Math.max(comment.voteCount, 1)
    } else {
      likeView.setIcon(R.drawable.ic_comment_like)
      likeCount = comment.voteCount
    }
    likeView.setText(likeCount.toString())
    // The view is disabled once liked, so the same row cannot send another like.
    likeView.isEnabled = !comment.liked
    val hasReply = reply != null && reply.isNotEmpty()
    // The reply panel shows only when there is at least one reply. Only the first reply is shown,
    // under a fixed author label.
    helper.setGone(R.id.comment_item_replay, hasReply)
    if (hasReply) {
      val replayItem = reply[0]
      helper
        .setText(R.id.comment_item_replay_user_name, "作者")
        .setText(R.id.comment_item_replay_content, replayItem.content)
    }
  }
}
