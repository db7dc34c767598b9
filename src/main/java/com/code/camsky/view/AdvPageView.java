/*
 * Shows a looping carousel of four promotion cards in a ViewPager, with a row of dot indicators,
 * and moves it forward on a timer. The adapter exposes six pages. Page 0 repeats the last card and
 * page 5 repeats the first, so swiping past either end lands on a copy. onPageSelected maps a copy
 * to the real page it stands for, and once scrolling settles, onPageScrollStateChanged jumps to
 * that real page without animation. A Handler runnable started in onAttachedToWindow steps the
 * pager forward every 3000 ms until onDetachedFromWindow removes it.
 */
package com.code.camsky.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.code.camsky.R;

public class AdvPageView extends LinearLayout implements ViewPager.OnPageChangeListener,View.OnClickListener {
    private ViewPager vp;
    private TextView price_tv;
    private LinearLayout positionLL;
    private Context mContext;
    private Handler handler;
    /**
     * Number of real cards. The adapter arrays and the dot row are sized from it, and the pager
     * holds imageSize + 2 pages to make room for the two edge copies.
     */
    private int imageSize = 4;
    private int prePosition = 1;
    /**
     * Guards onAttachedToWindow so that attaching the view again does not start a second timer
     * chain; onDetachedFromWindow clears it with the timer.
     */
    private boolean isRunning = false;
    private Runnable myRunnable;
    private int position;
    /**
     * Real page the selected page stands for: raw 0 maps to imageSize, raw imageSize + 1 maps to
     * 1, and every other page maps to itself.
     */
    private int modifyPosition;
    public static int DEFAULT = 0;
    public static int DIALOG = 1;
    public static int BUY = 1;
    public static int CLOSE = 2;
    private int status = DEFAULT;
    private ApvOnClickListener apvOnClickListener;

