/*
 * Callback for a fragment result that also receives a source string.
 */
package com.brilabex.aura.route.fragment;

import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;

public interface RouteSelectionFragmentSourceCallback extends FragmentResultCallback {

	void onObtainSource(String source);
}
