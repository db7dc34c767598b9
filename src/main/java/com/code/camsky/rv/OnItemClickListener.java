/*
 * Click callbacks of a list cell: a plain tap by position, and a tap on a voice cell with its file
 * path, storage bucket and the views that show playback.
 */
package com.code.camsky.rv;

import android.view.View;
import android.widget.ImageView;

import com.code.camsky.widget.CustomProgressBarTwo;

public interface OnItemClickListener {
    void onItemClick(View view, int position);

    void onVoiceItemClick(View view, String path, String bucket, ImageView voiceImage,
                          CustomProgressBarTwo openVoiceProgress);
}
