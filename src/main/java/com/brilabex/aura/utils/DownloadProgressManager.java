/*
 * Tracks one batch of components through download and install, mirrors the batch in a single
 * progress notification with id 1, and logs analytics events when the batch starts and finishes.
 * add opens or extends the batch, and the listener callbacks then update each entry's progress,
 * mark entries installed or drop them on uninstall. The batch ends once every remaining entry is
 * installed: downloadFinished logs the finished event, posts a completion notification and clears
 * both maps, so the next add begins a new batch. The total download size and the start time are
 * batch state shared between the add path and the finish path.
 */
package com.brilabex.aura.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.analytics.InfinarioAnalyticsLogger;
import com.brilabex.aura.analytics.providers.AppStateInfinarioProvider;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;
import com.brilabex.aura.tracker.TrackerUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadProgressManager implements ComponentsListener {

	private final Context mContext;
	/**
	 * Holds every entry of the current batch by id, including entries already installed; it is
	 * cleared only in downloadFinished.
	 */
	private final ArrayMap<String,ComponentEntry> mInstallingSimpleArrayMap = new ArrayMap<>();
	/**
	 * Maps the ids of installed batch entries to their titles; the batch is complete when this map
	 * is as large as the installing map.
	 */
	private final ArrayMap<String,String> mInstalledMaps = new ArrayMap<>();

	private String mTitleWithMap;
	private String mTitleWithCount;
	private String mDownloadCompletedMsg;
	private String mDownloadProgressMsg;
	private String mDownloadingMsg;
	private String mProgressMsg;
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;
	private boolean mShowProgressInfo;
	private NotificationCompat.BigTextStyle mBigTextStyle;
	private String mInfinarioEvent;
	private String mInfinarioSource;
	private String mInfinarioCountry;
	private String mInfinarioType;
	/**
	 * Zero means no start time has been recorded for the current batch.
	 */
	private long mStartMapDownloadTime = 0;
	private long mDownloadSize = 0;

	public DownloadProgressManager(Context context) {
		mContext = context;

		PendingIntent contentIntent = GuiUtils.getPackageLaunchPendingIntent(context);
		// On this early return the strings, notification manager and builder stay null;
		// clearNotification checks the manager for that case.
		if (contentIntent == null) {
			// seems like something went wrong
			return;
		}

		mProgressMsg = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_msg_progress);
		mTitleWithMap = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_title_map);
		mTitleWithCount = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_title_count);
		mDownloadCompletedMsg = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_complete_msg);
		mDownloadProgressMsg = ResourceManager.getCoreString(context, R.string.anui_settings_info_progress_notification_msg);
		mDownloadingMsg = ResourceManager.getCoreString(context, R.string.anui_frw_downloading);

		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);

		mBigTextStyle = new NotificationCompat.BigTextStyle();
		String contentText = getProgressMsgText(0);

		mBuilder.setContentTitle(mDownloadProgressMsg)
				.setStyle(mBigTextStyle.bigText(contentText))
				.setContentText(contentText)
				.setColor(UiUtils.getColor(context, R.color.abc_ic_voice_search_api_material))
				.setContentIntent(contentIntent).setAutoCancel(false)
				.setSmallIcon(R.drawable.ua);
	}

	@Override
	public void onInstallFinished(String id) {
		// Callbacks for ids outside the batch are ignored.
		if (mInstallingSimpleArrayMap.containsKey(id)) {
			ComponentEntry entry = mInstallingSimpleArrayMap.get(id);
			TrackerUtils.addInstalledMapToPrefs(mContext, entry.getRegion());
			mInstalledMaps.put(id, entry.getTitle());
			// Example: with three entries in the batch, the third install callback brings both
			// sizes to 3 and closes the batch.
			if (mInstalledMaps.size() == mInstallingSimpleArrayMap.size()) {
				downloadFinished();
			}
		}
	}

	/**
	 * Returns the batch entries not yet in the installed map, in the installing map's order.
	 */
	public List<ComponentEntry> getInstallingItems() {
		List<ComponentEntry> result = new ArrayList<>();

		for (String mapKey : mInstallingSimpleArrayMap.keySet()) {
			if(!mInstalledMaps.containsKey(mapKey)) {
				result.add(mInstallingSimpleArrayMap.get(mapKey));
			}
		}

		return result;
	}

	@Override
	public void onDownloadProgressUpdated(String id, Short progress, Long total, Long downloaded) {

		ComponentEntry installingMapEntry = mInstallingSimpleArrayMap.get(id);
		if (installingMapEntry == null) {
			return; // it is not this one which is progressing
		}

		// Skipping an unchanged value avoids rebuilding and reposting the notification on repeated
		// callbacks.
		if (progress.equals(installingMapEntry.getProgress())) {
			return; // the progress was already set for this entry
		}

		installingMapEntry.setProgress(progress);

		double actualProgressSize = 0;
		for (int i=0; i<mInstallingSimpleArrayMap.size(); i++) {
			actualProgressSize += (double)mInstallingSimpleArrayMap.valueAt(i).getProgress();
		}

		// The overall percent is the mean progress of every batch entry, installed ones included;
		// for example, entries at 100 and 50 give 150 / 200 * 100 = 75.
		int totalProgress = (int)Math.round(actualProgressSize / (mInstallingSimpleArrayMap.size() * 100) * 100);
		mBuilder.setProgress(100, totalProgress, false);

		if (mShowProgressInfo) {
			if (mInstallingSimpleArrayMap.size() == 1) {
				mBuilder.setContentTitle(String.format(mTitleWithMap, mInstallingSimpleArrayMap.valueAt(0).getTitle()));
			} else {
				// The first number is the installed count plus one and the second is the batch
				// size; with one of three entries installed, these are 2 and 3.
				mBuilder.setContentTitle(String.format(mTitleWithCount, mInstalledMaps.size() + 1, mInstallingSimpleArrayMap.size(),
						installingMapEntry.getTitle()));
			}
		} else {
			mBuilder.setContentTitle(mDownloadingMsg);
		}
		String contentText = getProgressMsgText(totalProgress);
		mBuilder.setContentText(contentText);
		mBuilder.setStyle(mBigTextStyle.bigText(contentText));
		mNotificationManager.notify(1, mBuilder.build());
	}

	@Override
	public void onUninstallFinished(String id) {
		if (mInstallingSimpleArrayMap.containsKey(id)) {
            // The entry's size is taken off the batch total whether the entry was installed or
            // still pending.
            ComponentEntry uninstalledComponentEntry = mInstallingSimpleArrayMap.remove(id);
			mDownloadSize -= uninstalledComponentEntry.getSize();
            if (mInstalledMaps.containsKey(id)) {
                mInstalledMaps.remove(id);
            } else if (mInstalledMaps.size() == mInstallingSimpleArrayMap.size()) {
                if (!mInstallingSimpleArrayMap.isEmpty()) {
                    downloadFinished();
                } else {
                    mNotificationManager.cancel(1);
                    mStartMapDownloadTime = 0;
                }
            }
        }
	}

	@Override
	public void onListLoaded(ArrayList<StoreEntry> entries, Boolean isUpdateRequired) { }

	@Override
	public void onMapAdded(OfflineMapEntry mapAdded) { }

	@Override
	public void onStoreMessage(String message) { }

	@Override
	public void onConnectionChanged(Boolean connected) { }

	@Override
	public void onInstallWaiting(String id) { }

	public void clearNotification() {
		if (mNotificationManager != null) {
			mNotificationManager.cancel(1);
		}
	}

	public void add(List<ComponentEntry> entriesToInstall, boolean showProgressInfo, String infinarioEvent,
					String infinarioSource, String infinarioCountry, String infinarioType, long downloadSize) {

		// An empty batch means the builder may still hold the completed state set by
		// downloadFinished, so auto-cancel, the progress bar, the title and the text are reset
		// before the first entries are posted.
		if (mInstallingSimpleArrayMap.size() == 0) {
			String contentText = getProgressMsgText(0);
			mBuilder.setAutoCancel(false)
					.setProgress(100, 0, false)
					.setContentTitle(mDownloadProgressMsg)
					.setContentText(contentText)
					.setStyle(mBigTextStyle.bigText(contentText));
		}
		addInstallItems(entriesToInstall, infinarioEvent, infinarioSource, infinarioCountry, infinarioType, downloadSize);
		// Each add overwrites this flag, and it applies to every later progress update of the
		// batch.
		mShowProgressInfo = showProgressInfo;
		mNotificationManager.notify(1, mBuilder.build());
	}

	/**
	 * Closes the batch: logs the finished event for all batch ids, posts the completion
	 * notification and empties both maps.
	 */
	private void downloadFinished() {

		final Set<String> entryIDs = new HashSet<>();
		for (ComponentEntry entry : mInstallingSimpleArrayMap.values()) {
			entryIDs.add(entry.getId());
		}
		final long startTime = mStartMapDownloadTime;
		final long downloadSize = mDownloadSize;
		if (!entryIDs.isEmpty()) {
			InfinarioAnalyticsLogger.getInstance(mContext).track(mInfinarioEvent, new AppStateInfinarioProvider(mContext) {
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					super.fillAttributes(attributes);
					fillInfinarioAttributes(attributes, "finished", entryIDs, downloadSize);
					// Integer division truncates, so a batch that took 90,500 ms reports 90.
					attributes.put("duration (s)", (System.currentTimeMillis() - startTime) / 1000);
				}
			});
		}
		// Clearing the start time lets the next batch record a fresh start. The finished-event
		// attributes are filled lazily, so their values are captured above.
		mStartMapDownloadTime = 0;
		mDownloadSize = 0;

		// Titles are read before the maps are cleared below; the completed notification drops its
		// progress bar and is removed when the user taps it.
		String finishedMapsTitles = getFinishedMapsTitles();
		mBuilder.setContentTitle(mDownloadCompletedMsg)
				.setContentText(finishedMapsTitles)
				.setStyle(mBigTextStyle.bigText(finishedMapsTitles))
				.setProgress(0,0,false)
				.setAutoCancel(true);
		mNotificationManager.notify(1, mBuilder.build());

		// Clearing both maps lets the next add see an empty batch and reset the notification.
		mInstallingSimpleArrayMap.clear();
		mInstalledMaps.clear();
	}

	private String getFinishedMapsTitles() {

		// Titles are joined with ", " in the installed map's order.
		String[] mapsTitles = new String[mInstalledMaps.size()];

		for (int i = 0; i < mInstalledMaps.size(); i++) {
			mapsTitles[i] = mInstalledMaps.valueAt(i);
		}

		return TextUtils.join(", ", mapsTitles);
	}

	private String getProgressMsgText(int progress) {
		// mProgressMsg is used as a format string that takes the percent as its argument.
		return String.format(mProgressMsg, progress);
	}

	private void addInstallItems(List<ComponentEntry> entriesToInstall, String infinarioEvent,
								 String infinarioSource, String infinarioCountry, String infinarioType, long downloadSize) {
		// A new batch restarts the size total, while later adds to a running batch add to it.
		if (mInstallingSimpleArrayMap.isEmpty()) {
			mDownloadSize = 0;
		}
		// Each add overwrites these analytics values, so the finished event reports the values
		// from the latest call.
		mInfinarioEvent = infinarioEvent;
		mInfinarioSource = infinarioSource;
		mInfinarioCountry = infinarioCountry;
		mInfinarioType = infinarioType;
		mDownloadSize += downloadSize;
		final Set<String> entryIDs = new HashSet<>();
		for (ComponentEntry entry : entriesToInstall) {
			mInstallingSimpleArrayMap.put(entry.getId(), entry);
			entryIDs.add(entry.getId());
		}
		if (!entryIDs.isEmpty()) {
			// Only the first add of a batch records the start time used for the finished event's
			// duration.
			if (mStartMapDownloadTime == 0) {
				mStartMapDownloadTime = System.currentTimeMillis();
			}
			InfinarioAnalyticsLogger.getInstance(mContext).track(infinarioEvent, new AppStateInfinarioProvider(mContext) {
				@Override
				public void fillAttributes(Map<String, Object> attributes) {
					super.fillAttributes(attributes);
					// The started event carries only the ids and the size from this call, not the
					// batch totals.
					fillInfinarioAttributes(attributes, "started", entryIDs, downloadSize);
				}
			});
		}
	}

	private void fillInfinarioAttributes(Map<String, Object> attributes, String status, Set<String> entryIDs, long downloadSize) {
		// The source, country and type fields are read at the moment the attributes are filled,
		// and null or empty values are left out.
		if (!TextUtils.isEmpty(mInfinarioSource)) {
			attributes.put("source", mInfinarioSource);
		}
		if (!TextUtils.isEmpty(mInfinarioCountry)) {
			attributes.put("country", mInfinarioCountry);
		}
		if (!TextUtils.isEmpty(mInfinarioType)) {
			attributes.put("type", mInfinarioType);
		}
		attributes.put("status", status);
		attributes.put("total download size (mb)", TrackerUtils.bytesToMegabytes(downloadSize));
		// Ids are stored as a String array in the set's iteration order, which a HashSet does not
		// define.
		attributes.put("country ids", entryIDs.toArray( new String[entryIDs.size()]));
	}
}
