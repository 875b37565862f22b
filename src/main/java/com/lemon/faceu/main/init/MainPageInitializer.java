package com.lemon.faceu.main.init;

import com.drarerix.maker.core.init.CoreInitService;

/**
 * Set-up that waits for the main page: the installed-app tracker starts once the page exists.
 */
public class MainPageInitializer {

    public static void init() {
        CoreInitService.INSTANCE.ensureInit();
    }
}
