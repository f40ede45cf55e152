package com.brilabex.aura.settings.fragments;

/**
 * The backup and restore settings screen.
 */
public class DropboxSettingsFragment extends SettingsFragment {
}
