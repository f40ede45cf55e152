/*
 * Contract for components that let callers toggle a drawer open or closed.
 */
package com.brilabex.aura.actionbar;

public interface DrawerIF {
	void toggleDrawer();
}
