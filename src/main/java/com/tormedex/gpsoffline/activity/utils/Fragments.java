/*
 * Adds and replaces screen fragments in layer containers of an activity that implements
 * FragmentMethodsActivity, and works out which layer the user can actually see. FragmentBuilder
 * collects the target class, tag, back-stack flag, arguments, callback, animations and transition;
 * add or replace then validates them, creates the fragment by reflection and hands it to the
 * activity. The visibility helpers treat layers as stacked from base through overlay and dashboard
 * to top overlay, where a visible upper layer hides those below. Helpers that delegate to
 * FragmentMethodsActivity do nothing, or return null or false, when the activity is of another
 * type.
 */
package com.tormedex.gpsoffline.activity.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.Transition;
import android.view.View;
import android.view.ViewGroup;

import com.direction.offlinenavigation.offlinegps.offline.maps.R;
import com.brilabex.aura.fragments.AbstractFragment;
import com.brilabex.aura.fragments.AbstractScreenFragment;
import com.brilabex.aura.fragments.interfaces.FragmentResultCallback;
import com.brilabex.aura.helper.CrashlyticsHelper;

public class Fragments {

    /**
     * The layer is the view id of the target container: the same id goes to addFragment or
     * replaceFragment and to findViewById in the helpers.
     */
    public static FragmentBuilder getBuilder(Activity activity, int layer) {

        return new FragmentBuilder(activity, layer);
    }

    public static final class FragmentBuilder {
        private final Activity mActivity;
        private final int mLayer;
        /**
         * Index 0 holds the start animation and index 1 the end animation; both stay 0 unless a
         * setter changes them.
         */
        private final int[] mAnimations;
        private Class<? extends AbstractScreenFragment> mClass;
        private String mTag;
        private boolean mAddToBackStack = false;
        private Bundle mData;
        private FragmentResultCallback mCallback;
        private String mErrorMessage;
        private Transition mTransition;

        private FragmentBuilder(Activity activity, int layer) {
            mActivity = activity;
            mLayer = layer;
            mAnimations = new int[] {0, 0};
        }

        public FragmentBuilder forClass(Class<? extends AbstractScreenFragment> clazz) {
            mClass = clazz;
            return this;
        }

        public FragmentBuilder withTag(String tag) {
            mTag = tag;
            return this;
        }

        public FragmentBuilder addToBackStack(boolean addToBackStack) {
            mAddToBackStack = addToBackStack;
            return this;
        }

        @SuppressWarnings("unused")
        public FragmentBuilder setData(Bundle data) {
            mData = data;
            return this;
        }

        public FragmentBuilder setCallback(FragmentResultCallback callback) {
            mCallback = callback;
            return this;
        }

        public FragmentBuilder setStartAnimation(int startAnimation) {
            mAnimations[0] = startAnimation;
            return this;
        }

        public FragmentBuilder setAnimations(int startAnimation, int endAnimation) {
            mAnimations[0] = startAnimation;
            mAnimations[1] = endAnimation;
            return this;
        }

        @SuppressWarnings("unused")
        @TargetApi(19)
        public FragmentBuilder setTransition(Transition transition) {
            // The transition is stored only on API 19 and later, and only replace passes it on;
            // add ignores it.
            if (Build.VERSION.SDK_INT >= 19) {
                mTransition = transition;
            }
            return this;
        }

        /**
         * Checks run in a fixed order and stop at the first failure, storing its text in
         * mErrorMessage: activity type, then tag, then class. A null activity fails the instanceof
         * test and is reported as "NULL".
         */
        private boolean validateMandatoryValues() {
            final boolean result;

            if (!(mActivity instanceof FragmentMethodsActivity)) {
                result = error("activity has to be of type FragmentMethodsActivity! Actual class is: " +
                        (mActivity == null ? "NULL" : mActivity.getClass().getName()));
            } else if (mTag == null) {
                result = error("tag not set");
            } else if (mClass == null) {
                result = error("no fragment class defined");
            } else {
                result = true;
            }

            return result;
        }

        /**
         * Lets each failed check record its message and yield false in one expression.
         */
        private boolean error(String message) {
            mErrorMessage = message;
            return false;
        }

        /**
         * Does nothing when buildFragment returns null, which covers invalid settings, a paused
         * activity and a failed instantiation.
         */
        public void add() {
            final Fragment f = buildFragment();
            
            if (f != null) {
                ((FragmentMethodsActivity) mActivity).addFragment(mLayer, f, mTag, mAddToBackStack, mAnimations[0], mAnimations[1]);
            }
        }

        public void replace() {
            final Fragment f = buildFragment();

            if (f != null) {
                ((FragmentMethodsActivity) mActivity).replaceFragment(mLayer, f, mTag, mAddToBackStack, mAnimations[0], mAnimations[1], mTransition);
            }
        }

