/*
 * Holds satellite entries in insertion order in a growable list, read back by position.
 */
package com.brilabex.aura.clazz;

import java.util.ArrayList;

public class SatelliteInfoArray {

    private ArrayList<SatelliteInfo> arr = null;
	
    public SatelliteInfoArray() {
        arr = new ArrayList<SatelliteInfo>();
    }	
    
	
    /**
     * Starts the list with one entry; a null argument is stored as an element.
     */
    public SatelliteInfoArray(SatelliteInfo si) {
        arr = new ArrayList<SatelliteInfo>();
        arr.add(si);
    }
    
    public void add(SatelliteInfo si) {
    	arr.add(si);
    }
    
    public SatelliteInfo getAt(int index) {
        return arr.get(index);
    }
        
    public int size() {
    	return arr.size();
    }
    
}
