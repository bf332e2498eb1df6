// Stand-in for android.support.v7.util.ListUpdateCallback (recyclerview-v7).
package android.support.v7.util;

public interface ListUpdateCallback {
    void onInserted(int position, int count);

    void onRemoved(int position, int count);

    void onMoved(int fromPosition, int toPosition);

    void onChanged(int position, int count, Object payload);
}
