package com.drarerix.maker.business.decorate;

/**
 * Posted task that calls the fragment's onUiTick, which does nothing here.
 */
class BaseDecorateFragment$9 implements Runnable {

    final BaseDecorateFragment fragment;

    BaseDecorateFragment$9(BaseDecorateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // onUiTick is final and empty, so this run has no effect.
        fragment.onUiTick();
    }
}
