/*
 * Runnable that calls the fragment's onUiTick, which is empty and final in the base fragment.
 */
package com.drarerix.maker.business.decorate;

class UiTickTask implements Runnable {

    final BaseDecorateFragment fragment;

    UiTickTask(BaseDecorateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onUiTick();
    }
}
