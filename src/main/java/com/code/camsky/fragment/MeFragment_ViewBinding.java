/*
 * Connects MeFragment to its inflated layout. The constructor looks up each required view, stores
 * the views the fragment keeps into its fields, and gives every clickable view a listener that
 * forwards to MeFragment.onClick. Clickable views are also kept in this class's own view fields so
 * unbind can detach their listeners. unbind clears the fragment's fields and then the listeners,
 * and it may run only once.
 */
package com.code.camsky.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind, which sets it to null; a null target marks the bindings
   * as already cleared.
   */
  private MeFragment target;

  /**
   * Each view field keeps one clickable view only so unbind can remove its listener. Four of them
   * have no matching field in MeFragment.
   */
  private View view7f0a02fb;

  private View view7f0a02a7;

  private View view7f0a0092;

  private View view7f0a0093;

  private View view7f0a04b8;

  private View view7f0a02a8;

  private View view7f0a030c;

  private View view7f0a02a3;

  @UiThread
  public MeFragment_ViewBinding(final MeFragment target, View source) {
    this.target = target;

    View view;
    target.nsvRoot = Utils.findRequiredViewAsType(source, R.id.nsv_root, "field 'nsvRoot'", NestedScrollView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.base_nick_name, "field 'mNickName'", TextView.class);
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.base_avatar, "field 'mAvatar'", ImageView.class);
    // The view is looked up once and then cast, because the same view serves both as the plusLL
    // field and as a click source.
    view = Utils.findRequiredView(source, R.id.plus_ll, "field 'plusLL' and method 'onClick'");
    target.plusLL = Utils.castView(view, R.id.plus_ll, "field 'plusLL'", LinearLayout.class);
    view7f0a02fb = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is
    // handled. It passes the clicked view on, so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.plus_title = Utils.findRequiredViewAsType(source, R.id.plus_title, "field 'plus_title'", TextView.class);
    target.my_coin_text = Utils.findRequiredViewAsType(source, R.id.my_coin_text, "field 'my_coin_text'", TextView.class);
    target.plus_show_iv = Utils.findRequiredViewAsType(source, R.id.plus_show_iv, "field 'plus_show_iv'", ImageView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tvId, "field 'tvId'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wallet_ll, "field 'wallet' and method 'onClick'");
    target.wallet = Utils.castView(view, R.id.wallet_ll, "field 'wallet'", LinearLayout.class);
    view7f0a04b8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_edit, "field 'avatar_edit' and method 'onClick'");
    target.avatar_edit = Utils.castView(view, R.id.avatar_edit, "field 'avatar_edit'", ImageView.class);
    view7f0a0092 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_edit_host, "field 'avatar_edit_host' and method 'onClick'");
    target.avatar_edit_host = Utils.castView(view, R.id.avatar_edit_host, "field 'avatar_edit_host'", TextView.class);
    view7f0a0093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These four views only carry the click handler and are not stored in MeFragment.
    view = Utils.findRequiredView(source, R.id.privacy_btn, "method 'onClick'");
    view7f0a030c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_billing, "method 'onClick'");
    view7f0a02a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_story_ll, "method 'onClick'");
    view7f0a02a8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_photo_ll, "method 'onClick'");
    view7f0a02a7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared first, so a second call fails at the null check instead of
    // touching views that were already released.
    MeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nsvRoot = null;
    target.mNickName = null;
    target.mAvatar = null;
    target.plusLL = null;
    target.plus_title = null;
    target.my_coin_text = null;
    target.plus_show_iv = null;
    target.tvId = null;
    target.wallet = null;
    target.avatar_edit = null;
    target.avatar_edit_host = null;

    // Removing the listeners drops the anonymous listeners' reference to the fragment. Each view
    // field is then nulled as well.
    view7f0a02fb.setOnClickListener(null);
    view7f0a02fb = null;
    view7f0a04b8.setOnClickListener(null);
    view7f0a04b8 = null;
    view7f0a0092.setOnClickListener(null);
    view7f0a0092 = null;
    view7f0a0093.setOnClickListener(null);
    view7f0a0093 = null;
    view7f0a030c.setOnClickListener(null);
    view7f0a030c = null;
    view7f0a02a3.setOnClickListener(null);
    view7f0a02a3 = null;
    view7f0a02a8.setOnClickListener(null);
    view7f0a02a8 = null;
    view7f0a02a7.setOnClickListener(null);
    view7f0a02a7 = null;
  }
}
