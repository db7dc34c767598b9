/*
 * Small pop-up above a long-pressed message: Copy (only for text) and Delete. It shows itself when
 * its listener is set; each choice closes it.
 */
package com.code.camsky.view.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.code.camsky.R;

public class ChatMessageClick extends PopupWindow {
    private final Activity activity;

    public ChatMessageClick(Activity activity) {
        super(activity);
        this.activity = activity;
        setContentView(activity.getLayoutInflater().inflate(R.layout.pop_chat_message, null));
        // Wrap-content sizing lets the window shrink when Copy is hidden.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setChatMessagePopListener(View anchor, boolean canCopy, ChatMessagePopListener listener) {
        View root = getContentView();
        View copy = root.findViewById(R.id.tv_copy);
        // GONE rather than INVISIBLE, so a non-text message shows Delete alone with no empty slot.
        copy.setVisibility(canCopy ? View.VISIBLE : View.GONE);
        copy.setOnClickListener(v -> {
            dismiss();
            listener.copy();
        });
        root.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            dismiss();
            listener.delete();
        });
        if (!activity.isFinishing()) {
            // The content is measured by hand because it has no measured height before its first
            // show. That height is needed to place the window above the anchor.
            root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown puts the window's top at the anchor's bottom. Shifting it up by the
            // anchor's height plus the pop-up's height puts its bottom at the anchor's top.
            // Example: an anchor of 120 px and a pop-up of 80 px give a yoff of -200.
            showAsDropDown(anchor, 0, -anchor.getHeight() - root.getMeasuredHeight());
        }
    }

    public interface ChatMessagePopListener {
        void delete();

        void copy();
    }
}
