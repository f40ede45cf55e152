package com.brilabex.aura.navigate.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractScreenSearchFragment;
import com.brilabex.aura.helper.EventReceivers.MapEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.NavigateEventsReceiver;
import com.brilabex.aura.helper.interfaces.InstructionChangeListener;
import com.brilabex.aura.helper.interfaces.RouteFinishListener;
import com.brilabex.aura.helper.interfaces.UnlockNaviListener;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.notification.NotificationCenterHolder;
import com.brilabex.aura.quickmenu.QuickMenuClickListener;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.views.AutoclosingCircleProgressBar;
import com.brilabex.aura.views.viewgroup.ModernViewSwitcher;

import java.util.List;

/**
 * Base of the screens that navigate along a route, by car or on foot: the next instruction, the
 * middle views (lane assist), the notification center, the info bar with speed and street, the
 * quick menu, and the resume
 * button that locks the map on the vehicle again. While the view exists it listens for the route's
 * end, the map being unlocked, and the Bluetooth broadcast the screen reacts to.
 */
public abstract class NavigateFragment extends AbstractScreenSearchFragment implements RouteFinishListener,
		UnlockNaviListener, InstructionChangeListener {

	protected ModernViewSwitcher mMiddleScreenViewsSwitcher;
	protected boolean mWasAutoRotate;

	private ImageView mInstructionIcon;
	private TextView mInstructionDistance;
	private TextView mInstructionText;
	private BroadcastReceiver mBtActionReceiver;
	private NotificationCenterHolder mNotificationCenterHolder;

	protected abstract List<QuickMenuItem> createQuickMenuItems();

	/**
	 * The receiver of the Bluetooth broadcast this screen reacts to, with its filter.
	 */
	protected abstract BroadcastReceiver getBtActionReceiver();

	protected abstract IntentFilter getBtIntentFilter();

	/**
	 * Whether an unlocked map locks itself again once the auto-close countdown ends.
	 */
	protected boolean enableAutoClose() {
		return false;
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		final Context context = view.getContext();

		mMiddleScreenViewsSwitcher = (ModernViewSwitcher) view.findViewById(R.id.middleScreenViewsSwitcher);
		mInstructionIcon = (ImageView) view.findViewById(R.id.instructionIcon);
		mInstructionDistance = (TextView) view.findViewById(R.id.instructionDistance);
		mInstructionText = (TextView) view.findViewById(R.id.instructionText);

		view.findViewById(R.id.resumeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resumeButtonAction(v.getContext());
			}
		});
		if (enableAutoClose()) {
			((AutoclosingCircleProgressBar) view.findViewById(R.id.autoCloseProgress)).setOnAutoCloseListener(
					new AutoclosingCircleProgressBar.OnAutoCloseListener() {
						@Override
						public void onAutoClose() {
							resumeButtonAction(context);
						}
					});
		}
		changeInfoBarDimensions();
		initGreyLayer(view);

		final View notificationCenter = view.findViewById(R.id.notificationCenter);
		if (notificationCenter instanceof ViewGroup) {
			mNotificationCenterHolder = new NotificationCenterHolder((ViewGroup) notificationCenter);
		}

		MapEventsReceiver.registerRouteFinishListener(this);
		MapEventsReceiver.registerUnlockNaviListener(this);
		NavigateEventsReceiver.registerInstructionChangeListener(this);

		mBtActionReceiver = getBtActionReceiver();
		if (mBtActionReceiver != null) {
			LocalBroadcastManager.getInstance(context).registerReceiver(mBtActionReceiver, getBtIntentFilter());
		}

		// The quick menus can only be set up once they are attached, so after this pass.
		view.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded() && getView() == view) {
					setUpQuickMenu(view);
				}
			}
		});
	}

	@Override
	protected void setUpQuickMenu(View view) {
		mQuickMenuView.init(createQuickMenuItems());
		view.findViewById(R.id.quickMenuButton)
				.setOnClickListener(new QuickMenuClickListener(mQuickMenuView, view.getContext(), 0));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeInfoBarDimensions();
	}

	/**
	 * The info bar's height follows the configuration.
	 */
	protected void changeInfoBarDimensions() {
		final View view = getView();
		if (view != null) {
			final View infoBar = view.findViewById(R.id.infoBar);
			final ViewGroup.LayoutParams params = infoBar.getLayoutParams();
			params.height = getResources().getDimensionPixelSize(R.dimen.navigate_info_bar_height);
			infoBar.setLayoutParams(params);
		}
	}

	/**
	 * The resume button, or the end of the auto-close countdown, locks the map on the vehicle.
	 */
	protected void resumeButtonAction(final Context context) {
		MapControlsManager.nativeLockVehicleAsync();
	}

	/**
	 * Screens without a route have no instruction panel.
	 */
	@Override
	public void onInstructionChanged(Integer direction, Integer distance, String text) {
		if (mInstructionIcon == null) {
			return;
		}
		mInstructionIcon.setImageResource(R.drawable.instruction_arrow);
		mInstructionIcon.setRotation(direction);
		mInstructionDistance.setText(ResourceManager.nativeFormatDistance(distance));
		mInstructionText.setText(text);
	}

	@Override
	public void onRouteFinished() {
	}

	@Override
	public void onRouteFinishedSoft() {
	}

	@Override
	public void onLockNavi(Boolean isAutorotate) {
	}

	@Override
	public void onUnlockNavi(Boolean wasAutoRotate) {
		mWasAutoRotate = wasAutoRotate;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		MapEventsReceiver.unregisterRouteFinishListener(this);
		MapEventsReceiver.unregisterUnlockNaviListener(this);
		NavigateEventsReceiver.unregisterInstructionChangeListener(this);
		if (mNotificationCenterHolder != null) {
			mNotificationCenterHolder.destroy();
			mNotificationCenterHolder = null;
		}
		if (mBtActionReceiver != null) {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBtActionReceiver);
			mBtActionReceiver = null;
		}
	}
}
