package com.lemon.faceu.filter;

/**
 * An editor that fixes the beautify and skin items the default selection must keep.
 */
public interface DecorateFragment {
    Selection getSelectedDecorate();

    /** The beautify and skin item ids the editor uses. */
    class Selection {
        public long beautifyId;
        public long skinId;
    }
}
