// Stand-in for what the Kotlin Android Extensions plugin generates for layout record_frag
// (kotlinx.android.synthetic.main.record_frag.*): a property per view id of the layout, read
// from the fragment's view.
package kotlinx.android.synthetic.main.record_frag

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.evbetor.app.R
import com.evbetor.app.widget.StatusLayout

val Fragment.record_refresh: SwipeRefreshLayout
    get() = findInView(R.id.record_refresh)

val Fragment.record_list: RecyclerView
    get() = findInView(R.id.record_list)

val Fragment.record_status: StatusLayout
    get() = findInView(R.id.record_status)

/**
 * Throws on read where the plugin's generated property gives null.
 */
private fun <V : View> Fragment.findInView(id: Int): V =
    view?.findViewById(id) ?: throw IllegalStateException(
        "View ID $id not found: the fragment's view is not created or lacks it")
