/*
 * Builds the language picker from two arrays matched by index. onCreate marks the row whose tag
 * equals the stored language and hooks every row to choose. choose saves the tag on the device,
 * sends it to the server and closes the screen. The back button closes the screen without changing
 * anything.
 */
package com.code.camsky.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.utils.ImmersionUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.camsky.view.MultiLanguageItem;
import com.code.library.utils.AppManager;
import com.code.library.utils.SPUserUtils;

/**
 * Lists the languages the app supports, one MultiLanguageItem row each, the current one checked; a
 * tap stores the choice and tells the server (updateUserLanguageType), then closes the screen.
 */
public class LanguageChooseActivity extends MvpActivity {
    public static final String TAG = "LanguageChooseActivity";
    /** The language tags SupportLanguageUtils knows, and their rows. */
    private static final String[] LANGUAGE_CODES = {"en", "zh-cn", "zh-tw", "zh-hk", "ar"};
    /**
     * This must have the same length and order as LANGUAGE_CODES. The loop runs over
     * LANGUAGE_CODES.length, so a shorter array throws ArrayIndexOutOfBoundsException, and a
     * shifted entry checks and sets the wrong row.
     */
    private static final int[] LANGUAGE_ROWS = {R.id.lang_en, R.id.lang_zh_cn, R.id.lang_zh_tw, R.id.lang_zh_hk, R.id.lang_ar};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_choose);
        ImmersionUtils.immersive(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_language);
        findViewById(R.id.iv_back).setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(this));

        String current = SPUserUtils.getInstance().getLanguage();
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            String code = LANGUAGE_CODES[i];
            MultiLanguageItem row = findViewById(LANGUAGE_ROWS[i]);
            // The match is exact and case-sensitive. A stored value that is not in the list, or is
            // null, leaves every row unchecked.
            row.setChecked(code.equals(current));
            // Each pass declares a new local code, so every listener keeps its own tag.
            row.setOnClickListener(v -> choose(code));
        }
    }

    private void choose(String code) {
        // The tag is saved on the device before the server request, and the screen closes right
        // after without waiting for a reply.
        SPUserUtils.getInstance().putLanguage(code);
        TcpRequestHelper.getInstance().updateUserLanguageType(code);
        AppManager.getAppManager().simpleFinishActivity(this);
    }
}
