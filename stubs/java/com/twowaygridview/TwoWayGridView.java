// Stand-in for com.twowaygridview.TwoWayGridView, a grid that scrolls either way: here the
// platform GridView (usable in XML), which hands item taps to a b_2.c listener.
package com.twowaygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

public class TwoWayGridView extends GridView implements b_2<ListAdapter> {
    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(final b_2.c listener) {
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.a(TwoWayGridView.this, view, position, id);
            }
        });
    }
}
