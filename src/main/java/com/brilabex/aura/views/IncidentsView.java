package com.brilabex.aura.views;

import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.data.TrafficOverview;
import com.brilabex.aura.views.helper.BasePresentationViewContentLayout;

/**
 * Bar at the bottom of the map that counts the traffic incidents the engine adds around the user
 * and offers live traffic through its button; it stays until dismissed.
 */
public class IncidentsView extends BaseTransientBottomBar<IncidentsView> {

    private final BasePresentationViewContentLayout mContent;
    private int mIncidentCount;

    private IncidentsView(ViewGroup parent, BasePresentationViewContentLayout content) {
        super(parent, content, content);
        mContent = content;
    }

    /**
     * A bar in the nearest CoordinatorLayout (or the window's content) above the view; the
     * callback gets its button's taps.
     */
    public static IncidentsView make(View view, BasePresentationViewContentLayout.ButtonClickCallback callback) {
        final ViewGroup parent = findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }

        final BasePresentationViewContentLayout content = (BasePresentationViewContentLayout) LayoutInflater
                .from(parent.getContext()).inflate(R.layout.layout_presentation_view, parent, false);
        content.setButtonClickCallback(callback);
        content.getButton().setText(ResourceManager.getCoreString(parent.getContext(), R.string.incidents_view_button));
        content.getSubtitle().setVisibility(View.GONE);
        content.getExtra().setVisibility(View.GONE);

        final IncidentsView incidentsView = new IncidentsView(parent, content);
        incidentsView.setDuration(LENGTH_INDEFINITE);
        incidentsView.updateTitle();
        return incidentsView;
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            final Object parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback;
    }

    public void addIncident(TrafficOverview traffic) {
        mIncidentCount++;
        updateTitle();
    }


    private void updateTitle() {
        mContent.getTitle().setText(String.format(
                ResourceManager.getCoreString(mContent.getContext(), R.string.incidents_view_title), mIncidentCount));
    }
}
