package com.brilabex.aura.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * Base of the app's fragments: the toolbar of the fragment's layout (set up with an up arrow that
 * closes the screen), and the result callback given by the screen that opened it.
 */
public abstract class AbstractFragment extends Fragment {

    /**
     * The toolbar in the fragment's layout (id toolbar), null when it has none.
     */
    protected SToolbar mToolbar;

    private FragmentResultCallback mResultCallback;

    public void registerResultCallback(FragmentResultCallback callback) {
        mResultCallback = callback;
    }

    /**
     * The opener's callback when it is of the given type; it is handed out once.
     */
    protected <T> T retrieveCallback(Class<T> clazz) {
        return retrieveCallback(clazz, true);
    }

    /**
     * The opener's callback when it is of the given type, else null; clear hands it out once,
     * without clear it stays (e.g. to pass it on to the next screen).
     */
    protected <T> T retrieveCallback(Class<T> clazz, boolean clear) {
        final FragmentResultCallback callback = mResultCallback;
        if (clazz.isInstance(callback)) {
            if (clear) {
                mResultCallback = null;
            }
            return clazz.cast(callback);
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final View toolbar = view.findViewById(com.brilabex.traffic.R.id.toolbar);
        if (toolbar instanceof SToolbar) {
            mToolbar = (SToolbar) toolbar;
            onSetupToolbar(mToolbar);
        }
    }

    /**
     * Sets up the toolbar of the layout: an up arrow that closes the screen.
     */
    protected void onSetupToolbar(SToolbar toolbar) {
        toolbar.setNavigationIconAsUp();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performHomeAction();
            }
        });
    }

    /**
     * Closes this screen: its back stack entry is popped, with whatever was opened over it.
     */
    public void performHomeAction() {
        final Activity activity = getActivity();
        if (activity != null) {
            OfflineHomeActivity.hideKeyboard(getView());
            Fragments.clearBackStack(activity, getTag(), false, 1);
        }
    }

    /**
     * Whether the fragment covers its layer; a minimised one leaves the layers below visible.
     */
    public boolean isMaximized() {
        return true;
    }

    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
