package my.maya.android.sdk.service_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class as the implementation of the service interface given; build/services.py lists it
 * under META-INF/services so that ServiceLocator finds it.
 */
@Target(ElementType.TYPE)
public @interface ServiceImpl {

    Class<?> value();
}
