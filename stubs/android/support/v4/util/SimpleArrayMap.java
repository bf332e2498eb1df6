// Stand-in for android.support.v4.util.SimpleArrayMap (support-compat): a small map kept in two
// parallel arrays (keys, values), looked up by hash code then equals, entries reached by index.
package android.support.v4.util;

import java.util.Arrays;
import java.util.Map;

public class SimpleArrayMap<K, V> {
    Object[] mKeys;
    Object[] mValues;
    /**
     * Entries stay in insertion order with unsorted hashes, so indexOfKey scans linearly and
     * keyAt, valueAt and toString follow insertion order. The support SimpleArrayMap keeps hashes
     * sorted and binary-searches them, so the index of an entry can differ between the two.
     */
    int[] mHashes;
    int mSize;

    public SimpleArrayMap() {
        this(0);
    }

    public SimpleArrayMap(int capacity) {
        mKeys = new Object[Math.max(capacity, 4)];
        mValues = new Object[mKeys.length];
        mHashes = new int[mKeys.length];
    }

    public SimpleArrayMap(SimpleArrayMap<K, V> map) {
        this(map == null ? 0 : map.mSize);
        if (map != null) {
            putAll(map);
        }
    }

    public void clear() {
        Arrays.fill(mKeys, 0, mSize, null);
        Arrays.fill(mValues, 0, mSize, null);
        mSize = 0;
    }

    public void ensureCapacity(int minimumCapacity) {
        if (mKeys.length < minimumCapacity) {
            mKeys = Arrays.copyOf(mKeys, minimumCapacity);
            mValues = Arrays.copyOf(mValues, minimumCapacity);
            mHashes = Arrays.copyOf(mHashes, minimumCapacity);
        }
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public int indexOfKey(Object key) {
        int hash = key == null ? 0 : key.hashCode();
        for (int i = 0; i < mSize; i++) {
            if (mHashes[i] == hash && (key == null ? mKeys[i] == null : key.equals(mKeys[i]))) {
                return i;
            }
        }
        return -1;
    }

    int indexOfValue(Object value) {
        for (int i = 0; i < mSize; i++) {
            if (value == null ? mValues[i] == null : value.equals(mValues[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    @SuppressWarnings("unchecked")
    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? (V) mValues[index] : null;
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) mKeys[index];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) mValues[index];
    }

    @SuppressWarnings("unchecked")
    public V setValueAt(int index, V value) {
        V old = (V) mValues[index];
        mValues[index] = value;
        return old;
    }

    public boolean isEmpty() {
        return mSize <= 0;
    }

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if (mSize >= mKeys.length) {
            ensureCapacity(mSize * 2);
        }
        mHashes[mSize] = key == null ? 0 : key.hashCode();
        mKeys[mSize] = key;
        mValues[mSize] = value;
        mSize++;
        return null;
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
        for (int i = 0; i < array.mSize; i++) {
            put(array.keyAt(i), array.valueAt(i));
        }
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    @SuppressWarnings("unchecked")
    public V removeAt(int index) {
        V old = (V) mValues[index];
        int moved = mSize - index - 1;
        System.arraycopy(mKeys, index + 1, mKeys, index, moved);
        System.arraycopy(mValues, index + 1, mValues, index, moved);
        System.arraycopy(mHashes, index + 1, mHashes, index, moved);
        mSize--;
        mKeys[mSize] = null;
        mValues[mSize] = null;
        return old;
    }

    public int size() {
        return mSize;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof SimpleArrayMap) {
            SimpleArrayMap<?, ?> map = (SimpleArrayMap<?, ?>) object;
            if (size() != map.size()) {
                return false;
            }
            for (int i = 0; i < mSize; i++) {
                Object key = keyAt(i);
                Object mine = valueAt(i);
                Object theirs = map.get(key);
                if (mine == null ? theirs != null || !map.containsKey(key) : !mine.equals(theirs)) {
                    return false;
                }
            }
            return true;
        } else if (object instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) object;
            if (size() != map.size()) {
                return false;
            }
            for (int i = 0; i < mSize; i++) {
                Object key = keyAt(i);
                Object mine = valueAt(i);
                Object theirs = map.get(key);
                if (mine == null ? theirs != null || !map.containsKey(key) : !mine.equals(theirs)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        for (int i = 0; i < mSize; i++) {
            Object value = mValues[i];
            result += mHashes[i] ^ (value == null ? 0 : value.hashCode());
        }
        return result;
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "{}";
        }
        StringBuilder buffer = new StringBuilder(mSize * 28);
        buffer.append('{');
        for (int i = 0; i < mSize; i++) {
            if (i > 0) {
                buffer.append(", ");
            }
            Object key = keyAt(i);
            buffer.append(key != this ? key : "(this Map)").append('=');
            Object value = valueAt(i);
            buffer.append(value != this ? value : "(this Map)");
        }
        buffer.append('}');
        return buffer.toString();
    }
}
