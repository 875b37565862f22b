package com.android.maya_faceu_android.depend;

import com.drarerix.maker.core.DependProvider;

/**
 * Holds the app's DependProvider for the modules that ask it about the app.
 */
public interface DependService {

    void register(DependProvider provider);
}
