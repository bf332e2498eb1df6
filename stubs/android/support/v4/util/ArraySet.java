// Stand-in for android.support.v4.util.ArraySet (support-compat): a small set kept in an array,
// members reached by index too.
package android.support.v4.util;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class ArraySet<E> extends AbstractSet<E> {
    /**
     * Members keep insertion order here, so indexOf, valueAt and iteration follow it, whereas the
     * support ArraySet orders them by hash code. Its toString gives brackets, where the support
     * class gives braces.
     */
    private final ArrayList<E> mItems;

    public ArraySet() {
        this(0);
    }

    public ArraySet(int capacity) {
        mItems = new ArrayList<>(capacity);
    }

    public ArraySet(ArraySet<E> set) {
        this(0);
        if (set != null) {
            addAll(set);
        }
    }

    public ArraySet(Collection<E> set) {
        this(0);
        if (set != null) {
            addAll(set);
        }
    }

    @Override
    public void clear() {
        mItems.clear();
    }

    public void ensureCapacity(int minimumCapacity) {
        mItems.ensureCapacity(minimumCapacity);
    }

    @Override
    public boolean contains(Object key) {
        return mItems.contains(key);
    }

    public int indexOf(Object key) {
        return mItems.indexOf(key);
    }

    public E valueAt(int index) {
        return mItems.get(index);
    }

    @Override
    public boolean add(E value) {
        if (mItems.contains(value)) {
            return false;
        }
        return mItems.add(value);
    }

    public void addAll(ArraySet<? extends E> array) {
        for (int i = 0; i < array.size(); i++) {
            add(array.valueAt(i));
        }
    }

    @Override
    public boolean remove(Object object) {
        return mItems.remove(object);
    }

    public E removeAt(int index) {
        return mItems.remove(index);
    }

    public boolean removeAll(ArraySet<? extends E> array) {
        boolean changed = false;
        for (int i = 0; i < array.size(); i++) {
            changed |= remove(array.valueAt(i));
        }
        return changed;
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public Iterator<E> iterator() {
        return mItems.iterator();
    }
}
