// Stand-in for android.support.v7.widget.DefaultItemAnimator (recyclerview-v7): the framework copy's
// item animator under the support name.
package android.support.v7.widget;

public class DefaultItemAnimator extends com.android.internal.widget.DefaultItemAnimator {
}
