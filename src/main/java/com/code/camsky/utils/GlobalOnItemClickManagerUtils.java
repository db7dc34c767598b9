/*
 * Connects the emoticon grid of the chat's emotion panel to the chat's input field: a tapped
 * emoticon is inserted at the cursor, the last cell deletes the character (or emoticon) before
 * the cursor.
 */
package com.code.camsky.utils;

import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;

public class GlobalOnItemClickManagerUtils {
    private static final GlobalOnItemClickManagerUtils INSTANCE = new GlobalOnItemClickManagerUtils();
    /** Text of the delete cell at the end of the grid. */
    public static final String DELETE = "\u232B";
    private EditText editText;

    public static GlobalOnItemClickManagerUtils getInstance() {
        return INSTANCE;
    }

    private GlobalOnItemClickManagerUtils() {
    }

    public void attachToEditText(EditText editText) {
        this.editText = editText;
    }

    public void ClearData() {
        editText = null;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return (parent, view, position, id) -> {
            if (editText == null) {
                return;
            }
            String item = String.valueOf(parent.getAdapter().getItem(position));
            if (DELETE.equals(item)) {
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            } else {
                int start = Math.max(editText.getSelectionStart(), 0);
                editText.getText().insert(start, item);
            }
        };
    }
}
