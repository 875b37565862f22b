/*
 * Checks ServiceLocator against Greeter, whose one test implementation is EnglishGreeter. Lookup
 * must return that implementation, get must then give back the same instance, and an interface
 * with no implementation must give null.
 */
package my.maya.android.sdk.service_seek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceLocatorTest {

    /** A service nothing implements. */
    public interface Unimplemented {
    }

    @Test
    public void findsTheImplementationAndKeepsOneInstance() {
        Greeter greeter = ServiceLocator.getService(Greeter.class);

        assertEquals("Hello, Ann", greeter.greet("Ann"));
        assertSame(greeter, ServiceLocator.get(Greeter.class));
    }

    /**
     * Unimplemented has no registered implementation, so getService returns null instead of
     * throwing.
     */
    @Test
    public void returnsNullWhenNothingIsRegistered() {
        assertNull(ServiceLocator.getService(Unimplemented.class));
    }
}
