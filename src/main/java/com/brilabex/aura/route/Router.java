/*
 * Starts a route computation, either from the stored navigation waypoints or from an itinerary
 * string, and passes the engine's progress, completion and error events to one caller-supplied
 * listener. The router registers itself with RouteEventsReceiver before computing and unregisters
 * once all routes arrive or an error is reported. mIsComputing records the state, and new requests
 * are refused only while it reads computing. On success it stores country avoids and, in car mode,
 * starts an asynchronous camera computation. It also owns a progress dialog and shows an error
 * dialog, and it picks the navigation fragment from the compute mode.
 */
package com.brilabex.aura.route;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.tormedex.gpsoffline.activity.utils.Fragments.FragmentBuilder;
import com.brilabex.aura.drive.fragment.DriveWithRouteFragment;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.CustomDialogFragment;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.ObjectHandler;
import com.brilabex.aura.helper.ObjectHandler.VoidCallback;
import com.brilabex.aura.helper.interfaces.RouteEventsListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.data.map_selection.MapSelection;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager.RouteComputeMode;
import com.brilabex.aura.route.data.ItineraryRouteData;
import com.brilabex.aura.route.data.RouteAvoidsData;
import com.brilabex.aura.route.data.RouteData;
import com.brilabex.aura.route.data.RouteNavigateData;
import com.brilabex.aura.walk.fragment.WalkWithRouteFragment;

import java.util.ArrayList;

public class Router implements RouteEventsListener {
	private ComputeRouteListener mListener;
	/**
	 * Set by either computeRoute variant and null before that, so fillNavigateFragment needs a
	 * computation request first.
	 */
	private RouteComputeMode mComputeMode;
	// 1 = computing, 2 = finished, 3 = compute error
	private int mIsComputing = 2;
	private final RouteNavigateData mRouteNavigateData;
	private ProgressDialog mDialog;

	public Router(RouteNavigateData routeNavigateData) {
		mRouteNavigateData = routeNavigateData;
	}

	/**
	 * Empty implementations let callers override only the events they care about.
	 */
	public static class ComputeRouteListenerAdapter implements ComputeRouteListener {

		@Override
		public void onComputingStarted() { }

		@Override
		public void onComputingFinished(ArrayList<RouteData> routes) { }

		@Override
		public void onAlternativeComputed() { }

		@Override
		public void onComputingError(String errorMessage) { }
	}

	public interface ComputeRouteListener {
		void onComputingStarted();
		void onComputingFinished(ArrayList<RouteData> routes);
		void onAlternativeComputed();
		void onComputingError(String errorMessage);
	}

	public boolean computeRoute(final int startPositionType, final RouteComputeMode computeMode, final ComputeRouteListener listener) {
		// Defaults computeAlternatives to true.
		return computeRoute(startPositionType, computeMode, true, listener);
	}

	/**
	 * Returns true only when the work was posted. It returns false for a null listener, while
	 * computing, or when the destination is missing. Routes arrive later through the
	 * RouteEventsListener callbacks, not through the return value.
	 */
	public boolean computeRoute(final int startPositionType, final RouteComputeMode computeMode, final boolean computeAlternatives, final ComputeRouteListener listener) {
		boolean success = false;
		if (listener != null && mIsComputing != 1) {
			mListener = listener;
			mComputeMode = computeMode;

			final MapSelection[] arrMapSel = mRouteNavigateData.getWaypointsNavSel();
			final int length = arrMapSel.length;

			RouteEventsReceiver.registerRouteEventsListener(this);

			// The last waypoint is the destination. An empty array or a null destination is logged
			// and nothing is computed.
			if(length != 0 && arrMapSel[length-1] != null)
			{
				// The three arrays are built and RouteManager.ComputeRoute is called inside the
				// posted callback, so computeRoute returns before any computation starts.
				ObjectHandler.post(new VoidCallback() {

					@Override
					public void getMethod() {
						long[] arrPos = new long[length];
						int[] arrTypes = new int[length];
						long[] arrData = new long[length];

						// Each index builds three parallel entries: three waypoints give three
						// positions, three types and three data values, in waypoint order.
						for (int i = 0; i < length; i++) {
							MapSelection sel = arrMapSel[i];

							arrPos[i] = sel.getPosition().toNativeLong();
							arrTypes[i] = sel.getNavSelType();
							arrData[i] = sel.getData();
						}

						RouteManager.ComputeRoute(arrPos, arrTypes, arrData, startPositionType, computeMode.getValue(), computeAlternatives);
					}
				});
				success = true;
			}
			else {
				CrashlyticsHelper.logError("Router", "route computing: [arrNavSel[destination] == 0] (" + startPositionType + ")");
			}
		}
		return success;
	}

	public boolean computeRoute(Context context, String intinerary, ComputeRouteListener listener) {
		// Defaults computeAlternatives to true.
		return computeRoute(context, intinerary, true, listener);
	}

