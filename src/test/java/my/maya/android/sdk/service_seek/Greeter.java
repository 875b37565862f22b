package my.maya.android.sdk.service_seek;

/**
 * A test service with one implementation, EnglishGreeter.
 */
public interface Greeter {

    String greet(String name);
}
