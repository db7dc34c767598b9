/*
 * Connects MeSettingActivity's annotated fields and click handler to views in its layout. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * target. Every clickable view is given a debouncing listener that forwards to onViewClicked, and
 * each such view is kept so unbind can undo it. unbind clears the fields and listeners and may be
 * called only once.
 */
package com.code.camsky.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;
import com.code.camsky.view.NewSettingItem;

public class MeSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private MeSettingActivity target;

  /**
   * Each of these fields holds one clickable view so unbind can later remove its listener.
   */
  private View view2131362301;

  private View view2131362331;

  private View view2131362109;

  private View view2131362490;

  private View view2131362031;

  private View view2131362578;

  private View view2131362437;

  private View view2131361823;

  private View view2131362704;

  public MeSettingActivity_ViewBinding(MeSettingActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public MeSettingActivity_ViewBinding(final MeSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, and the quoted description
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131362301 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one is reset,
    // so a double tap starts only one screen or request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvTitle is looked up only; it has no click handler.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.notification, "field 'notification' and method 'onViewClicked'");
    target.notification = Utils.castView(view, R.id.notification, "field 'notification'", NewSettingItem.class);
    view2131362490 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signOut, "field 'signOut' and method 'onViewClicked'");
    target.signOut = Utils.castView(view, R.id.signOut, "field 'signOut'", TextView.class);
    view2131362704 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteAccount, "field 'deleteAccount' and method 'onViewClicked'");
    target.deleteAccount = Utils.castView(view, R.id.deleteAccount, "field 'deleteAccount'", TextView.class);
    view2131362109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.kefu_id, "field 'kefu_backgroup' and method 'onViewClicked'");
    target.kefu_backgroup = Utils.castView(view, R.id.kefu_id, "field 'kefu_backgroup'", NewSettingItem.class);
    view2131362331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.modifyPassword, "field 'modifyPassword' and method 'onViewClicked'");
    target.modifyPassword = Utils.castView(view, R.id.modifyPassword, "field 'modifyPassword'", NewSettingItem.class);
    view2131362437 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three rows have no field on the activity; only their click listeners are attached and
    // stored.
    view = Utils.findRequiredView(source, R.id.change_language, "method 'onViewClicked'");
    view2131362031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_si, "method 'onViewClicked'");
    view2131362578 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about_id, "method 'onViewClicked'");
    view2131361823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MeSettingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.ivBack = null;
    target.tvTitle = null;
    target.notification = null;
    target.signOut = null;
    target.deleteAccount = null;
    target.kefu_backgroup = null;
    target.modifyPassword = null;

    // Removing each listener stops the views from keeping a path back to the activity.
    view2131362301.setOnClickListener(null);
    view2131362301 = null;
    view2131362490.setOnClickListener(null);
    view2131362490 = null;
    view2131362704.setOnClickListener(null);
    view2131362704 = null;
    view2131362109.setOnClickListener(null);
    view2131362109 = null;
    view2131362331.setOnClickListener(null);
    view2131362331 = null;
    view2131362437.setOnClickListener(null);
    view2131362437 = null;
    view2131362031.setOnClickListener(null);
    view2131362031 = null;
    view2131362578.setOnClickListener(null);
    view2131362578 = null;
    view2131361823.setOnClickListener(null);
    view2131361823 = null;
  }
}
