package com.tormedex.gpsoffline.activity.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.Transition;

import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;

/**
 * An activity that holds screen fragments in its layers (layer_base, layer_overlay,
 * layer_dashboard, layer_top_overlay). A fragment added to the back stack is entered under its
 * tag, so the stack can be cleared back to it.
 */
public interface FragmentMethodsActivity {

    void addFragment(int layer, Fragment fragment, String tag, boolean addToBackStack, int animIn, int animOut);

    void addFragment(int layer, Class<? extends AbstractScreenFragment> clazz, String tag, boolean addToBackStack,
                     Bundle data, FragmentResultCallback callback, int animIn, int animOut);

    void replaceFragment(int layer, Fragment fragment, String tag, boolean addToBackStack, int animIn, int animOut,
                         Transition transition);

    void replaceFragment(int layer, Class<? extends AbstractScreenFragment> clazz, String tag, boolean addToBackStack,
                         Bundle data, FragmentResultCallback callback, int animIn, int animOut);

    Fragment findFragmentByTag(String tag);

    /**
     * The fragment showing in the layer, null when the layer is empty.
     */
    Fragment findFragmentForLayer(int layer);

    /**
     * Pops the back stack down to the entry of stopAtTag (flag 1: that entry too), or all of it when
     * stopAtTag is null; immediate pops at once instead of on the next main loop pass. False when
     * there was nothing to pop.
     */
    boolean clearBackStack(String stopAtTag, boolean immediate, int flags);

    /**
     * Whether a clearBackStack is still being carried out.
     */
    boolean clearBackStackRunning();

    /**
     * Between onPause and onResume, when fragment transactions would be lost.
     */
    boolean isPaused();
}
