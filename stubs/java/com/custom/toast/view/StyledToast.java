// Stand-in for com.custom.toast.view.StyledToast, a styled toast: here an Android Toast whose
// warning style is told apart by a "Warning: " prefix.
package com.custom.toast.view;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_WARNING = 1;

    public static Toast makeText(Context context, CharSequence message, int style, int duration) {
        CharSequence text = style == STYLE_WARNING ? "Warning: " + message : message;
        return Toast.makeText(context, text, duration);
    }
}
