package com.lemon.faceu.uimodule.base;

/**
 * An activity told when one of its pages is busy (for example recording), so it can hold back
 * what would interrupt the page.
 */
public interface FragmentHost {

    void setBusy(boolean busy, UiFragment fragment);
}
