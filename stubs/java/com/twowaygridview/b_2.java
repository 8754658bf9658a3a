// Stand-in for the two-way grid library's adapter-view type (com.twowaygridview), which
// TwoWayGridView is; c is its item-click listener, told a(parent, view, position, id).
package com.twowaygridview;

import android.view.View;
import android.widget.Adapter;

public interface b_2<T extends Adapter> {
    interface c {
        void a(b_2<?> parent, View view, int position, long id);
    }
}
