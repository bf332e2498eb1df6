// Stand-in for android.support.v7.util.DiffUtil (recyclerview-v7): finds the longest run of items
// the two lists share (by areItemsTheSame) and tells the removals, insertions and content changes
// that turn the old list into the new one (moves come as a removal and an insertion).
package android.support.v7.util;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DiffUtil {
    private DiffUtil() {
    }

    public abstract static class Callback {
        public abstract int getOldListSize();

        public abstract int getNewListSize();

        public abstract boolean areItemsTheSame(int oldItemPosition, int newItemPosition);

        public abstract boolean areContentsTheSame(int oldItemPosition, int newItemPosition);

        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            return null;
        }
    }

    public static DiffResult calculateDiff(Callback cb) {
        return calculateDiff(cb, true);
    }

    /**
     * detectMoves is ignored, so no onMoved is ever dispatched and a moved item comes out as a
     * removal and an insertion, unlike the library.
     */
    public static DiffResult calculateDiff(Callback cb, boolean detectMoves) {
        int n = cb.getOldListSize();
        int m = cb.getNewListSize();
        // The full (n+1) by (m+1) table makes time and memory grow with n times m, where the
        // library's Myers diff grows with the edit count.
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = cb.areItemsTheSame(i, j) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        List<int[]> matches = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < n && j < m) {
            if (cb.areItemsTheSame(i, j) && lcs[i][j] == lcs[i + 1][j + 1] + 1) {
                // contents are compared now, as the library does, since callers may change the
                // old list before dispatching
                matches.add(new int[] {i, j, cb.areContentsTheSame(i, j) ? 1 : 0});
                i++;
                j++;
            } else if (lcs[i + 1][j] >= lcs[i][j + 1]) {
                i++;
            } else {
                j++;
            }
        }
        return new DiffResult(cb, matches, n, m);
    }

    public static class DiffResult {
        private final Callback mCallback;
        private final List<int[]> mMatches;
        private final int mOldSize;
        private final int mNewSize;

        DiffResult(Callback callback, List<int[]> matches, int oldSize, int newSize) {
            mCallback = callback;
            mMatches = matches;
            mOldSize = oldSize;
            mNewSize = newSize;
        }

        public void dispatchUpdatesTo(RecyclerView.Adapter adapter) {
            dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
        }

        public void dispatchUpdatesTo(ListUpdateCallback updateCallback) {
            int posOld = mOldSize;
            int posNew = mNewSize;
            for (int k = mMatches.size() - 1; k >= -1; k--) {
                int o = k >= 0 ? mMatches.get(k)[0] : -1;
                int n = k >= 0 ? mMatches.get(k)[1] : -1;
                int removed = posOld - o - 1;
                int inserted = posNew - n - 1;
                if (removed > 0) {
                    updateCallback.onRemoved(o + 1, removed);
                }
                if (inserted > 0) {
                    updateCallback.onInserted(o + 1, inserted);
                }
                if (k >= 0 && mMatches.get(k)[2] == 0) {
                    updateCallback.onChanged(o, 1, mCallback.getChangePayload(o, n));
                }
                posOld = o;
                posNew = n;
            }
        }

        /**
         * A moved item gives -1 here, since moves are never matched; the library returns its new
         * position.
         */
        public int convertOldPositionToNew(int oldListPosition) {
            for (int[] match : mMatches) {
                if (match[0] == oldListPosition) {
                    return match[1];
                }
            }
            return -1;
        }

        public int convertNewPositionToOld(int newListPosition) {
            for (int[] match : mMatches) {
                if (match[1] == newListPosition) {
                    return match[0];
                }
            }
            return -1;
        }
    }
}
