/*
 * Single-method contract that maps one int value to another.
 */
package com.drarerix.maker.decorate.transform;

public interface IntMapper {
    int map(int orientation);
}
