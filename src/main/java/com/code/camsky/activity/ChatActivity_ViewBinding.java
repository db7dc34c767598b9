/*
 * Connects ChatActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * target. The four input-bar buttons get a debouncing listener that forwards to onViewClicked,
 * and each is kept so unbind can undo it. unbind clears the fields and listeners and may be called
 * only once.
 */
package com.code.camsky.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;
import com.code.camsky.widget.NoScrollViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private ChatActivity target;

  /**
   * Each of these fields holds one clickable view so unbind can later remove its listener.
   */
  private View viewIvVideo;

  private View viewIvVoice;

  private View viewIvCamera;

  private View viewIvPhoto;

  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", NoScrollViewPager.class);
    target.mBottomFunction = Utils.findRequiredViewAsType(source, R.id.bottom_function, "field 'mBottomFunction'", LinearLayout.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tvSend, "field 'tvSend'", ImageView.class);
    target.mReplyIndex = Utils.findRequiredView(source, R.id.reply_index, "field 'mReplyIndex'");
    target.RefreshView = Utils.findRequiredViewAsType(source, R.id.RefreshView, "field 'RefreshView'", SmartRefreshLayout.class);
    target.mychatList = Utils.findRequiredViewAsType(source, R.id.my_chat_list, "field 'mychatList'", RecyclerView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.editText = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'editText'", EditText.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.rlHead, "field 'rlHead'", RelativeLayout.class);
    // findRequiredView throws if the id is missing from the layout, and the quoted description
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ivVideo, "field 'ivVideo' and method 'onViewClicked'");
    target.ivVideo = Utils.castView(view, R.id.ivVideo, "field 'ivVideo'", ImageView.class);
    viewIvVideo = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is reset,
    // so a double tap starts only one call or picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivVoice, "field 'ivVoice' and method 'onViewClicked'");
    target.ivVoice = Utils.castView(view, R.id.ivVoice, "field 'ivVoice'", ImageView.class);
    viewIvVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVipLabel = Utils.findRequiredViewAsType(source, R.id.tvVipLabel, "field 'tvVipLabel'", ImageView.class);
    target.giftButton = Utils.findRequiredViewAsType(source, R.id.giftButton, "field 'giftButton'", ImageView.class);
    target.emotionLayout = Utils.findRequiredViewAsType(source, R.id.emotion_layout, "field 'emotionLayout'", RelativeLayout.class);
    target.llreChat = Utils.findRequiredViewAsType(source, R.id.llreChat, "field 'llreChat'", LinearLayout.class);
    target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tvNickName, "field 'tvNickName'", TextView.class);
    target.free_num_tv = Utils.findRequiredViewAsType(source, R.id.free_num_tv, "field 'free_num_tv'", TextView.class);
    // The back arrow's click is set by the activity itself.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.llInfo = Utils.findRequiredViewAsType(source, R.id.llInfo, "field 'llInfo'", LinearLayout.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.moreLl = Utils.findRequiredViewAsType(source, R.id.more_ll, "field 'moreLl'", LinearLayout.class);
    target.vpItem = Utils.findRequiredViewAsType(source, R.id.vp_item, "field 'vpItem'", ViewPager.class);
    target.moreList = Utils.findRequiredViewAsType(source, R.id.more_list, "field 'moreList'", RecyclerView.class);
    // The camera and picture buttons have a click handler but no field.
    view = Utils.findRequiredView(source, R.id.ivCamera, "method 'onViewClicked'");
    viewIvCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPhoto, "method 'onViewClicked'");
    viewIvPhoto = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    // Clearing the fields drops the activity's references to its views.
    target.viewpager = null;
    target.mBottomFunction = null;
    target.tvSend = null;
    target.mReplyIndex = null;
    target.RefreshView = null;
    target.mychatList = null;
    target.llContent = null;
    target.editText = null;
    target.rlHead = null;
    target.ivVideo = null;
    target.ivVoice = null;
    target.tvVipLabel = null;
    target.giftButton = null;
    target.emotionLayout = null;
    target.llreChat = null;
    target.tvNickName = null;
    target.free_num_tv = null;
    target.ivBack = null;
    target.ivRight = null;
    target.llInfo = null;
    target.ivHead = null;
    target.moreLl = null;
    target.vpItem = null;
    target.moreList = null;
    // Removing each listener stops the views from keeping a path back to the activity.
    viewIvVideo.setOnClickListener(null);
    viewIvVideo = null;
    viewIvVoice.setOnClickListener(null);
    viewIvVoice = null;
    viewIvCamera.setOnClickListener(null);
    viewIvCamera = null;
    viewIvPhoto.setOnClickListener(null);
    viewIvPhoto = null;
  }
}
