/*
 * Drawer toggle bound to the given activity and drawer, passing 0 as both the open and the close
 * description resources.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.Activity;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

public final class DrawerToggle extends ActionBarDrawerToggle {
    public DrawerToggle(Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout, 0, 0);
    }
}
