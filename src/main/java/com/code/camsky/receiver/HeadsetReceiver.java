/*
 * Follows ACTION_HEADSET_PLUG while the chat is open: the "state" extra (1 plugged, 0 unplugged)
 * tells MediaManager whether a headset takes the sound; unplugging also moves playback back to
 * the speaker.
 */
package com.code.camsky.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.code.camsky.utils.MediaManager;

public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            return;
        }
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        MediaManager.getInstance().setHeadsetOpen(plugged);
        if (!plugged) {
            MediaManager.getInstance().changeToSpeaker();
        }
    }
}
