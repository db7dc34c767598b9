/*
 * The chat's settings pop-up. The chat keeps a field of this type but never opens it, so it has no
 * content.
 */
package com.code.camsky.view.pop;

import android.app.Activity;
import android.widget.PopupWindow;

public class ChatSetPop extends PopupWindow {
    public ChatSetPop(Activity activity) {
        super(activity);
    }
}
