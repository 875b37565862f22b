package com.drarerix.maker.core.ablib;

/**
 * An AB experiment value restored from and saved as JSON.
 */
public interface AbEntity {

    /**
     * Preference key for this entity's JSON; must equal its abLibName.
     */
    String getKey();
}
