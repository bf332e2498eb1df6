/*
 * Adds a lookup of the item id at a whole-list position to vlayout's DelegateAdapter.
 */
package com.evbetor.app.ui.bookstore;

import android.util.Pair;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public class VirtualStoreAdapter extends DelegateAdapter {
    public VirtualStoreAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        super(layoutManager, hasConsistItemType);
    }

    public long getItemIdAt(int position) {
        Pair<AdapterDataObserver, Adapter> p = findAdapterByPosition(position);
        // Returns -1 when no sub-adapter covers the position; otherwise the position is converted
        // to an offset inside that sub-adapter.
        if (p == null) return -1;
        int i = findOffsetPosition(position);
        return p.second.getItemId(i);
    }
}
