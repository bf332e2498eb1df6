// Stand-in for what the Kotlin Android Extensions plugin generates for layout comment_frag
// (kotlinx.android.synthetic.main.comment_frag.*): a property per view id the code reads, taken
// from the fragment's view.
package kotlinx.android.synthetic.main.comment_frag

import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evbetor.app.R

val Fragment.item_subscribe_record_cover: ImageView
    get() = findInView(R.id.item_subscribe_record_cover)

val Fragment.comment_frag_title_bookname: TextView
    get() = findInView(R.id.comment_frag_title_bookname)

val Fragment.comment_frag_title_comment_count: TextView
    get() = findInView(R.id.comment_frag_title_comment_count)

/**
 * Throws on read where the plugin's generated property gives null.
 */
private fun <V : View> Fragment.findInView(id: Int): V =
    view?.findViewById(id) ?: throw IllegalStateException(
        "View ID $id not found: the fragment's view is not created or lacks it")
