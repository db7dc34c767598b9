/*
 * Wraps a PopupWindow that is rebuilt on every show. Each call inflates a fresh layout, creates a
 * focusable wrap-content window, wires the single delete view and drops the window just below the
 * anchor. The activity is kept only to inflate the layout and to skip showing while it is
 * finishing.
 */
package com.code.camsky.view.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.code.camsky.R;

/**
 * The small pop-up over a report screenshot with one "Delete" action.
 */
public class GroupDeleteImageClick {

    public interface OnDeleteClickListener {
        void onDelete();
    }

    private final Activity activity;
    /**
     * Holds the window built by the latest call.
     */
    private PopupWindow popupWindow;

    public GroupDeleteImageClick(Activity activity) {
        this.activity = activity;
    }

    /** Shows the pop-up just below anchor; Delete calls the listener and closes it. */
    public void setChatMessagePopListener(View anchor, OnDeleteClickListener listener) {
        if (anchor == null || activity.isFinishing()) {
            return;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_group_delete_image, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A color-0 (transparent) background lets outside touches close the window while the
        // layout's own look shows through.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        TextView deleteTv = content.findViewById(R.id.delete_tv);
        deleteTv.setOnClickListener(v -> {
            popupWindow.dismiss();
            // A null listener is allowed; the tap then only closes the pop-up.
            if (listener != null) {
                listener.onDelete();
            }
        });
        popupWindow.showAsDropDown(anchor);
    }
}
