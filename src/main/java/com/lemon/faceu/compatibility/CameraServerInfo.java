package com.lemon.faceu.compatibility;

import java.util.Map;

/**
 * The server-side switches of the compatibility answer.
 */
public class CameraServerInfo {
    public Map<String, String> serverParams;
    public int serverMode;
}
