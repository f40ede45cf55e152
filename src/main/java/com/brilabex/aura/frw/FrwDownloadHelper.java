/*
 * Installs a list of store entries and reports combined progress and completion to registered
 * listeners. startFrwDownload resets all state, expands group entries into their sub-components,
 * registers this object for component events and starts a native install for each component; the
 * activity, when present, is also asked to show a progress notification. Progress and install
 * events arriving through the ComponentsListener callbacks update a per-component progress map and
 * a finished count, which feed the averaged percentage and the finish check. When the finished
 * count reaches the number of tracked components, listeners are told and the helper unregisters
 * itself and drops them.
 */
package com.brilabex.aura.frw;

import android.support.v4.util.SimpleArrayMap;

import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.EventReceivers.ComponentEventsReceiver;
import com.brilabex.aura.helper.interfaces.ComponentsListener;
import com.brilabex.aura.network.ComponentManager;
import com.brilabex.aura.store.data.ComponentEntry;
import com.brilabex.aura.store.data.ComponentGroupEntry;
import com.brilabex.aura.store.data.OfflineMapEntry;
import com.brilabex.aura.store.data.StoreEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class FrwDownloadHelper implements ComponentsListener {

    /**
     * Synchronized set, and callbacks iterate it inside synchronized (mListeners), so registering
     * or unregistering from another thread cannot break an iteration in progress.
     */
    private final Set<FrwDownloadListener> mListeners = Collections.synchronizedSet(new HashSet<FrwDownloadListener>());
    /**
     * Holds the ids of the top-level entries as passed in, so a group appears here once even
     * though its sub-components are tracked separately.
     */
    private String[] mInstallIds = null;
    private long mTotalSize = -1;
    /**
     * Maps each component id being installed to its last reported percentage; created in
     * startFrwDownload, which the callbacks and getDownloadProgress rely on having run first. Its
     * size is the number of components the finish check waits for.
     */
    private SimpleArrayMap<String, Short> mInstallMapProgress = null;
    private int mInstalled = 0;
    private final OfflineHomeActivity mActivity;

    public FrwDownloadHelper(OfflineHomeActivity activity) {
        mActivity = activity;
    }

    long getTotalSize() {
        return mTotalSize;
    }

    String[] getInstallIds() {
        return mInstallIds;
    }

    public void startFrwDownload(ArrayList<StoreEntry> installItems, long totalSize, String infinarioCountry,
            String infinarioType) {
        mTotalSize = totalSize;
        // Every field is reset here, so a second call starts a fresh download rather than adding
        // to the previous one.
        mInstallIds = null;
        mInstallMapProgress = new SimpleArrayMap<>();
        mInstalled = 0;

        ArrayList<ComponentEntry> entriesToInstall = new ArrayList<>();
        mInstallIds = new String[installItems.size()];
        for (int i = 0; i < installItems.size(); i++) {
            StoreEntry storeEntry = installItems.get(i);
            String id = storeEntry.getId();
            mInstallIds[i] = id;
            // Entries that are neither a component nor a group keep their id in mInstallIds but
            // start no install and add nothing to the progress map.
            if (storeEntry instanceof ComponentEntry) {
                ComponentEntry component = (ComponentEntry) storeEntry;
                entriesToInstall.add(component);
                mInstallMapProgress.put(id, (short) 0);
            } else if (storeEntry instanceof ComponentGroupEntry) {
                ComponentGroupEntry componentGroup = (ComponentGroupEntry) storeEntry;
                for (ComponentEntry component :
                        componentGroup.getSubComponents()) {
                    entriesToInstall.add(component);
                    // A group contributes one map entry per sub-component; since put overwrites, a
                    // component id appearing twice is tracked only once.
                    mInstallMapProgress.put(component.getId(), (short) 0);
                }
            }
        }

        // Registration happens before any install starts so that events raised by those installs
        // reach this helper.
        registerToCore();
        for (ComponentEntry entry :
                entriesToInstall) {
            ComponentManager.nativeInstall(entry.getId(), entry.getIndex(), entry.getParentIndex());
        }
        if (mActivity != null)
            mActivity.registerDownloadProgressNotification(entriesToInstall, false, "FRW Map download", "", infinarioCountry, infinarioType, totalSize);
    }

    void registerFrwDownloadListener(FrwDownloadListener listener) {
        mListeners.add(listener);
    }

    void unregisterFrwDownloadListener(FrwDownloadListener listener) {
        mListeners.remove(listener);
    }

    public void destroy() {
        unregisterFromCore();
        mListeners.clear();
    }

    private void registerToCore() {
        ComponentEventsReceiver.registerEventsListener(this);
    }

    private void unregisterFromCore() {
        ComponentEventsReceiver.unregisterEventsListener(this);
    }

    @Override
    public void onInstallFinished(String id) {
        // Counts finish events, not distinct ids; the comparison in isDownloadFinished uses >= so
        // extra events still read as finished.
        mInstalled++;
        if (isDownloadFinished()) {
            synchronized (mListeners) {
                for (FrwDownloadListener listener :
                        mListeners) {
                    listener.onFrwDownloadFinish();
                }
                // destroy clears mListeners after the loop has finished, which is allowed here
                // because this thread already holds the set's lock.
                this.destroy();
            }
        }
    }

    @Override
    public void onUninstallFinished(String id) {
        CrashlyticsHelper.logException("FrwFragment", "Uninstall in frw?", new IllegalStateException("Uninstall in frw"));
    }

    @Override
    public void onDownloadProgressUpdated(String id, Short progress,
                                          Long total, Long downloaded) {
        // put returns the previous value, or null for an id not seen before; a null never equals
        // progress, so a new id always triggers an update.
        Short oldValue = mInstallMapProgress.put(id, progress);
        if (!progress.equals(oldValue)) {
            double actualProgressSize = 0;
            for (int i = 0; i < mInstallMapProgress.size(); i++) {
                Short progressValue = mInstallMapProgress.valueAt(i);
                actualProgressSize += (double) progressValue;
            }

            // The average of all component percentages: for two components at 50 and 100, 150 / (2
            // * 100) * 100 = 75. Components with no report yet count as 0.
            final int totalProgress = (int) Math.round(actualProgressSize / (mInstallMapProgress.size() * 100) * 100);
            synchronized (mListeners) {
                for (FrwDownloadListener listener :
                        mListeners) {
                    listener.onFrwDownloadProgressUpdate(totalProgress);
                }
            }
        }
    }

    @Override
    public void onInstallWaiting(String id) {}

    @Override
    public void onListLoaded(ArrayList<StoreEntry> toAdd, Boolean newVersion) {}

    @Override
    public void onStoreMessage(String message) {}

    @Override
    public void onMapAdded(OfflineMapEntry entry) {}

    @Override
    public void onConnectionChanged(Boolean connected) {}

    /**
     * True once as many install-finished events have arrived as there are tracked components.
     */
    boolean isDownloadFinished() {
        return mInstalled >= mInstallMapProgress.size();
    }

    /**
     * Same averaging as in onDownloadProgressUpdated, computed on demand from the current map
     * without notifying listeners.
     */
    int getDownloadProgress() {
        double actualProgressSize = 0;
        for (int i = 0; i < mInstallMapProgress.size(); i++) {
            Short progressValue = mInstallMapProgress.valueAt(i);
            actualProgressSize += (double) progressValue;
        }

        return (int) Math.round(actualProgressSize / (mInstallMapProgress.size() * 100) * 100);
    }

    interface FrwDownloadListener {
        void onFrwDownloadFinish();
        void onFrwDownloadProgressUpdate(int progress);
    }
}
