package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.analytics.dataclass.AbTest;

import java.util.HashSet;

public interface InitClientListener {
    void onInitClientDone(HashSet<AbTest> abTests);
    void onInitClientError();
}
