/*
 * Opens the full-screen media viewer on the item with the given fp, with the whole media list of
 * the chat to swipe through.
 */
package com.code.camsky.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.code.camsky.activity.MediaViewerActivity;
import com.code.camsky.bean.ZlFullMeidoInfo;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerUtil {

    public static void startShow(ImageView imageView, String fp, Activity activity, int chatType,
                                 List<ZlFullMeidoInfo> mediaLists) {
        Intent intent = new Intent(activity, MediaViewerActivity.class);
        intent.putParcelableArrayListExtra("mediaLists", new ArrayList<>(mediaLists));
        intent.putExtra("fp", fp);
        intent.putExtra("chat_type", chatType);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
