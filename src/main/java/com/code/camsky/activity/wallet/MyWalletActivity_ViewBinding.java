/*
 * Binds MyWalletActivity's annotated fields to views in its window and wires the four clickable
 * views to its onViewClicked handler, each through a debouncing listener. Every view is required,
 * so construction fails if the layout lacks any of the ids. unbind reverses the work and may be
 * called only once.
 */
package com.code.camsky.activity.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.code.camsky.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
    private MyWalletActivity target;

    private View viewIvBack;
    private View viewBeanHistoryTv;
    private View viewExCoin;
    private View viewExBean;

    @UiThread
    public MyWalletActivity_ViewBinding(MyWalletActivity target) {
        // The window's decor view is the lookup root, so setContentView must already have run
        // before this constructor is called.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent; the description string names the field and
        // the method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // The clickable view is also kept in its own field, so unbind can still remove its
        // listener after the activity's field has been nulled.
        viewIvBack = view;
        // DebouncingOnClickListener ignores clicks on debounced views until the main thread
        // re-enables them after the current click, so a fast double tap opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tvTitle, beanBalanceTv, beanBgLl and beanMode are bound for access only and get no
        // listener.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.bean_history_tv, "field 'beanHistoryTv' and method 'onViewClicked'");
        target.beanHistoryTv = Utils.castView(view, R.id.bean_history_tv, "field 'beanHistoryTv'", TextView.class);
        viewBeanHistoryTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.beanBalanceTv = Utils.findRequiredViewAsType(source, R.id.bean_balance_tv, "field 'beanBalanceTv'", TextView.class);
        target.beanBgLl = Utils.findRequiredViewAsType(source, R.id.bean_bg_ll, "field 'beanBgLl'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.ex_coin, "field 'exCoin' and method 'onViewClicked'");
        target.exCoin = Utils.castView(view, R.id.ex_coin, "field 'exCoin'", LinearLayout.class);
        viewExCoin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ex_bean, "field 'exBean' and method 'onViewClicked'");
        target.exBean = Utils.castView(view, R.id.ex_bean, "field 'exBean'", LinearLayout.class);
        viewExBean = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.beanMode = Utils.findRequiredViewAsType(source, R.id.bean_mode, "field 'beanMode'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyWalletActivity target = this.target;
        // A second unbind call finds target null and throws, so the binding's hold on the activity
        // ends with the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.beanHistoryTv = null;
        target.beanBalanceTv = null;
        target.beanBgLl = null;
        target.exCoin = null;
        target.exBean = null;
        target.beanMode = null;

        // Removing the listeners drops the anonymous classes that capture the activity, so the
        // views stop referencing it.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewBeanHistoryTv.setOnClickListener(null);
        viewBeanHistoryTv = null;
        viewExCoin.setOnClickListener(null);
        viewExCoin = null;
        viewExBean.setOnClickListener(null);
        viewExBean = null;
    }
}
