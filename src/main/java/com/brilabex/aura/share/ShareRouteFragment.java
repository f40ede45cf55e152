package com.brilabex.aura.share;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.briroto.android.api.BrirotoFactory;
import com.briroto.android.api.GPlace;
import com.briroto.android.api.GTicket;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.helper.SToast;
import com.brilabex.aura.map.PositionInfo;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.route.RouteManager;
import com.brilabex.aura.route.RouteSummary;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.utils.PremiumUtils;
import com.brilabex.aura.views.SShareInfoButton;
import com.brilabex.aura.views.font_specials.SToolbar;

/**
 * Shares the drive: the location-sharing library is started, and a ticket with the route's
 * destination, lasting the route's time (an hour without a route), is sent to the e-mail address
 * given. The ticket ends by itself when its time is up. Without the location-sharing licence the
 * share button opens the store instead.
 */
public class ShareRouteFragment extends AbstractScreenFragment {

    private static final int INVITE_EMAIL = 3;
    private static final int DURATION_WITHOUT_ROUTE = 60 * 60 * 1000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_route, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BrirotoWrapper.getInstance().start(view.getContext());
        final EditText address = (EditText) view.findViewById(R.id.shareRouteAddress);
        final EditText message = (EditText) view.findViewById(R.id.shareRouteMessage);
        view.findViewById(R.id.shareRouteSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((SShareInfoButton) v).hasLicence()) {
                    PremiumUtils.openStore("share_route");
                    return;
                }
                final String email = address.getText().toString().trim();
                if (!TextUtils.isEmpty(email) && share(email, message.getText().toString())) {
                    SToast.makeText(v.getContext(), R.string.share_route_sent, Toast.LENGTH_SHORT).show();
                    performHomeAction();
                }
            }
        });
    }

    @Override
    protected void onSetupToolbar(SToolbar toolbar) {
        super.onSetupToolbar(toolbar);
        toolbar.setTitle(R.string.share_route_title);
    }

    private boolean share(String email, String message) {
        int duration = DURATION_WITHOUT_ROUTE;
        GPlace destination = null;
        if (RouteManager.nativeExistValidRoute()) {
            duration = RouteSummary.nativeGetTotalTime() * 1000;
            final RouteNavigateData routeData = RouteNavigateData.getInstance(getActivity());
            final MapSelection destinationSel = routeData.getWaypointMapSel(routeData.getDestinationWaypointIndex());
            if (destinationSel != null && destinationSel.getPosition().isValid()) {
                final LongPosition position = destinationSel.getPosition();
                destination = BrirotoFactory.createPlace(position.getDoubleY(), position.getDoubleX(),
                        PositionInfo.nativeGetPositionString(getContext(), position));
            }
        }
        final GTicket ticket = BrirotoFactory.createTicket(duration, message, destination);
        ticket.addInvite(BrirotoFactory.createInvite(INVITE_EMAIL, email, email));
        return BrirotoWrapper.getInstance().start(getContext()).sendTicket(ticket);
    }
}
