/*
 * The name to show for a chat peer: the nickname as stored, or an empty text when there is none.
 */
package com.code.library.utils;

import android.content.Context;

public class TextVUtils {

    public static String showNickName(Context context, String nickname, int status) {
        return nickname == null ? "" : nickname;
    }
}
