package com.brilabex.aura.poi.detail;

/**
 * What a place's detail hands back to the activity with the place's selection.
 */
public enum PoiDetailActions {
    ACTION_DRIVE_TO,
    ACTION_TRAVEL_VIA,
    ACTION_SET_AS_START,
    ACTION_SETTING_HOME_WORK,
    ACTION_DEMONSTRATE
}
