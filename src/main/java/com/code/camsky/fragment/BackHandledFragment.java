/*
 * A fragment that, while it is the one in front (resumed), registers with its BackHandledInterface
 * host, which then offers it the back key first through onBackPressed.
 */
package com.code.camsky.fragment;

import androidx.fragment.app.Fragment;

import com.code.camsky.BackHandledInterface;

public abstract class BackHandledFragment extends Fragment {

    /** Returns true when the fragment consumed the back key. */
    public abstract boolean onBackPressed();

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof BackHandledInterface) {
            ((BackHandledInterface) getActivity()).setSelectedFragment(this);
        }
    }
}
