package com.lemon.faceu.contants

/**
 * 定义应用目录
 */
object PathConstants {
    /**
     * Every cache path starts from the same shared constant, and none is reassigned here.
     */
    private var volatileCacheA: String = Constants.VOLATILE_CACHE

    private var volatileCacheB: String = Constants.VOLATILE_CACHE
    private var volatileCacheC: String = Constants.VOLATILE_CACHE
    private var volatileCacheD: String = Constants.VOLATILE_CACHE

    fun getVolatileCacheA(): String {
        return volatileCacheA
    }

    fun getVolatileCacheB(): String {
        return volatileCacheB
    }

    fun getVolatileCacheC(): String {
        return volatileCacheC
    }
}
