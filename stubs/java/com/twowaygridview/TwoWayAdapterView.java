// Stand-in for the two-way grid library's adapter-view type (com.twowaygridview), which
// TwoWayGridView is; OnItemClickListener is told each item tap.
package com.twowaygridview;

import android.view.View;
import android.widget.Adapter;

public interface TwoWayAdapterView<T extends Adapter> {
    interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id);
    }
}
