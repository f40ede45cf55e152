/*
 * Runnable that sends one stored event to the given instance, dropping it if that instance is no
 * longer started.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GBriroto;

class EventDispatchTask2 implements Runnable {

    public EventDispatchTask2(GBriroto briroto, GEvent event) {
        _briroto = briroto;
        _event = event;
    }

    public void run() {
        if (_briroto.isStarted()) {
            _event.send(_briroto);
        }
    }

    private GBriroto _briroto;
    private GEvent _event;
}
