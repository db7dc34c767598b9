package com.code.camsky.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.code.camsky.R;

import java.io.File;

/** Shows user names and avatars the same way on every screen. */
public class UserNameUtils {
    private static UserNameUtils instance;

    public static synchronized UserNameUtils getInstance() {
        if (instance == null) {
            instance = new UserNameUtils();
        }
        return instance;
    }

    /** The name of an account with a special number stands out: bold, in the accent colour. */
    public void setTextColorStyles(TextView textView) {
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.color_best_num));
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
    }

    /**
     * Shows the avatar: a local file or a web address is loaded; an empty value or a bare number
     * (the default-avatar index the server gives) shows the default picture for the gender
     * (2 = female).
     */
    public void showAvatar(ImageView imageView, String avatar, String name, int gender, Context context) {
        int placeholder = gender == 2 ? R.drawable.default_avatar_female : R.drawable.default_avatar_male;
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(avatar) || TextUtils.isDigitsOnly(avatar)) {
            imageView.setImageResource(placeholder);
            return;
        }
        Object source = avatar.startsWith("/") ? new File(avatar) : avatar;
        Glide.with(context).load(source).placeholder(placeholder).error(placeholder).circleCrop().into(imageView);
    }
}
