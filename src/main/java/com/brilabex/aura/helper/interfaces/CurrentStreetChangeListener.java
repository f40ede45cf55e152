package com.brilabex.aura.helper.interfaces;

public interface CurrentStreetChangeListener {
    void onCurrentStreetChange(String street);
}
