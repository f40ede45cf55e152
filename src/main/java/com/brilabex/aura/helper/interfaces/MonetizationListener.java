package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.monetization.MonetizationScreen;

import java.util.ArrayList;

public interface MonetizationListener {
    void onMonetizationLoaded(ArrayList<MonetizationScreen> screens, String source, String campaignId);
    void onMonetizationLoadingFailed(String source);
}
