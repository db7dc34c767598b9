/*
 * Implemented by a screen whose current fragment gets the first chance at the back key
 * (MediaViewerActivity).
 */
package com.code.camsky;

import com.code.camsky.fragment.BackHandledFragment;

public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
}
