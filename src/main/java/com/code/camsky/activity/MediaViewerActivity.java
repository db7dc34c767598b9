/*
 * Shows a full-screen, swipeable pager of media items passed in the intent. Each item, with the
 * intent's chkInfo attached, goes into its own MediaViewerFragment along with the chat_type. The
 * page shown first is the item whose fp matches the intent's fp, ignoring case, and a text
 * indicator reads "position/total" as pages change. Back presses are offered to the selected
 * fragment first, then to the fragment back stack, and only then close the screen with a fade.
 */
package com.code.camsky.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.code.camsky.BackHandledInterface;
import com.code.camsky.R;
import com.code.camsky.bean.Info;
import com.code.camsky.bean.ZlFullMeidoInfo;
import com.code.camsky.fragment.BackHandledFragment;
import com.code.camsky.fragment.MediaViewerFragment;
import com.code.camsky.view.ZlChatSeeAdapter;
import com.code.camsky.view.ZlViewpager;
import com.code.library.utils.AppManager;
import com.code.library.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaViewerActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, BackHandledInterface {
    private static final String        TAG                   = "MediaViewerActivity";
    private List<ZlFullMeidoInfo>      mediaLists;
    /**
     * Stays -1 until an item's fp matches; if several match, the last one wins.
     */
    private int                        nowIndex              = -1;
    private TextView                   tvNumIndicator;
    private BackHandledFragment        mBackHandedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are applied before super.onCreate and setContentView so the first layout
        // pass already uses them.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= 19) {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        Intent mIntent = getIntent();
        ZlViewpager viewPager = findViewById(R.id.Zl_Viewpager);
        tvNumIndicator = findViewById(R.id.tvNumIndicator);
        // The list must be present in the intent, since its size is read right away.
        mediaLists = mIntent.getParcelableArrayListExtra("mediaLists");
        String fp = mIntent.getStringExtra("fp");
        Info info = mIntent.getParcelableExtra("chkInfo");
        int chatType = mIntent.getIntExtra("chat_type", 1);
        LogUtil.d(TAG, "fp is: " + fp + " and chat_type is: " + chatType);
        List<Fragment> list = new ArrayList<>();
        for (int i = 0; i < mediaLists.size(); i++) {
            // An exception for one item is printed and that item gets no fragment, while the loop
            // goes on with the rest.
            try {
                ZlFullMeidoInfo zlChatImsgInfo = mediaLists.get(i);
                String itemFp = zlChatImsgInfo.getFp();
                if (fp != null && fp.equalsIgnoreCase(itemFp)) {
                    nowIndex = i;
                    LogUtil.d(TAG, "from send index is: " + nowIndex + " and now itemfp is: " + itemFp + " and type is: " + zlChatImsgInfo.getType());
                }
                MediaViewerFragment mMediaViewerFragment = new MediaViewerFragment();
                Bundle bundle = new Bundle();
                // setInfo changes the list item itself, so every item carries the same Info
                // object.
                zlChatImsgInfo.setInfo(info);
                bundle.putParcelable("data", zlChatImsgInfo);
                bundle.putInt("chat_type", chatType);
                mMediaViewerFragment.setArguments(bundle);
                list.add(mMediaViewerFragment);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        viewPager.setAdapter(new ZlChatSeeAdapter(getSupportFragmentManager(), list));

        viewPager.setCurrentItem(nowIndex);
        // Positions are zero-based: a match at index 2 of 5 items shows "3/5". Without a match
        // the pager stays on its first page, and the indicator reads that page.
        tvNumIndicator.setText((viewPager.getCurrentItem() + 1) + "/" + mediaLists.size());
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {

        tvNumIndicator.setText((index + 1) + "/" + mediaLists.size());
    }


    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {

        // The currently selected fragment registers itself here so back presses can reach it
        // first.
        this.mBackHandedFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // If the fragment does not consume back, an empty back stack closes the activity with a
        // fade; otherwise the top fragment entry is popped.
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
                MediaViewerActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            // Sets the shared AppManager flag on the back key before normal key handling
            // continues.
            AppManager.isPressBack = true;
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

}
