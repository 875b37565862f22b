package com.lemon.faceu.uimodule.base;

/**
 * A page that can host child pages; views that open pages are handed one.
 */
public interface ParentContainer {
}
