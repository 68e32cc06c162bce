/*
 * Navigation drawer entry whose title and icon resource id are fixed at construction; the counter
 * flag starts false and changes only through setCounterVisibility.
 */
package com.garvotec.edumobil.model;

public class DrawerItem {
    private String title;
    private int icon;
    private boolean isCounterVisible = false;

    public DrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }

    public void setCounterVisibility(boolean isCounterVisible) {
        this.isCounterVisible = isCounterVisible;
    }
}