        /**
         * Returns null when validation fails, when the activity reports it is paused (the lost
         * operation is logged with class, tag and data), or when the fragment can't be created.
         * Otherwise the fragment gets its arguments and result callback before it is returned.
         */
        private Fragment buildFragment() {
            Fragment result;

            if (validateMandatoryValues()) {
                if (((FragmentMethodsActivity) mActivity).isPaused()) {
                    CrashlyticsHelper.logException("FragmentBuilder", "Transaction lost. Operation with fragment of " + mClass.getName() + " with tag " + mTag + (mData == null ? " and no data" : " and data " + mData.toString()) + " not executed.", new IllegalStateException("Can not perform this operation while activity is paused"), false);
                    result = null;
                } else {
                    try {
                        // newInstance needs an accessible no-argument constructor; its checked
                        // exceptions, and any exception from the two calls below, land in the
                        // catch block.
                        final AbstractFragment fragment = mClass.newInstance();
                        final Bundle data = packData(mData);

                        fragment.setArguments(data);
                        fragment.registerResultCallback(mCallback);

                        result = fragment;
                    } catch (Exception e) {
                        e.printStackTrace();
                        result = null;
                    }
                }
            } else {
                result = null;
            }

            return result;
        }
    }

    /**
     * Gives every built fragment a non-null arguments Bundle, creating an empty one when no data
     * was set.
     */
    private static Bundle packData(Bundle data) {
        return data == null ? new Bundle() : data;
    }

