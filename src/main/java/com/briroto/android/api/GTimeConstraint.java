package com.briroto.android.api;

import com.briroto.android.core.GPersistable;

/**
 * A window of time in which a trigger may fire.
 */
public interface GTimeConstraint extends GPersistable
{
}
