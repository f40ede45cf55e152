package com.brilabex.aura.helper.interfaces;

import com.brilabex.aura.map.data.SpeedInfoItem;

public interface SpeedLimitListener {
    void onSpeedLimitChanged(SpeedInfoItem item);
}
