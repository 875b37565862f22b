package com.lemon.faceu.datareport.manager;

/**
 * The analytics platforms an event is meant for.
 */
public enum StatsPltf {
    TOUTIAO,
    UM
}
