package me.zane.maya_hugo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a method whose calls are worth tracing in the logs; it has no effect at run time.
 */
@Target(ElementType.METHOD)
public @interface LogMethod {
}
