package com.drarerix.maker.followingshot.holder;

public class ShotSingleton {
    /**
     * The instance is created on the first getInstance call, and class initialisation makes that
     * thread-safe.
     */
    private static class InstanceHolder {
        private static ShotSingleton instance = new ShotSingleton();
    }

    public static ShotSingleton getInstance() {
        return InstanceHolder.instance;
    }

    public void prepare() {
    }

    /** Called when the user clears the cache; the following shot keeps nothing cached here. */
    public void clearCache() {
    }
}
