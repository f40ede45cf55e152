package com.brilabex.aura.fragments.interfaces;

public interface BaseFragmentResultCallback extends FragmentResultCallback {

    /**
     * The opened screen has closed; isOk tells whether it ended with a result.
     */
    void onFragmentFinished(boolean isOk);
}
