package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.route.data.TrafficOverview;

public interface TrafficAddedListener {
    void onTrafficAdded(TrafficOverview traffic);
}
