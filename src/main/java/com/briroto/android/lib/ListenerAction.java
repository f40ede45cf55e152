package com.briroto.android.lib;

import com.briroto.android.api.GEventListener;
import com.briroto.android.core.GCommon;

/**
 * Class to hold a listener and a list action to be performed on the listener by the sink.
 */
class ListenerAction implements GCommon
{
    /**
     * Constructor.
     */
    public ListenerAction(GEventListener listener, int action)
    {
        // Initialize member variables
        _listener = listener;
        // The meaning of the action code is decided by the sink that queues this. This class only
        // holds it.
        _action = action;
    }

    /**
     * Returns the listener.
     */
    public GEventListener getListener()
    {
        return _listener;
    }

    /**
     * Returns the action.
     */
    public int getAction()
    {
        return _action;
    }

    // The listener we're working with
    public  GEventListener  _listener;

    // The action that's pending for the listener
    public  int             _action;
}
