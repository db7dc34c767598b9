/*
 * Binds the seven view fields of NotificationsActivity by id from a root view, and clears them
 * again on unbind. Each lookup uses Butterknife's findRequiredViewAsType, which fails and names
 * the quoted field when the id is missing or the view has another type. The one-argument
 * constructor uses the window's decor view as the root, so it must run after setContentView.
 */
package com.code.camsky.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class NotificationsActivity_ViewBinding implements Unbinder {
    private NotificationsActivity target;

    public NotificationsActivity_ViewBinding(NotificationsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public NotificationsActivity_ViewBinding(NotificationsActivity target, View source) {
        this.target = target;

        target.mSingleMsgNotify = Utils.findRequiredViewAsType(source, R.id.notification_sb, "field 'mSingleMsgNotify'", Switch.class);
        target.mSingleMsgReview = Utils.findRequiredViewAsType(source, R.id.previews_sb, "field 'mSingleMsgReview'", Switch.class);
        target.mSoundNotify = Utils.findRequiredViewAsType(source, R.id.sound_sb, "field 'mSoundNotify'", Switch.class);
        target.mVibrateNotify = Utils.findRequiredViewAsType(source, R.id.vibrate_sb, "field 'mVibrateNotify'", Switch.class);
        target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.settingConnect = Utils.findRequiredViewAsType(source, R.id.msg_notification_sb, "field 'settingConnect'", Switch.class);
    }

    @Override
    public void unbind() {
        NotificationsActivity target = this.target;
        // A second unbind throws, because target is already null. Clearing target before the
        // fields is what makes this check work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views, so the activity must not touch them after unbind.
        target.mSingleMsgNotify = null;
        target.mSingleMsgReview = null;
        target.mSoundNotify = null;
        target.mVibrateNotify = null;
        target.iv_back = null;
        target.tv_title = null;
        target.settingConnect = null;
    }
}
