// Stand-in for kotterknife (JakeWharton/kotterknife, never published to a registry): `bindView`
// property delegates that find a view by id on first read and keep it while the same view tree
// is shown; a view that is missing throws, naming the property.
package kotterknife

import android.app.Activity
import android.app.Dialog
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> =
    viewBinding(id) { this }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> =
    viewBinding(id) { window?.decorView }

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> =
    viewBinding(id) { window?.decorView }

internal fun <T, V : View> viewBinding(id: Int, root: T.() -> View?): ReadOnlyProperty<T, V> =
    ViewBinding(id, root)

/** Looks the view up again when the root it was found in is no longer the current one. */
private class ViewBinding<in T, out V : View>(
    private val id: Int,
    private val root: T.() -> View?
) : ReadOnlyProperty<T, V> {
  private var foundIn: View? = null
  private var view: View? = null

  @Suppress("UNCHECKED_CAST")
  override fun getValue(thisRef: T, property: KProperty<*>): V {
    val current = thisRef.root()
    // kotterknife keeps the first view it finds for good; this looks it up again once the root
    // changes.
    if (current == null || current !== foundIn || view == null) {
      view = current?.findViewById(id)
      foundIn = current
    }
    return view as V? ?: throw IllegalStateException(
        "View ID $id for '${property.name}' not found.")
  }
}
