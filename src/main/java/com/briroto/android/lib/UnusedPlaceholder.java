/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.briroto.android.lib;

class UnusedPlaceholder
{
}