	/**
	 * Blocks on obj.execute().get(null) for the parsed itinerary. A null result is reported to the
	 * listener right away and the method returns false. Otherwise the waypoints replace the route,
	 * and no computation is started here.
	 */
	public boolean computeRoute(Context context, String intinerary, boolean computeAlternatives, ComputeRouteListener listener) {
		boolean success = false;
		if (listener != null && mIsComputing != 1) {
			ObjectHandler<ItineraryRouteData> obj = new ObjectHandler<>(new ObjectHandler.Callback<ItineraryRouteData>() {
				@Override
				public ItineraryRouteData getMethod() {
					return RouteManager.ComputeFromItinerary(intinerary, computeAlternatives);
				}
			});
			mListener = listener;

			RouteEventsReceiver.registerRouteEventsListener(this);
			ItineraryRouteData data = obj.execute().get(null);
			if (data == null) {
				mListener.onComputingError(ResourceManager.getCoreString(context, R.string.anui_error_compute_itinerary));
			} else {
				mComputeMode = data.computeMode;
				mRouteNavigateData.changeStart(data.waypoints[0], context);

				// Waypoint 0 became the start. Each later waypoint is inserted at its own index,
				// so three waypoints give a start plus inserts at 1 and 2.
				for (int i = 1; i < data.waypoints.length; i++) {
					mRouteNavigateData.insertNewWaypoint(i, data.waypoints[i], context);
				}
				success = true;
			}
		}
		return success;
	}

	public RouteComputeMode getComputeMode() {
		return mComputeMode;
	}

	@Override
	public void onStartComputingProgress() {
		mIsComputing = 1;
		MapControlsManager.nativeRemoveCustomStart();
		mListener.onComputingStarted();
	}

	@Override
	public void onFinishComputingProgress() {
		// After an error (state 3), late progress events are not passed on.
		if (mIsComputing != 3) {
			mListener.onAlternativeComputed();
		}

	}

	@Override
	public void onRouteComputeFinishedAll(final ArrayList<RouteData> result) {
		// Results are ignored after an error, but the unregister below runs in both cases so no
		// further events reach this router.
		if (mIsComputing != 3) {
			final RouteAvoidsData[] countryAvoidsArray = RouteManager.nativeGetRouteAvoids();
			mRouteNavigateData.setCountryAvoidsArray(countryAvoidsArray);
			if (RouteComputeMode.MODE_CAR.equals(mComputeMode)) {
				RouteManager.nativeComputeRouteCamerasAsync();
			}

			mListener.onComputingFinished(result);

			// Returning to finished after the listener call lets a new computation be requested.
			mIsComputing = 2;
		}

		RouteEventsReceiver.unregisterRouteEventsListener(this);
	}

	@Override
	public void onRouteComputeError(String message) {
		// The listener is notified before the state becomes 3. From then on, finish and progress
		// events are suppressed.
		mListener.onComputingError(message);
		mIsComputing = 3;

		RouteEventsReceiver.unregisterRouteEventsListener(this);
	}

	public void showErrorDialog(Context context, String message) {
		showErrorDialog(context, message, null, null);
	}

	public void showErrorDialog(Context context, String message, DialogInterface.OnClickListener listener, DialogInterface.OnDismissListener dismissListener) {
		// Locks on this, like the progress-dialog methods, so the dismissal does not interleave
		// with their use of mDialog.
		synchronized (this) {
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}

		CustomDialogFragment.Builder b = new CustomDialogFragment.Builder(context)
				.title(R.string.anui_dialog_routeComputeError_title)
				.body(message)
				.negativeButton(R.string.anui_button_ok, listener)
				.setOnDismissListener(dismissListener);
		// showAllowingStateLoss lets the dialog appear even after the host has saved its state.
		b.build().setInfinarioError(context.getString(R.string.anui_dialog_routeComputeError_title)).showAllowingStateLoss("routecompute_error_dialog");

	}

	public FragmentBuilder fillNavigateFragment(FragmentBuilder builder) {
		// Pedestrian mode selects the walking fragment and tag. Every other mode uses the driving
		// ones.
		boolean isPedestrian = mComputeMode.equals(RouteComputeMode.MODE_PEDESTRIAN);
		builder.forClass(isPedestrian ? WalkWithRouteFragment.class : DriveWithRouteFragment.class);
		builder.withTag(isPedestrian ? "fragment_navigate_walk_tag" : "fragment_navigate_car_tag");
		return builder;
	}

	public synchronized void showProgressDialog(Activity activity) {
		// Nothing is shown for a null or finishing activity. The dialog cannot be cancelled by the
		// user and shows no percentage.
		if (activity != null && !activity.isFinishing()) {
			mDialog = new ProgressDialog(activity);
			mDialog.setCancelable(false);
			mDialog.setIndeterminate(true);
			mDialog.setMessage(ResourceManager.getCoreString(activity, R.string.anui_routeCompute));
			mDialog.show();
		}
	}

	public synchronized void hideProgressDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			// Clearing the field makes a repeated hide call do nothing.
			mDialog = null;
		}
	}
}
