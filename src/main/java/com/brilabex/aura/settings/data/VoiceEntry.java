package com.brilabex.aura.settings.data;

import android.text.TextUtils;

/**
 * One voice the engine offers: its language, the speaker, whether it is synthesised (TTS), the
 * country ISO code of its flag and the folder it is installed in.
 */
public class VoiceEntry {

    private final String mLanguage;
    private final String mPersonName;
    private final boolean mIsTTS;
    private final String mISO;
    private final String mFolder;
    private boolean mChecked;

    public VoiceEntry(String language, String personName, boolean isTTS, String iso, String folder, boolean checked) {
        mLanguage = language != null ? language : "";
        mPersonName = personName != null ? personName : "";
        mIsTTS = isTTS;
        mISO = iso != null ? iso : "";
        mFolder = folder != null ? folder : "";
        mChecked = checked;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getPersonName() {
        return mPersonName;
    }

    public boolean isTTS() {
        return mIsTTS;
    }

    public String getISO() {
        return mISO;
    }

    public String getFolder() {
        return mFolder;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    /**
     * A voice is known by the folder it is installed in.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof VoiceEntry && TextUtils.equals(mFolder, ((VoiceEntry) o).mFolder);
    }

    @Override
    public int hashCode() {
        return mFolder.hashCode();
    }
}
