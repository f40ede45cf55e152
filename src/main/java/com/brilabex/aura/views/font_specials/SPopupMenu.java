package com.brilabex.aura.views.font_specials;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brilabex.aura.resources.ResourceManager;

/**
 * Popup menu whose item titles are shown in the engine's language.
 */
public class SPopupMenu extends PopupMenu {

    public SPopupMenu(Context context, View anchor, int gravity, int popupStyleAttr, int popupStyleRes) {
        super(context, anchor, gravity, popupStyleAttr, popupStyleRes);
    }

    @Override
    public void inflate(int menuRes) {
        super.inflate(menuRes);
        final Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (item.getTitle() != null) {
                item.setTitle(ResourceManager.getCoreString(item.getTitle()));
            }
        }
    }
}
