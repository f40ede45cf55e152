/*
 * Pairs each EGL configuration with its position in the source array, so both the config and its
 * original index can be read back by list position.
 */
package com.brilabex.aura.clazz;

import android.util.Pair;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;

public class EglConfigsArray {

	private ArrayList<Pair<Integer, EGLConfig>> arr = null;

    public EglConfigsArray( EGLConfig[] arrEgl ) {
    	// A null or empty array leaves arr null, so the accessors below need a non-empty input.
    	if ( arrEgl != null && arrEgl.length > 0 ) {
    		 arr = new ArrayList<Pair<Integer, EGLConfig>>();
    		 for( int i = 0; i < arrEgl.length; i++ ) {
    			 arr.add ( i, new Pair<Integer,EGLConfig>(i, arrEgl[i]) );
    		 }
    	}
    }

    protected int get(int index) {
        return (int) arr.get(index).first;
    }
    
    public EGLConfig getConfig(int index) {
    	return arr.get(index).second;
    }
    
    public int size() {
    	return arr.size();
    }
}
