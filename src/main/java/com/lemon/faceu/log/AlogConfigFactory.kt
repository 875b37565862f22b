/*
 * Builds an ALogConfig that holds only the constructor defaults.
 */
package com.lemon.faceu.log

class AlogConfigFactory {
    fun createDefault(): ALogConfig = ALogConfig()
}
