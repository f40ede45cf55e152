package com.brilabex.aura.helper.interfaces;

public interface AutoCloseListener {
    void onAutoClose(Integer tick, Boolean countDown);
    void onAutoCloseReset();
}
