package com.lemon.faceu.filter.view;

/**
 * Asks for the strength slider when a makeup item that has a strength is chosen.
 */
public class DecorateController {

    /** Shows the slider for the chosen makeup item. */
    public interface DecorateListener {
        void onDecorateSelected();
    }

    private final DecorateListener listener;

    public DecorateController(DecorateListener listener) {
        this.listener = listener;
    }

    public void requestAdjustBar() {
        listener.onDecorateSelected();
    }
}
