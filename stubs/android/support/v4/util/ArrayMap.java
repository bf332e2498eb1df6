// Stand-in for android.support.v4.util.ArrayMap (support-compat): SimpleArrayMap with the
// java.util.Map interface; its key, value and entry views write through to the map.
package android.support.v4.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {
    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap map) {
        super(map);
    }

    public boolean containsAll(Collection<?> collection) {
        for (Object o : collection) {
            if (!containsKey(o)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        ensureCapacity(mSize + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public boolean removeAll(Collection<?> collection) {
        int oldSize = mSize;
        for (Object o : collection) {
            remove(o);
        }
        return oldSize != mSize;
    }

    public boolean retainAll(Collection<?> collection) {
        int oldSize = mSize;
        for (int i = mSize - 1; i >= 0; i--) {
            if (!collection.contains(keyAt(i))) {
                removeAt(i);
            }
        }
        return oldSize != mSize;
    }

    private abstract class IndexIterator<T> implements Iterator<T> {
        int mIndex;
        boolean mCanRemove;

        @Override
        public boolean hasNext() {
            return mIndex < mSize;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            T result = at(mIndex);
            mIndex++;
            mCanRemove = true;
            return result;
        }

        abstract T at(int index);

        @Override
        public void remove() {
            if (!mCanRemove) {
                throw new IllegalStateException();
            }
            mIndex--;
            removeAt(mIndex);
            mCanRemove = false;
        }
    }

    private final class Entry implements Map.Entry<K, V> {
        private final K mKey;

        Entry(K key) {
            mKey = key;
        }

        @Override
        public K getKey() {
            return mKey;
        }

        @Override
        public V getValue() {
            return get(mKey);
        }

        @Override
        public V setValue(V value) {
            int index = indexOfKey(mKey);
            if (index < 0) {
                throw new IllegalStateException("entry removed");
            }
            return setValueAt(index, value);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            Object v = getValue();
            return (mKey == null ? e.getKey() == null : mKey.equals(e.getKey()))
                    && (v == null ? e.getValue() == null : v.equals(e.getValue()));
        }

        @Override
        public int hashCode() {
            Object v = getValue();
            return (mKey == null ? 0 : mKey.hashCode()) ^ (v == null ? 0 : v.hashCode());
        }

        @Override
        public String toString() {
            return mKey + "=" + getValue();
        }
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new IndexIterator<Map.Entry<K, V>>() {
                    @Override
                    Map.Entry<K, V> at(int index) {
                        // Each step yields a new Entry tied to its key, so entries kept past the
                        // next step still read their own key; the support library's iterator
                        // returns itself as the entry, which moves on with each call to next.
                        return new Entry(keyAt(index));
                    }
                };
            }

            @Override
            public int size() {
                return mSize;
            }
        };
    }

    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new IndexIterator<K>() {
                    @Override
                    K at(int index) {
                        return keyAt(index);
                    }
                };
            }

            @Override
            public boolean contains(Object o) {
                return containsKey(o);
            }

            @Override
            public boolean remove(Object o) {
                int index = indexOfKey(o);
                if (index >= 0) {
                    removeAt(index);
                    return true;
                }
                return false;
            }

            @Override
            public int size() {
                return mSize;
            }
        };
    }

    @Override
    public Collection<V> values() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new IndexIterator<V>() {
                    @Override
                    V at(int index) {
                        return valueAt(index);
                    }
                };
            }

            @Override
            public int size() {
                return mSize;
            }
        };
    }
}
