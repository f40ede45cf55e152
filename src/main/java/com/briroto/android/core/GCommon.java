package com.briroto.android.core;

/**
 * Root of every library object; it declares no members.
 */
public interface GCommon
{
}
