package com.code.camsky.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.code.camsky.R;
import com.code.camsky.base.MvpActivity;
import com.code.camsky.utils.ImmersionUtils;
import com.code.camsky.utils.TcpRequestHelper;
import com.code.library.utils.AppManager;
import com.code.library.utils.SPUserUtils;
import com.code.library.utils.SupportLanguageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the languages the app supports; a tap stores the choice and tells the server
 * (updateUserLanguageType), then closes the screen.
 */
public class LanguageChooseActivity extends MvpActivity {
    public static final String TAG = "LanguageChooseActivity";
    /** The language tags SupportLanguageUtils knows. */
    private static final String[] LANGUAGE_CODES = {"en", "zh-cn", "zh-tw", "zh-hk", "ar"};

    private final List<String> codes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_choose);
        ImmersionUtils.immersive(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_language);
        findViewById(R.id.iv_back).setOnClickListener(v -> AppManager.getAppManager().simpleFinishActivity(this));

        List<String> names = new ArrayList<>();
        for (String code : LANGUAGE_CODES) {
            if (SupportLanguageUtils.isSupportLanguage(code)) {
                Locale locale = SupportLanguageUtils.getSupportLanguage(code);
                codes.add(code);
                names.add(locale.getDisplayName(locale));
            }
        }
        ListView list = findViewById(R.id.language_list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        int current = codes.indexOf(SPUserUtils.getInstance().getLanguage());
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener((parent, view, position, id) -> choose(codes.get(position)));
    }

    private void choose(String code) {
        SPUserUtils.getInstance().putLanguage(code);
        TcpRequestHelper.getInstance().updateUserLanguageType(code);
        AppManager.getAppManager().simpleFinishActivity(this);
    }
}
