package com.drarerix.maker.common.render;

/**
 * The app's render configuration, handed to the GL filters at start-up.
 */
public class RenderConfig {
    private static final RenderConfig INSTANCE = new RenderConfig();

    public static RenderConfig getInstance() {
        return INSTANCE;
    }
}
