package my.maya.android.sdk.service_seek;

import my.maya.android.sdk.service_annotation.ServiceImpl;

/**
 * The test implementation of Greeter, listed in src/test/resources/META-INF/services.
 */
@ServiceImpl(Greeter.class)
public class EnglishGreeter implements Greeter {

    @Override
    public String greet(String name) {
        return "Hello, " + name;
    }
}
