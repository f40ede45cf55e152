/*
 * Keeps one process-wide record of the home and work memo items for search: whether to show each,
 * cached route durations to them, and colors and text for drawing them. Callers refresh the memos
 * from native code and ask shouldShowHome or shouldShowWork. They start a duration with
 * computeRouteDuration and hand the async answer back through updateRouteDuration. Each memo has
 * an atomic flag that blocks a second computation while one is pending. Its cached result is
 * dropped when the memo moves or is removed.
 */
package com.brilabex.aura.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.preference.PreferenceManager;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.data.LongPosition;
import com.brilabex.aura.helper.CrashlyticsHelper;
import com.brilabex.aura.helper.UiUtils;
import com.brilabex.aura.helper.interfaces.RouteDurationListener.RouteDurationResult;
import com.brilabex.aura.map.MapControlsManager;
import com.brilabex.aura.map.MemoManager;
import com.brilabex.aura.map.data.MemoItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.route.RouteManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class HomeWorkHelper {
    /**
     * Preference keys for the user's show flags; update reads them with a default of true.
     */
    private static final String PREFERENCES_SHOULD_SHOW_HOME = "PREFERENCES_SHOULD_SHOW_HOME";
    private static final String PREFERENCES_SHOULD_SHOW_WORK = "PREFERENCES_SHOULD_SHOW_WORK";

    /**
     * Created lazily by getInstance and kept for the rest of the process.
     */
    private static HomeWorkHelper sHomeWorkHelper;

    private final String mTrafficDelayedSubtitle;

    private final ColorStateList mMemoSetIconBgTint;
    private final ColorStateList mMemoNotSetIconBgTint;
    private final int mMemoSetIconTint;
    private final int mMemoNotSetIconTint;

    private final int mNoneTrafficColor;
    private final int mMediumTrafficColor;
    private final int mHighTrafficColor;

    /**
     * Last values read from MemoManager by refreshHome or refreshWork; null while the memo is not
     * set.
     */
    private MemoItem mHome;
    private MemoItem mWork;

    /**
     * True while a native duration computation for that memo is pending; cleared by
     * updateRouteDuration or by a refresh that detects a moved or removed memo.
     */
    private AtomicBoolean mHomeComputing = new AtomicBoolean(false);
    private AtomicBoolean mWorkComputing = new AtomicBoolean(false);

    /**
     * Last duration received for each memo; null until one arrives and again after a reset.
     */
    private RouteDurationResult mHomeDurationResult;
    private RouteDurationResult mWorkDurationResult;

    /**
     * Mirrors the stored preference, but shouldShowHome and shouldShowWork consult it only while
     * the matching memo is unset.
     */
    private boolean mShouldShowHome;
    private boolean mShouldShowWork;

    /**
     * Synchronized so concurrent first calls build a single instance; only the application context
     * reaches the constructor, which uses it just to read preferences and resources.
     */
    public static synchronized HomeWorkHelper getInstance(Context context) {
        if (sHomeWorkHelper == null) {
            sHomeWorkHelper = new HomeWorkHelper(context.getApplicationContext());
        }
        return sHomeWorkHelper;
    }

    private HomeWorkHelper(Context context) {
        update(context);

        // Strings and colors are resolved once here, so the getters at the end return the same
        // values for the life of the singleton.
        mTrafficDelayedSubtitle = ResourceManager.getCoreString(context, R.string.anui_search_fts_subtitle_duration_with_delay);

        mNoneTrafficColor = UiUtils.getColor(context, R.color.notification_bg_low);
        mMediumTrafficColor = UiUtils.getColor(context, R.color.notification_bg);
        mHighTrafficColor = UiUtils.getColor(context, R.color.common_google_signin_btn_icon_dark_focused);

        mMemoSetIconBgTint = ColorStateList.valueOf(UiUtils.getColor(context, R.color.abc_ic_voice_search_api_material));
        mMemoNotSetIconBgTint = ColorStateList.valueOf(UiUtils.getColor(context, R.color.m2));
        mMemoSetIconTint = UiUtils.getColor(context, R.color.lq);
        mMemoNotSetIconTint = UiUtils.getColor(context, R.color.abc_ic_voice_search_api_material);
    }

    /**
     * A missing key reads as true, so home and work are offered until the user turns them off.
     */
    private void update(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mShouldShowHome = sharedPreferences.getBoolean(PREFERENCES_SHOULD_SHOW_HOME, true);
        mShouldShowWork = sharedPreferences.getBoolean(PREFERENCES_SHOULD_SHOW_WORK, true);
    }

    /**
     * When shouldResetDuration reports a move or removal, the cached duration and the pending flag
     * are cleared, so the next computeRouteDuration for the new position can start.
     */
    public void refreshHome() {
        MemoItem newHome = MemoManager.nativeGetHome();
        if (shouldResetDuration(mHome, newHome)) {
            mHomeDurationResult = null;
            mHomeComputing.set(false);
        }
        mHome = newHome;
    }

    public void refreshWork() {
        MemoItem newWork = MemoManager.nativeGetWork();
        if (shouldResetDuration(mWork, newWork)) {
            mWorkDurationResult = null;
            mWorkComputing.set(false);
        }
        mWork = newWork;
    }

    /**
     * Examples: old null and new null gives false; old set and new null gives true; old null and
     * new set gives true; both at equal positions gives false, so refreshing an unchanged memo
     * keeps its cached duration.
     */
    private boolean shouldResetDuration(MemoItem oldMemoItem, MemoItem newMemoItem) {
        boolean memoRemoved = newMemoItem == null && oldMemoItem != null;
        boolean positionChanged = newMemoItem != null &&
                (oldMemoItem == null || !newMemoItem.getLongPosition().equals(oldMemoItem.getLongPosition()));
        return memoRemoved || positionChanged;
    }

    /**
     * Home is checked first, so a destination matching both memos returns the home result; any
     * other position returns null.
     */
    public RouteDurationResult getDurationResult(LongPosition destination) {
        RouteDurationResult result = null;
        if (isHome(destination)) {
            result = mHomeDurationResult;
        } else if (isWork(destination)) {
            result = mWorkDurationResult;
        }
        return result;
    }

    public MemoItem getHome() {
        return mHome;
    }

    public MemoItem getWork() {
        return mWork;
    }

    /**
     * A set home ignores the preference and is shown only when the distance is unknown (-1) or
     * over 1000. Example: 800 hides it, 1500 or -1 shows it. An unset home follows
     * mShouldShowHome.
     */
    public boolean shouldShowHome() {
        boolean show = false;
        refreshHome();

        if (mHome != null || mShouldShowHome) {
            if (mHome != null) {
                long distance = MapControlsManager.nativeGetPointsDistance(mHome.getLongPosition());
                //Don't show home if distance is less then 1km
                show = distance == -1 || distance > 1000;
            } else {
                //If home isn't set show it in any case, allow to set it
                show = true;
            }
        }

        return show;
    }

    /**
     * A set work needs the same distance test. If home is also set, an unknown position hides
     * work, and otherwise work shows only within 1000 of home. Example: work 5000 away with home
     * 300 away shows it; home 2000 away hides it.
     */
    public boolean shouldShowWork() {
        boolean show = false;
        refreshWork();

        if (mWork != null || mShouldShowWork) {
            if (mWork != null) {
                long distance = MapControlsManager.nativeGetPointsDistance(mWork.getLongPosition());
                //Don't show work if distance is less then 1km
                show = distance == -1 || distance > 1000;

                if (show) {
                    // Refreshes home here so the home-proximity test uses current native data
                    // rather than a stale memo.
                    refreshHome();
                    if (mHome != null) {
                        if (distance == -1) {
                            //Invalid user position, don't show work because it's useless
                            show = false;
                        } else {
                            //Show work only if the current position is within 1km of home
                            long distanceFromHome = MapControlsManager.nativeGetPointsDistance(mHome.getLongPosition());
                            show = distanceFromHome <= 1000;
                        }
                    }
                }
            } else {
                //Show work if it isn't set too
                show = true;
            }
        }

        return show;
    }

    /**
     * apply() writes the preference in the background, while the field changes at once, so the
     * next shouldShowHome call already sees the new value.
     */
    public void setShouldShowHome(Context context, boolean show) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREFERENCES_SHOULD_SHOW_HOME, show)
                .apply();
        mShouldShowHome = show;
    }

    public void setShouldShowWork(Context context, boolean show) {
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREFERENCES_SHOULD_SHOW_WORK, show)
                .apply();
        mShouldShowWork = show;
    }

    public boolean isHome(LongPosition position) {
        return mHome != null && position.equals(mHome.getLongPosition());
    }

    public boolean isWork(LongPosition position) {
        return mWork != null && position.equals(mWork.getLongPosition());
    }

    /**
     * Two separate checks rather than else-if: when home and work share a position, one result
     * fills both caches and clears both pending flags.
     */
    public void updateRouteDuration(RouteDurationResult result) {
        LongPosition destination = result.getDestination();
        if (isHome(destination)) {
            mHomeDurationResult = result;
            mHomeComputing.set(false);
        }
        if (isWork(destination)) {
            mWorkDurationResult = result;
            mWorkComputing.set(false);
        }
    }

    /**
     * compareAndSet returns early when a computation for that memo is already pending, so repeated
     * calls start one native request. A position that is neither memo takes no flag; an exception
     * is logged and the request is still started.
     */
    public void computeRouteDuration(LongPosition destination) {
        if (isHome(destination)) {
            if (!mHomeComputing.compareAndSet(false, true)) return;
        } else if (isWork(destination)) {
            if (!mWorkComputing.compareAndSet(false, true)) return;
        } else {
            CrashlyticsHelper.logException("HomeWorkHelper", "", new IllegalStateException("Computing duration for route that is neither home, nor work"));
        }
        RouteManager.nativeComputeRouteDurationAsync(destination);
    }

    public int getNoneTrafficColor() {
        return mNoneTrafficColor;
    }

    public int getMediumTrafficColor() {
        return mMediumTrafficColor;
    }

    public int getHighTrafficColor() {
        return mHighTrafficColor;
    }

    public String getTrafficDelayedSubtitle() {
        return mTrafficDelayedSubtitle;
    }

    public ColorStateList getMemoSetIconBgTint() {
        return mMemoSetIconBgTint;
    }

    public ColorStateList getMemoNotSetIconBgTint() {
        return mMemoNotSetIconBgTint;
    }

    public int getMemoSetIconTint() {
        return mMemoSetIconTint;
    }

    public int getMemoNotSetIconTint() {
        return mMemoNotSetIconTint;
    }
}
