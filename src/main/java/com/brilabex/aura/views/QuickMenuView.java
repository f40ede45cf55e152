/*
 * Hosts a bottom-sheet quick menu: a RecyclerView grid of QuickMenuItem entries shown through a
 * QuickMenuAdapter, with a FlipBannerView as its title bar. Attaching to a window installs the
 * sheet behaviour, wires an optional grey overlay, and registers the view with the window, route
 * and network event receivers and the home activity's back handling; detaching undoes these. init
 * must follow attachment because it needs the activity and behaviour set there. Item clicks return
 * a status code that decides whether the menu enters a submenu, collapses, or collapses and then
 * runs a delayed action. The sheet callback keeps the open flag, overlay alpha and banner
 * animation in step with the sheet state.
 */
package com.brilabex.aura.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.compat.views;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.tormedex.gpsoffline.activity.OfflineHomeActivity;
import com.tormedex.gpsoffline.activity.utils.Fragments;
import com.zalririx.apppercented.eventlogexmaps.AAtroxMontage;
import com.brilabex.aura.analytics.dataclass.AbTest;
import com.brilabex.aura.generated.features.BrilabexFeatures;
import com.brilabex.aura.helper.EventReceivers.NetworkEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.RouteEventsReceiver;
import com.brilabex.aura.helper.EventReceivers.WndEventsReceiver;
import com.brilabex.aura.helper.interfaces.AutoCloseListener;
import com.brilabex.aura.helper.interfaces.BackPressedListener;
import com.brilabex.aura.helper.interfaces.InitClientListener;
import com.brilabex.aura.helper.interfaces.MarketPlaceListenerAdapter;
import com.brilabex.aura.helper.interfaces.RouteDataChangeListener;
import com.brilabex.aura.helper.interfaces.RouteWaypointReachedListener;
import com.brilabex.aura.license.LicenseInfo;
import com.brilabex.aura.monetization.MonetizationManager;
import com.brilabex.aura.quickmenu.QuickMenuAdapter;
import com.brilabex.aura.quickmenu.items.QuickMenuItem;
import com.brilabex.aura.resources.ResourceManager;
import com.brilabex.aura.search.model.data.ListItem;
import com.brilabex.aura.search.model.data.SearchItem;
import com.brilabex.aura.views.behavior.SaferBottomSheetBehavior;
import com.brilabex.aura.views.helper.QuickMenuGridLayoutManager;
import com.brilabex.aura.views.helper.WndManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements five listener interfaces so the event receivers and the home activity can call back
 * into this view while it is attached.
 */
public class QuickMenuView extends LinearLayout implements AutoCloseListener, BackPressedListener, InitClientListener, RouteDataChangeListener, RouteWaypointReachedListener {

    private RecyclerView mRecycler;
    protected FlipBannerView mFlipBannerView;
    protected BottomSheetBehavior mSheetBehavior;
    /**
     * True while the sheet is dragging, settling or expanded, and false once it is collapsed or
     * hidden; onBackPressed reads it.
     */
    protected boolean mQuickMenuOpen;
    private QuickMenuAdapter mQuickMenuAdapter;
    /**
     * Resource id of the overlay view, read from styleable index 0 and looked up on attach; 0 when
     * the attribute is absent.
     */
    private int mGreyLayerId;
    private boolean mHasPremiumText;
    private OverlayLayerView mGreyLayerView;
    /**
     * Set when an item click returns status 2; cleared by switchToOriginalMenu, which a collapse
     * or a back press triggers.
     */
    private boolean mIsInSubMenu;
    /**
     * Last onSlide offset clamped to 0..1, so an offset of -0.3 while sliding toward hidden is
     * stored as 0.
     */
    private float mCurrentSlideOffset;

    private Activity mActivity;

    /**
     * Pending work run the next time the sheet reports collapsed or hidden, then reset to the
     * default, which is null in this class.
     */
    protected Runnable mDelayedActionRunnable;

    /**
     * Each callback is told of every sheet state change before this view updates its own state;
     * none are ever removed.
     */
    protected final ArrayList<OnStateChangedCallback> mOnStateChangedCallbacks = new ArrayList<>();

