package com.drarerix.maker.core.ablib;

/**
 * Told when an entity in the manager has been replaced by a new response.
 */
public interface AbEntityListener {

    void onChanged();
}
