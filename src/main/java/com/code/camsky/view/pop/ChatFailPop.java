/*
 * Bottom pop-up for a message that failed to send: Resend, Delete or Cancel. It shows itself as
 * soon as its listener is set; each choice closes it.
 */
package com.code.camsky.view.pop;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.code.camsky.R;

/**
 * The content view is inflated once in the constructor, and setChatFailPopListener wires that same
 * view before showing it.
 */
public class ChatFailPop extends PopupWindow {
    private final Activity activity;

    public ChatFailPop(Activity activity) {
        super(activity);
        this.activity = activity;
        // The layout is inflated with a null parent, so its root params are ignored and the width
        // and height set below decide the size.
        setContentView(activity.getLayoutInflater().inflate(R.layout.pop_chat_fail, null));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setChatFailPopListener(ChatFailPopListener listener) {
        View root = getContentView();
        root.findViewById(R.id.tv_resend).setOnClickListener(v -> {
            // dismiss runs before the callback, so the sheet is already gone when the listener
            // reacts.
            dismiss();
            listener.retransmission();
        });
        root.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            dismiss();
            listener.deletePosition();
        });
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The click listeners are wired in every case, but the window is shown only while the
        // activity is not finishing.
        if (!activity.isFinishing()) {
            // With BOTTOM gravity and zero offsets on the decor view, the full-width sheet sits on
            // the screen's bottom edge.
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public interface ChatFailPopListener {
        void retransmission();

        void deletePosition();
    }
}
