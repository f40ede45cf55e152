/*
 * Shows the details of one monetization feature in a dialog, built only from values stored in the
 * fragment's arguments. newInstance copies the feature's title, text, image URL, icon resource and
 * tracking code, plus the caller's source, into a Bundle. onCreateDialog reads them back, fills
 * the views and starts the image load. It also logs a "Monetization detail" analytics event and
 * returns an AlertDialog with one OK button. The fragment must be made through newInstance,
 * because onCreateDialog reads the arguments without a null check.
 */
package com.brilabex.aura.monetization.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.squareup.picasso.Picasso;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.fragments.AbstractDialogFragment;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.monetization.MonetizationFeature;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.font_specials.STextView;

import java.util.Map;

public class FeatureDialogFragment extends AbstractDialogFragment {

    /**
     * Primitive values are copied instead of keeping the feature object, so the dialog can be
     * rebuilt from its Bundle alone; the keys here must match the ones read in onCreateDialog.
     */
    public static FeatureDialogFragment newInstance(MonetizationFeature feature, String source) {
        Bundle bundle = new Bundle();

        bundle.putString("feature_title", feature.getTitle());
        bundle.putString("feature_text", feature.getText());
        bundle.putString("feature_image_url", feature.getImageUrl());
        bundle.putInt("feature_icon", feature.getIcon());
        bundle.putString("feature_code", feature.getTrackingCode());
        bundle.putString("source", source);

        FeatureDialogFragment fragment = new FeatureDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity context = getActivity();
        View rootView = LayoutInflater.from(context).inflate(R.layout.monetization_feature_detail_dialog, null);

        STextView title = rootView.findViewById(com.brilabex.traffic.R.id.title);
        STextView text = rootView.findViewById(com.brilabex.traffic.R.id.text);
        ImageView image = rootView.findViewById(R.id.image);
        ImageView icon = rootView.findViewById(com.brilabex.traffic.R.id.icon);

        // This is null if the fragment was built without newInstance, and the getString calls
        // below would then throw.
        final Bundle arguments = getArguments();
        String featureName = arguments.getString("feature_title");
        title.setText(featureName);
        // The feature text is parsed as HTML, so markup in it shows as styled text instead of
        // literal tags.
        Spanned featureTextHtml = Html.fromHtml(arguments.getString("feature_text"));
        text.setText(featureTextHtml);
        icon.setImageDrawable(UiUtils.getVectorDrawable(context, arguments.getInt("feature_icon")));

        // Picasso loads the URL asynchronously and sets the bitmap on the image view once it
        // arrives, so the dialog shows before the picture does.
        Picasso.with(context).load(arguments.getString("feature_image_url")).into(image);

        // The event is logged every time onCreateDialog runs; the attribute values are read from
        // the captured arguments when the logger asks for them.
        InfinarioAnalyticsLogger.getInstance(context).track("Monetization detail", new InfinarioAnalyticsLogger.AttributeProvider() {
            @Override
            public void fillAttributes(Map<String, Object> attributes) {
                attributes.put("feature name", arguments.getString("feature_code"));
                attributes.put("screen id", arguments.getString("source"));
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(context, getTheme());
        builder.setView(rootView);
        // The empty listener is enough because AlertDialog buttons close the dialog after their
        // click handler returns.
        builder.setPositiveButton(ResourceManager.getCoreString(context, R.string.anui_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // dismiss
            }
        });
        return builder.create();
    }
}