    /**
     * Returns true only when the visibility changed: a GONE or INVISIBLE layer becomes VISIBLE and
     * yields true, an already visible one yields false.
     */
    public static boolean showLayer(Activity activity, int layer) {
        final boolean result;
        final View layerView = activity.findViewById(layer);
        if (layerView.getVisibility() != View.VISIBLE) {
            layerView.setVisibility(View.VISIBLE);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Uses INVISIBLE, so the layer keeps its space in the layout; a VISIBLE or GONE layer becomes
     * INVISIBLE and yields true, an already INVISIBLE one yields false.
     */
    public static boolean hideLayer(Activity activity, int layer) {
        final boolean result;
        final View layerView = activity.findViewById(layer);
        if (View.INVISIBLE != layerView.getVisibility()) {
            layerView.setVisibility(View.INVISIBLE);
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Unwraps at most one ContextWrapper level: a wrapper whose base context is the activity
     * resolves to it, while a wrapper around another wrapper, or any non-activity context, yields
     * false.
     */
    public static boolean isLayerVisibleToUser(Context context, final int layer) {
        if (!(context instanceof Activity) && context instanceof ContextWrapper) {
            final ContextWrapper wrapper = (ContextWrapper) context;
            context = wrapper.getBaseContext();
        }
        return context instanceof Activity && Fragments.isLayerVisibleToUser((Activity) context, layer);
    }

    /**
     * Checks visibility of all parent layers
     * @param activity Context collecting layers
     * @param layer layer to be checked
     * @return true if the layer parameter is visible
     */
    public static boolean isLayerVisibleToUser(final Activity activity, final int layer) {
        // A layer counts as seen only when it is visible itself and no layer above it is. With the
        // dashboard showing, for example, overlay and base report false, while the dashboard
        // reports true unless a maximized top overlay is shown. Unlisted ids, including the top
        // overlay, need only their own visibility.
        final boolean result;
        if (isLayerVisible(activity, layer)) {
            switch (layer) {
                case R.id.layer_overlay:
                    result = !isLayerVisible(activity, R.id.layer_dashboard)
                            && !isLayerVisible(activity, R.id.layer_top_overlay);
                    break;
                case R.id.layer_dashboard:
                    result = !isLayerVisible(activity, R.id.layer_top_overlay);
                    break;
                case R.id.layer_base:
                    result = !isLayerVisible(activity, R.id.layer_overlay)
                            && !isLayerVisible(activity, R.id.layer_dashboard)
                            && !isLayerVisible(activity, R.id.layer_top_overlay);
                    break;
                default:
                    result = true;
                    break;
            }
        } else {
            result = false;
        }
        return result;
    }


    /**
     * Requires View.VISIBLE and at least one child, so an empty visible container never covers
     * lower layers; the layer view must be a ViewGroup for the cast.
     */
    private static boolean isLayerVisible(final Activity activity, final int layer) {
        final boolean result;
        if (layer == R.id.layer_top_overlay) {
            final AbstractFragment fragment = (AbstractFragment) Fragments.findFragmentForLayer(activity, R.id.layer_top_overlay);
            // A minimized top overlay fragment doesn't count as visible, so the layers below it
            // stay visible to the user; an empty fragment lookup counts as maximized.
            final boolean topOverlayMaximized = fragment == null || fragment.isMaximized();
            final ViewGroup layerView = (ViewGroup) activity.findViewById(layer);
            result = (layerView.getVisibility() == View.VISIBLE && layerView.getChildCount() > 0 && topOverlayMaximized);
        } else {
            final ViewGroup layerView = (ViewGroup) activity.findViewById(layer);
            result = (layerView.getVisibility() == View.VISIBLE && layerView.getChildCount() > 0);
        }
        return result;
    }

    /**
     * Shorthand for the full overload with no callback and both animations 0.
     */
    @Deprecated
    public static void addDashboard(Activity activity, Class<? extends AbstractScreenFragment> clazz, String tag,
                                    Bundle data, boolean addToBackstack) {
        Fragments.addDashboard(activity, clazz, tag, data, addToBackstack, null);
    }

    @Deprecated
    public static void addDashboard(Activity activity, Class<? extends AbstractScreenFragment> clazz, String tag,
                                    Bundle data, boolean addToBackstack, FragmentResultCallback callback) {
        Fragments.addDashboard(activity, clazz, tag, data, addToBackstack, callback, 0, 0);
    }

    /**
     * Always targets the dashboard layer and passes the class straight to the activity's own
     * addFragment overload, bypassing the builder's validation and paused check.
     */
    @Deprecated
    public static void addDashboard(Activity activity, Class<? extends AbstractScreenFragment> clazz, String tag,
                                    Bundle data, boolean addToBackstack, FragmentResultCallback callback,
                                    int animIn, int animOut) {
        if (activity instanceof FragmentMethodsActivity) {
            ((FragmentMethodsActivity) activity).addFragment(R.id.layer_dashboard, clazz, tag,
                    addToBackstack, data, callback, animIn, animOut);
        }
    }


    /**
     * Same defaults as addDashboard: callback null and both animations 0.
     */
    @Deprecated
    public static void replaceDashboard(Activity activity, Class<? extends AbstractScreenFragment> clazz, String tag,
                                        Bundle data, boolean addToBackstack) {
        Fragments.replaceDashboard(activity, clazz, tag, data, addToBackstack, null);
    }

    @Deprecated
    public static void replaceDashboard(Activity activity, Class<? extends AbstractScreenFragment> clazz, String tag,
                                        Bundle data, boolean addToBackstack, FragmentResultCallback callback) {
        Fragments.replaceDashboard(activity, clazz, tag, data, addToBackstack, callback, 0, 0);
    }

    /**
     * Like addDashboard, but asks the activity to replace the dashboard layer's content.
     */
    @Deprecated
    public static void replaceDashboard(Activity activity, Class<? extends AbstractScreenFragment> clazz, String tag,
                                        Bundle data, boolean addToBackstack,
                                        FragmentResultCallback callback, int animIn, int animOut) {
        if (activity instanceof FragmentMethodsActivity) {
            ((FragmentMethodsActivity) activity).replaceFragment(R.id.layer_dashboard, clazz, tag,
                    addToBackstack, data, callback, animIn, animOut);
        }
    }

    private static boolean isFragmentPresent(Activity activity, String tag) {
        return Fragments.findFragmentByTag(activity, tag) != null;
    }

    /**
     * Returns null both when the activity is not a FragmentMethodsActivity and when no fragment
     * carries the tag.
     */
    public static Fragment findFragmentByTag(Activity activity, String tag) {
        Fragment fragment = null;
        if (activity instanceof FragmentMethodsActivity) {
            fragment = ((FragmentMethodsActivity) activity).findFragmentByTag(tag);
        }
        return fragment;
    }

    @SuppressWarnings({"unused", "SameParameterValue"})
    public static Fragment findFragmentForLayer(Activity activity, int layer) {
        Fragment fragment = null;
        if (activity instanceof  FragmentMethodsActivity) {
            fragment = ((FragmentMethodsActivity) activity).findFragmentForLayer(layer);
        }
        return fragment;
    }

    /**
     * Clears with no stop tag and flags 0, so the flag-2 presence check is skipped.
     */
    public static boolean clearBackStack(Activity activity, boolean immediate) {
        return Fragments.clearBackStack(activity, null, immediate, 0);
    }

    /**
     * Sets flag 2, so a stop tag that is not currently present falls back to clearing with no stop
     * tag.
     */
    public static boolean clearBackStack(Activity activity, String stopAtTag, boolean immediate) {
        return Fragments.clearBackStack(activity, stopAtTag, immediate, 2);
    }

    public static boolean clearBackStack(Activity activity, String stopAtTag, boolean immediate, int flags) {
        boolean result = false;
        if (activity instanceof FragmentMethodsActivity) {
            // A bit test, so other flag bits may be combined: flags 3 takes this branch and flags
            // 1 does not; the tag lookup runs only when bit 2 is set.
            if ((flags & 2) == 2 && !Fragments.isFragmentPresent(activity, stopAtTag)) {
                // if flag 2 is set and the Fragment with stopAtTag is not present
                // reset the stopAtTag so Fragment stack is cleared up to the point being on the top level of stack
                stopAtTag = null;
            }
            result = ((FragmentMethodsActivity) activity).clearBackStack(stopAtTag, immediate, flags);
        }
        return result;
    }

    @SuppressWarnings("unused")
    public static boolean clearBackStackRunning(Activity activity) {
        boolean result = false;
        if (activity instanceof FragmentMethodsActivity) {
            result = ((FragmentMethodsActivity) activity).clearBackStackRunning();
        }
        return result;
    }
}
