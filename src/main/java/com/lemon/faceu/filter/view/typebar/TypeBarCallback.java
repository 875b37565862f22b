package com.lemon.faceu.filter.view.typebar;

/**
 * Told which category the type bar selected.
 */
public interface TypeBarCallback {
    void onTypeSelected(String filterType, boolean used, int selectedIndex);
}
