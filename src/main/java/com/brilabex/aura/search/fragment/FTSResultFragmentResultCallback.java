package com.brilabex.aura.search.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;

/**
 * Told the search text to show again when a result screen goes back to the search.
 */
public interface FTSResultFragmentResultCallback extends FragmentResultCallback {
    void onFTSResultFragmentResult(String searchString);
}
