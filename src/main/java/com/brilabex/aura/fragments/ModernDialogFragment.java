package com.brilabex.aura.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A dialog whose content (getLayoutId) scrolls when it does not fit. On a configuration change the
 * content is inflated again for the new configuration; what it must keep goes through
 * onConfigurationChangedSaveInstance into the next onViewCreated.
 */
public abstract class ModernDialogFragment extends DialogFragment {

    private ScrollView mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = new ScrollView(inflater.getContext());
        mRootView.setFillViewport(true);
        inflater.inflate(getLayoutId(), mRootView, true);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(mRootView, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRootView != null) {
            final Bundle state = new Bundle();
            onConfigurationChangedSaveInstance(mRootView, state);
            mRootView.removeAllViews();
            LayoutInflater.from(mRootView.getContext()).inflate(getLayoutId(), mRootView, true);
            onViewCreated(mRootView, state);
        }
    }

    protected abstract int getLayoutId();

    /**
     * Binds the content; savedInstanceState holds what onConfigurationChangedSaveInstance kept.
     */
    protected abstract void onViewCreated(ScrollView rootView, Bundle savedInstanceState);

    /**
     * Keeps what the content needs across its re-inflation on a configuration change.
     */
    protected void onConfigurationChangedSaveInstance(ScrollView rootView, Bundle outState) {
    }
}
