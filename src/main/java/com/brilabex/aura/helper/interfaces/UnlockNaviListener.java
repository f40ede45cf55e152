package com.brilabex.aura.helper.interfaces;

public interface UnlockNaviListener {
    void onLockNavi(Boolean isAutorotate);
    void onUnlockNavi(Boolean wasAutoRotate);
}
