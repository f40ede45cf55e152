/*
 * Base dialog that shows an image, a title, a description and two buttons, by default from the
 * fragment_dialog_teasing layout, while subclasses supply the resource ids and the button
 * reactions. When the view is created, onViewCreated fills the image, tinting and resizing it when
 * a tint is given, sets both texts and wires both buttons to one shared listener. That listener
 * calls the matching abstract click hook and then dismisses the dialog after any click it
 * receives, so subclasses do not dismiss it themselves. A helper lets subclasses record in the
 * default shared preferences that the dialog was shown.
 */
package com.brilabex.aura.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.SButton;
import com.brilabex.aura.views.font_specials.STextView;

public abstract class TeasingDialogFragment extends ModernDialogFragment {

    @Override
    protected int getLayoutId() {
        return com.direction.offlinenavigation.offlinegps.offline.maps.R.layout.fragment_dialog_teasing;
    }

    @Override
    protected void onViewCreated(ScrollView rootView, Bundle savedInstanceState) {
        ImageView image = (ImageView) rootView.findViewById(R.id.image);
        // A nonzero tint selects the vector-drawable path, where the image is forced to a 96 dp
        // square and tinted with the colour resource; with the default tint of 0 the drawable is
        // set as is and keeps the size given by the layout.
        if (getTint() != 0) {
            int size = (int) UiUtils.dpToPixels(rootView.getResources(), 96.0F); // icon size in dialogs
            ViewGroup.LayoutParams params = image.getLayoutParams();
            params.height = size;
            params.width = size;
            image.setLayoutParams(params);
            image.setImageDrawable(UiUtils.getVectorDrawableWithColorResTint(rootView.getContext(), getImage(), getTint()));
        } else {
            image.setImageResource(getImage());
        }

        ((STextView) rootView.findViewById(com.brilabex.traffic.R.id.title)).setCoreText(getTitle());
        ((STextView) rootView.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.description)).setCoreText(getDescription());

        final View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                switch (button.getId()) {
                    case com.brilabex.traffic.R.id.button:
                        onMainButtonClicked();
                        break;
                    case com.direction.offlinenavigation.offlinegps.offline.maps.R.id.dismiss_button:
                        onDismissButtonClicked();
                        break;
                }

                // This runs after either hook, so both buttons close the dialog; the state-loss
                // variant avoids an exception when the click arrives after the host's state was
                // saved.
                dismissAllowingStateLoss();
            }
        };

        SButton mainButton = (SButton) rootView.findViewById(com.brilabex.traffic.R.id.button);
        setMainButton(mainButton, buttonClickListener);

        SButton dismissButton = (SButton) rootView.findViewById(com.direction.offlinenavigation.offlinegps.offline.maps.R.id.dismiss_button);
        setDismissButton(dismissButton, buttonClickListener);
    }

    /**
     * This can be overridden to restyle or hide the button; the default keeps the layout's text
     * and only attaches the shared listener.
     */
    protected void setDismissButton(SButton button, View.OnClickListener clickListener) {
        button.setOnClickListener(clickListener);
    }

    protected void setMainButton(SButton button, View.OnClickListener clickListener) {
        // The label resource from getMainButtonText is resolved to a string and passed through
        // ResourceManager.getCoreString before it is shown.
        button.setText(ResourceManager.getCoreString(getString(getMainButtonText())));
        button.setOnClickListener(clickListener);
    }

    protected abstract void onDismissButtonClicked();

    protected abstract void onMainButtonClicked();

    /**
     * Stores true under the key named by the string resource prefKey; apply writes asynchronously,
     * so the value is in memory at once but may reach disk later.
     */
    protected void saveDialogAsSeenToPrefs(int prefKey) {
        PreferenceManager.getDefaultSharedPreferences(getContext())
                .edit()
                .putBoolean(getString(prefKey), true)
                .apply();
    }

    protected abstract int getImage();

    protected abstract int getTitle();

    protected abstract int getDescription();

    protected abstract int getMainButtonText();

    /**
     * Colour resource id used for tinting; 0 means no tint and also skips the resizing.
     */
    protected int getTint() {
        return 0;
    }
}
