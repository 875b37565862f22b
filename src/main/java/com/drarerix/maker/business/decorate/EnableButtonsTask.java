/*
 * Runnable that calls enableButtons on the held fragment, turning its bottom buttons back on.
 */
package com.drarerix.maker.business.decorate;

class EnableButtonsTask implements Runnable {

    final BaseDecorateFragment fragment;

    EnableButtonsTask(BaseDecorateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.enableButtons();
    }
}