    public AdvPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_adv_page, this);
        initView();
    }

    private void initView() {
        vp = findViewById(R.id.vp);
        positionLL = findViewById(R.id.position_ll);
        price_tv = findViewById(R.id.price_tv);
        setData();

    }
    /**
     * Builds a fresh adapter from the current status, so setStatus changes the backgrounds only
     * once this runs again. Starting at page 1 puts the first real card on screen, with the copy
     * of the last card ready to its left.
     */
    public void setData()
    {
        vp.setAdapter(new MyAdapter(status));
        // 默认设置到第二项
        vp.setCurrentItem(1);
        initPoints();
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        vp.addOnPageChangeListener(this);
        if (handler == null) {
            // Created here so it binds to the looper of the thread that attaches the view.
            handler = new Handler();
        }
        if (myRunnable == null) {
            myRunnable = new Runnable() {
                @Override
                public void run() {
                    // From the trailing copy the timer goes back to page 0; otherwise it steps
                    // forward one page. The runnable reposts itself, so it keeps firing every
                    // 3000 ms while the view is attached.
                    if (vp.getCurrentItem() == imageSize + 1) {
                        vp.setCurrentItem(0);
                    } else {
                        vp.setCurrentItem(vp.getCurrentItem() + 1);
                    }
                    handler.postDelayed(this, 3000);
                }
            };
        }
        if (!isRunning) {
            isRunning = true;
            handler.postDelayed(myRunnable, 3000);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        vp.removeOnPageChangeListener(this);
        handler.removeCallbacks(myRunnable);
        isRunning = false;
    }

    /**
     * One LayoutParams instance shared by every dot: 20 by 20 pixels, with the 20-pixel margins
     * set on it in initPoints.
     */
    LinearLayout.LayoutParams circleLayoutParams = new LinearLayout.LayoutParams(20, 20);

    /**
     * 初始化点
     */
    private void initPoints() {
        positionLL.removeAllViews();
        for (int i = 0; i < imageSize; i++) {
            View circle = new View(mContext);
            circleLayoutParams.setMargins(20, 20, 20, 20);
            circle.setLayoutParams(circleLayoutParams);
            circle.setBackgroundResource(R.drawable.start_select_plus);
            positionLL.addView(circle);
        }
        // Marks the first dot to match the starting page 1. This requires imageSize to be at least
        // 1.
        positionLL.getChildAt(0).setSelected(true);
    }

    /**
     * Takes a raw pager position and selects dot position - 1. On a copy page nothing is selected:
     * position 0 gives index -1, and position 5 gives index 4, past the last dot. The idle jump to
     * the real page then calls this again with a matching position.
     */
    public void changeTab(int position) {

        int childCount = positionLL.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = positionLL.getChildAt(i);

            if (i == position - 1) {
                child.setLayoutParams(circleLayoutParams);
                child.setSelected(true);
            } else {
                child.setLayoutParams(circleLayoutParams);
                child.setSelected(false);
            }

        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        modifyPosition=position;
        // Example: with imageSize 4, selecting page 5 gives modifyPosition 1, and selecting page 0
        // gives modifyPosition 4.
        if (position == imageSize + 1) {
            modifyPosition = 1;
        } else if (position == 0) {
            modifyPosition = imageSize;
        }
        if (prePosition != modifyPosition) {
            prePosition = modifyPosition;
        }
        changeTab(position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // The jump happens only when the pager has settled on a copy page. For example, idle
            // on page 5 moves to page 1 without animation, which fires onPageSelected again and
            // updates the dots.
            if (position == 0 || position == imageSize + 1) {
                vp.setCurrentItem(modifyPosition, false);
            }
        }

    }

    @Override
    public void onClick(View view) {
        // The clicked view's tag must hold an Integer page index; a missing or differently typed
        // tag fails the cast.
        int position= (int)view.getTag();
        vp.setCurrentItem(position);
    }
    public void setApvOnClickListener(ApvOnClickListener apvOnClickListener)
    {
        this.apvOnClickListener=apvOnClickListener;
    }
    public interface ApvOnClickListener{
        public void onClick(int status);
    }

    private class MyAdapter extends PagerAdapter {
        /**
         * Sized by imageSize but filled with exactly four entries below, so imageSize must stay 4
         * unless these are extended.
         */
        int []images=new int[imageSize];
        String[] titles=new String[imageSize];
        String[] messages=new String[imageSize];
        int []bg=new int[imageSize];
        public MyAdapter(int status) {
            images[0]=R.mipmap.halo_plus_start_coin;
            images[1]=R.mipmap.halo_plus_msg;
            images[2]=R.mipmap.halo_plus_ads;
            images[3]=R.mipmap.vip_04_ic;
            titles[0]=mContext.getResources().getString(R.string.halo_plus_coin_title);
            titles[1]=mContext.getResources().getString(R.string.halo_plus_chat_title);
            titles[2]=mContext.getResources().getString(R.string.halo_plus_ads_title);
            titles[3]=mContext.getResources().getString(R.string.halo_plus_unlock_title);
            messages[0]=mContext.getResources().getString(R.string.halo_plus_coin_msg);
            messages[1]=mContext.getResources().getString(R.string.halo_plus_chat_msg);
            messages[2]=mContext.getResources().getString(R.string.halo_plus_ads_msg);
            messages[3]=mContext.getResources().getString(R.string.halo_plus_unlock_msg);
            // DEFAULT picks the plain backgrounds; any other status, including DIALOG, picks the
            // dialog backgrounds.
            if(status==DEFAULT)
            {
                bg[0]=R.mipmap.bg_vip_color_one;
                bg[1]=R.mipmap.bg_vip_color_two;
                bg[2]=R.mipmap.bg_vip_color_three;
                bg[3]=R.mipmap.bg_vip_color_four;
            }else{
                bg[0]=R.mipmap.top_vip_bg_dialog_one;
                bg[1]=R.mipmap.top_vip_bg_dialog_two;
                bg[2]=R.mipmap.top_vip_bg_dialog_three;
                bg[3]=R.mipmap.top_vip_bg_dialog_four;
            }

        }

        @Override
        public int getCount() {
            // Four real cards plus one copy at each end, which makes six pages.
            return imageSize + 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_adv_page, container, false);

            ImageView itemImg = view.findViewById(R.id.item_img);
            TextView title = view.findViewById(R.id.plus_title_text);
            TextView msg = view.findViewById(R.id.plus_msg_text);
            LinearLayout mainItem = view.findViewById(R.id.main_item);
            // Maps pager position to card: 0 shows the last card, images.length + 1 shows the
            // first, and positions 1 to 4 show cards 0 to 3.
            if (position == 0) {
                itemImg.setImageResource(images[images.length - 1]);
                title.setText(titles[titles.length - 1]);
                msg.setText(messages[messages.length - 1]);
                mainItem.setBackgroundResource(bg[bg.length - 1]);
            } else if (position == images.length + 1) {
                itemImg.setImageResource(images[0]);
                title.setText(titles[0]);
                msg.setText(messages[0]);
                mainItem.setBackgroundResource(bg[0]);
            } else {
                itemImg.setImageResource(images[position - 1]);
                title.setText(titles[position - 1]);
                msg.setText(messages[position - 1]);
                mainItem.setBackgroundResource(bg[position - 1]);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the page view itself, so removing it from the container releases the
            // page.
            container.removeView((View) object);
        }
    }
}
