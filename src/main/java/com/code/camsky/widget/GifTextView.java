/*
 * The TextView of chat message text. Emoticons are Unicode characters, so plain text drawing shows
 * them; the class exists so chat rows and the long-press copy can name the message text view.
 */
package com.code.camsky.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GifTextView extends AppCompatTextView {
    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