    /**
     * Top-level items passed to init, restored when leaving a submenu.
     */
    private List<QuickMenuItem> mOriginalList;

    private MarketPlaceListenerAdapter marketPlaceAdapter;

    /**
     * Title string resource from styleable index 2, reused when returning to the original menu.
     */
    private int mQuickMenuTitle;

    public QuickMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInternal(context, attrs);
    }

    public QuickMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInternal(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QuickMenuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initInternal(context, attrs);
    }

    /**
     * Reads the styleable by raw index (0 overlay id, 1 premium-text flag, 2 title id), so
     * reordering the styleable's attributes would shift these values.
     */
    private void initInternal(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_quickmenu_internal, this, true);
        mRecycler = (RecyclerView) findViewById(R.id.quickMenuRecycler);
        mFlipBannerView = (FlipBannerView) findViewById(R.id.quickMenuTitle);

        final TypedArray array = getResources().obtainAttributes(attrs, com.brilabex.aura.R.styleable.QuickMenuView);

        mGreyLayerId = array.getResourceId(0, 0);
        mQuickMenuTitle = array.getResourceId(2, 0);
        mHasPremiumText = array.getBoolean(1, false);
        mFlipBannerView.setUsePremiumText(mHasPremiumText);

        array.recycle();

        mDelayedActionRunnable = getDefaultDelayedActionRunnable();

        // Resyncs item locks when a marketplace install completes; the null check covers an
        // install finishing before init has created the adapter.
        marketPlaceAdapter = new MarketPlaceListenerAdapter() {
            @Override
            public void onInstallDone() {
                if (mQuickMenuAdapter != null)
                    mQuickMenuAdapter.syncLocks();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped in edit mode, so a layout preview neither casts the context nor registers with
        // the receivers.
        if (!isInEditMode()) {
            // The context must be an OfflineHomeActivity, or this cast or the one below throws
            // ClassCastException.
            mActivity = ((Activity) getContext());

            WndEventsReceiver.registerAutoCloseListener(this);
            RouteEventsReceiver.registerRouteDataChangeListener(this);
            RouteEventsReceiver.registerWaypointReachedListener(this);
            NetworkEventsReceiver.registerInitClientListener(this);
            ((OfflineHomeActivity) mActivity).registerBackPressedListener(this);

            // The view must be a direct child of a CoordinatorLayout; since the behaviour is
            // created here, calling init before attachment would find mSheetBehavior null.
            final CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
            mSheetBehavior = new SaferBottomSheetBehavior<>();
            layoutParams.setBehavior(mSheetBehavior);
            // Hideable with a peek height of 0, so the collapsed sheet shows nothing on screen.
            mSheetBehavior.setHideable(true);
            mSheetBehavior.setPeekHeight(0);

            // Searched from the root view, so the overlay may sit anywhere in the window's
            // hierarchy; if it is not found it stays null and every overlay step is skipped.
            mGreyLayerView = (OverlayLayerView) getRootView().findViewById(mGreyLayerId);
            if (mGreyLayerView != null) {
                mGreyLayerView.setOnClickListener(v -> close());
                // setOnClickListener makes a view clickable, so clickability is turned off again
                // afterwards.
                mGreyLayerView.setClickable(false);
            }

            if (marketPlaceAdapter != null) {
                marketPlaceAdapter.register();
            }
        }
    }

    /**
     * Builds the grid and adapter for the given top-level items; relies on mActivity and
     * mSheetBehavior from onAttachedToWindow.
     */
    public void init(List<QuickMenuItem> itemsList) {
        mOriginalList = itemsList;

        mRecycler.setHasFixedSize(false);
        mRecycler.setLayoutManager(new QuickMenuGridLayoutManager(mActivity, 3, 1));
        mQuickMenuAdapter = new QuickMenuAdapter(mActivity, itemsList, mFlipBannerView);
        mQuickMenuAdapter.setHasStableIds(true);
        mQuickMenuAdapter.setOnItemClickListener((position, item) -> {
            AAtroxMontage.loadAndshow(mActivity, "las_quick_menu_view");
            // Status codes: 2 means a submenu was entered, 3 that the menu state changed, 0 that a
            // delayed action is pending; any other value only resets the auto-close timer.
            int actionStatus = item.doAction(mActivity, QuickMenuView.this);
            switch (actionStatus) {
                case 2: //Entered submenu
                    mIsInSubMenu = true;
                    mQuickMenuAdapter.notifyDataSetChanged();
                    //stay in state STATE_EXPANDED, but reset auto-close timer
                    WndManager.nativeResetAutoCloseTimer();
                    break;
                case 3: //Changed quick menu state
                    // Collapsing fires the sheet callback, which also leaves any submenu.
                    mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    mQuickMenuAdapter.updateVisibleItemList();
                    views.af();
                    break;
                case 0: //Entering delayed action, close quick menu in the way
                    mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    // The sheet callback runs this stored runnable when the sheet reports
                    // collapsed or hidden, then resets it.
                    mDelayedActionRunnable = item.getDelayedAction(mActivity, QuickMenuView.this);
                    break;
                default: // reset autoclose countdown
                    WndManager.nativeResetAutoCloseTimer();
                    break;
            }
        });
        // Installed here rather than on attach, so state changes that happen before init are not
        // observed.
        mSheetBehavior.setBottomSheetCallback(createBottomSheetCallback());
        mRecycler.setAdapter(mQuickMenuAdapter);

        // With the trial-hiding feature the banner is made non-clickable; otherwise it requests
        // monetization only while trial days remain, so 3 days left installs the listener and 0
        // leaves the banner non-clickable.
        if (BrilabexFeatures.FEATURE_HIDE_MONETIZATION_IN_TRIAL) {
            setFlipBannerClickiness();
        } else {
            // Asynchronous, so the listener may be set after init has returned.
            LicenseInfo.nativeGetTrialDaysAsync(result -> {
                if (result.getValue() > 0) {
                    mFlipBannerView.setOnClickListener(v ->
                            MonetizationManager.nativeRequestMonetizationAsync("quick menu premium top bar")
                    );
                } else {
                    setFlipBannerClickiness();
                }
            });
        }

        // Without premium text the banner is also made non-clickable and its animation stopped.
        if (!mHasPremiumText) {
            setFlipBannerClickiness();
            mFlipBannerView.stopAnimation();
        }

        mFlipBannerView.setMainText(ResourceManager.getCoreString(getContext(), mQuickMenuTitle));
    }

    /**
     * Subclass hook; here it only disables clicks and does not remove any listener already set.
     */
    protected void setFlipBannerClickiness() {
        mFlipBannerView.setClickable(false);
    }

    protected BottomSheetBehavior.BottomSheetCallback createBottomSheetCallback() {
        return new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // External callbacks run first, before this view's own state is updated.
                for (OnStateChangedCallback callback : mOnStateChangedCallbacks) {
                    callback.onStateChanged(newState);
                }

                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        // Hidden and collapsed are both treated as closed, since the peek height
                        // is 0.
                        mQuickMenuOpen = false;
                        mFlipBannerView.stopAnimation();

                        if (mGreyLayerView != null) {
                            mGreyLayerView.setAlpha(0);
                        }

                        // Leaving the submenu on close means the next open shows the top-level
                        // items.
                        if (mIsInSubMenu) {
                            switchToOriginalMenu();
                        }

                        if (mDelayedActionRunnable != null) {
                            mDelayedActionRunnable.run();
                            // Reset afterwards so each stored action runs at most once.
                            mDelayedActionRunnable = getDefaultDelayedActionRunnable();
                        }
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                    case BottomSheetBehavior.STATE_DRAGGING:
                        mQuickMenuOpen = true;
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        mQuickMenuOpen = true;
                        mFlipBannerView.startAnimation();
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                mCurrentSlideOffset = Math.min(Math.max(slideOffset, 0.0f), 1.0f);
                if (mGreyLayerView != null) {
                    // The overlay alpha follows the unclamped offset, reaching full opacity when
                    // the sheet is expanded.
                    mGreyLayerView.setAlpha(slideOffset);
                }
            }
        };
    }

    /**
     * Subclass hook; returning null means no action waits for the sheet to collapse.
     */
    protected Runnable getDefaultDelayedActionRunnable() {
        return null;
    }

    public BottomSheetBehavior getSheetBehavior() {
        return mSheetBehavior;
    }

    public float getCurrentSlideOffset() {
        return mCurrentSlideOffset;
    }

    public void addOnStateChangedCallback(OnStateChangedCallback callback) {
        mOnStateChangedCallbacks.add(callback);
    }

    /**
     * Shows subItems under titleResId; mIsInSubMenu is not set here but by the item-click status.
     */
    public void switchToMenu(List<QuickMenuItem> subItems, int titleResId) {
        mQuickMenuAdapter.switchToMenu(subItems, titleResId);
        views.af();
    }

    /**
     * Restores the list and title captured in init and clears the submenu flag.
     */
    private void switchToOriginalMenu() {
        mQuickMenuAdapter.switchToMenu(mOriginalList, mQuickMenuTitle);
        mQuickMenuAdapter.updateVisibleItemList();
        mIsInSubMenu = false;
    }

    /**
     * Only requests the collapse; the sheet callback does the rest of the close work.
     */
    public void close() {
        views.af();
        mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void notifyChanged() {
        views.af();
        mQuickMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWaypointInserted(Integer row, ArrayList<ListItem> feats) {
        // Route changes refresh which items are visible.
        mQuickMenuAdapter.updateVisibleItemList();
    }

    @Override
    public void onWaypointRemoved(Integer row) {
        mQuickMenuAdapter.updateVisibleItemList();
    }

    @Override
    public void onFinishChanged(ArrayList<SearchItem> routeData) {
    }

    @Override
    public void onWaypointReached() {
        mQuickMenuAdapter.updateVisibleItemList();
    }

    @Override
    public void onAutoClose(Integer countdown, Boolean showWarning) {
        // Collapses only once the countdown reaches 0 or below, so a countdown of 5 with a warning
        // does nothing here; showWarning is not read.
        if (countdown <= 0) {
            mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onAutoCloseReset() {

    }

    /**
     * The A/B test set is ignored; only item locks and the banner's license status are resynced.
     */
    @Override
    public void onInitClientDone(HashSet<AbTest> abTests) {

        if (mQuickMenuAdapter != null)
            mQuickMenuAdapter.syncLocks();

        if (mFlipBannerView != null)
            mFlipBannerView.syncLicenseStatus();
    }

    @Override
    public void onInitClientError() {

    }

    /**
     * Consumes back only while the base layer is visible: first it leaves a submenu while keeping
     * the sheet open, otherwise it collapses an open sheet; returning false leaves the press to
     * the activity.
     */
    @Override
    public boolean onBackPressed() {
        boolean backHandled = false;
        if (Fragments.isLayerVisibleToUser(mActivity, R.id.layer_base)) {
            if (mIsInSubMenu) {
                switchToOriginalMenu();
                backHandled = true;
            } else if (mQuickMenuOpen) {
                mSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                backHandled = true;
            }
        }
        return backHandled;
    }

    /**
     * Undoes every registration made in onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        views.af();
        super.onDetachedFromWindow();
        ((OfflineHomeActivity) mActivity).unregisterBackPressedListener(this);
        WndEventsReceiver.unregisterAutoCloseListener(this);
        RouteEventsReceiver.unregisterRouteDataChangeListener(this);
        RouteEventsReceiver.unregisterWaypointReachedListener(this);
        NetworkEventsReceiver.unregisterInitClientListener(this);

        if (marketPlaceAdapter != null) {
            marketPlaceAdapter.unregister();
        }
    }

    /**
     * Receives raw BottomSheetBehavior state constants.
     */
    public interface OnStateChangedCallback {
        void onStateChanged(int newState);
    }
}
