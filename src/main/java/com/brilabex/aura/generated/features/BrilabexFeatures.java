/*
 * Holds the program's on/off switches as public static booleans, grouped into blocks by blank
 * lines. Code elsewhere is expected to branch on them.
 */
package com.brilabex.aura.generated.features;

/**
 * Suppresses the IDE inspection that flags boolean conditions such as comparisons with a constant
 * true or false.
 */
@SuppressWarnings("PointlessBooleanExpression")
public final class BrilabexFeatures {
	/**
	 * These fields are not final, so they are not compile-time constants. Checks on them are
	 * evaluated at run time, and an assignment anywhere changes the result for every later read.
	 */
	public static boolean FEATURE_ADVANCED_ROUTE_OVERVIEW                = false;
	public static boolean FEATURE_SIMPLE_LANE_ASSIST                     = false;
	public static boolean FEATURE_NIGHTLY_STATISTICS_TO_BRILABEX_SERVER     = false;
	public static boolean FEATURE_FULL_TEXT_SEARCH                        = true;
	public static boolean FEATURE_DEMO_IN_SEARCH                         = false;
	public static boolean FEATURE_DEMO_IN_NAVI                           = false;

	/**
	 * The fields are not volatile, so a value changed on one thread is only reliably seen by
	 * another thread after some synchronization.
	 */
	public static boolean FEATURE_FULL_TEXT_SEARCH_VOICE_RECOGNITION       = true;
	public static boolean FEATURE_FULL_TEXT_SEARCH_RESULT_PROTOTYPE        = true;
	public static boolean FEATURE_CAMERA_API_2                            = false;
	public static boolean FEATURE_FIX_OLD_SETTINGS                        = false;
	public static boolean FEATURE_SPEEDUP                                  = true;
	public static boolean FEATURE_CHECK_MAP_LICENCE                        = false;
	public static boolean FEATURE_HAS_EXTENDED_TRIAL                       = false;
	public static boolean FEATURE_HIDE_MONETIZATION_IN_TRIAL               = true;
	public static boolean FEATURE_SEND_DRIVING_EVENT_TO_PS                 = true;
	public static boolean FEATURE_NEW_DOWNLOAD_MAP_FLOW                    = false;
	public static boolean FEATURE_ROUTE_SELECTION_BOTTOM_SHEET             = true;
	public static boolean FEATURE_STORE_CACHE                             = false;
	public static boolean FEATURE_CRASHLYTICS_LOG_FRAGMENTS               = true;
	public static boolean FEATURE_LOG_FROZEN_FRAMES                       = false;
	public static boolean FEATURE_INCIDENTS                               = false;

	public static boolean FEATURE_INCIDENTS_LEVEL                          = false;
	public static boolean FEATURE_TRAFFIC_NOTIFICATIONS                   = false;
	public static boolean FEATURE_TRAVEL_SYNC                             = false;
	public static boolean FEATURE_SEARCH_AUTOCOMPLETE                     = false;
	public static boolean FEATURE_FUSED_LOCATION_IN_NAVIGATE_MODE           = true;
	public static boolean FEATURE_HIDE_NAVIGATION_SCREEN_TRIAL_BANNER     = false;
}
