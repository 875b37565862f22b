package com.drarerix.maker.setting.general.base;

/**
 * A screen's presenter: started once its view is bound, released when the view goes.
 */
public interface GeneralPresenter {
    void start();

    void onDestroy();
}
