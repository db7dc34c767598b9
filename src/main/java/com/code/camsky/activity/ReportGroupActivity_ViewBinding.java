/*
 * Looks up the activity's views in its layout and assigns them to its fields, and wires the submit
 * button to onClick through a debouncing listener. unbind clears those fields and the listener; a
 * second unbind throws.
 */
package com.code.camsky.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;
import com.code.camsky.widget.easyrecyclerview.EasyRecyclerView;

public class ReportGroupActivity_ViewBinding implements Unbinder {
  private ReportGroupActivity target;

  private View view2131362764;

  public ReportGroupActivity_ViewBinding(ReportGroupActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ReportGroupActivity_ViewBinding(final ReportGroupActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", EasyRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'submit_btn' and method 'onClick'");
    target.submit_btn = Utils.castView(view, R.id.submit_btn, "field 'submit_btn'", Button.class);
    // Kept so unbind can detach the click listener from the same view.
    view2131362764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'rg'", RadioGroup.class);
    // The reason1 to reason7 order here sets the indexes that the activity pairs with its reason
    // list.
    target.listRadio = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.reason1, "field 'listRadio'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.reason2, "field 'listRadio'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.reason3, "field 'listRadio'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.reason4, "field 'listRadio'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.reason5, "field 'listRadio'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.reason6, "field 'listRadio'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.reason7, "field 'listRadio'", RadioButton.class));
  }

  @Override
  public void unbind() {
    ReportGroupActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.submit_btn = null;
    target.iv_back = null;
    target.tv_title = null;
    target.rg = null;
    target.listRadio = null;

    // Removes the click listener so the button no longer refers back to the cleared activity.
    view2131362764.setOnClickListener(null);
    view2131362764 = null;
  }
}
