package com.code.library.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a font from the app's assets on a TextView, loading each font file once.
 */
public class FontUtils {
    private static final FontUtils instance = new FontUtils();
    private final Map<String, Typeface> fonts = new HashMap<>();

    private FontUtils() {
    }

    public static FontUtils getInstance() {
        return instance;
    }

    /** assetPath is relative to assets/, e.g. "fonts/x.ttf". */
    public void setFont(Context context, TextView textView, String assetPath) {
        Typeface typeface = fonts.get(assetPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
            fonts.put(assetPath, typeface);
        }
        textView.setTypeface(typeface);
    }
}
