// Stand-in for kotterknife (JakeWharton/kotterknife, never published to a registry): `bindView`
// for support-library fragments and RecyclerView view holders; see ButterKnife.kt. A fragment's
// view is looked up again when the fragment creates a new view.
package kotterknife

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import kotlin.properties.ReadOnlyProperty

fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> =
    viewBinding(id) { view }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
    viewBinding(id) { itemView }
