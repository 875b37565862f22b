package com.drarerix.maker.business.decorate;

/**
 * Sets up the picture editor's edit layout once the page is built. Every part of that layout is
 * already placed by the page itself: the text, brush and watermark layer takes the picture's
 * bounds in adjustImageLayout, and the base page places the tool column and the bottom buttons.
 */
class EditLayoutHelper {

    /** Called last in the page's initView; nothing is left to place. */
    void init() {
    }
}
