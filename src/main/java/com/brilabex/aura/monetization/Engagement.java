/*
 * Source-only annotation whose int constants name the engagement outcomes, from zero for close to
 * four for leaving it unhandled.
 */
package com.brilabex.aura.monetization;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Engagement {
    int CLOSE = 0;
    int SET_HOME = 1;
    int SET_WORK = 2;
    int OPEN_SEARCH = 3;
    int DONT_HANDLE = 4;
}
