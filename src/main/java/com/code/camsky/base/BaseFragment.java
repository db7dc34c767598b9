/*
 * A base for fragments that, in lifecycle order, keeps the host activity on attach, lets the
 * subclass take its dependencies from the application component on create, and once the view
 * exists runs the subclass's themed setup, view setup and data load, one after another. A subclass
 * fills in the four abstract hooks; the Views that initView and initData return are not used here.
 */
package com.code.camsky.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.code.camsky.applicatioin.Iapplication;
import com.code.camsky.dagger.component.AppComponent;

public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    /** The hosting activity as a Context, set in onAttach (Kotlin subclasses read it as context). */
    protected Context context;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast needs the host to be an Activity; any other Context throws ClassCastException
        // here.
        mActivity = (Activity) context;
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application's onCreate sets the instance and its component before any fragment is
        // created.
        injectIn(Iapplication.getInstance().getAppComponent());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme hook runs first so the views it styles exist before initView and initData use
        // them.
        initViewWithTheme();
        initView();
        initData();
    }

    public abstract View initView();

    public abstract View initData();

    protected abstract void initViewWithTheme();

    protected abstract void injectIn(AppComponent appComponent);

    /**
     * Uses the attached activity, so a call before onAttach has no context to show the toast in.
     */
    public void toastShow(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
