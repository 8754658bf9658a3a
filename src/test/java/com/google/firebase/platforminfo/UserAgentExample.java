package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

/**
 * Example: builds the user-agent component with DefaultUserAgentPublisher.component(), makes the
 * publisher through its factory in a component runtime holding two entries, and prints the
 * joined string.
 * Run: mvn -q test-compile, then java -cp target/classes:target/test-classes com.google.firebase.platforminfo.UserAgentExample
 */
public class UserAgentExample {
    public static void main(String[] args) {
        UserAgentPublisher publisher = ComponentRuntime.builder(Runnable::run)
                .addComponent(DefaultUserAgentPublisher.component())
                .addComponent(Component.intoSet(new LibraryVersion("fire-core", "19.3.0"), LibraryVersion.class))
                .addComponent(Component.intoSet(new LibraryVersion("fire-iid", "20.1.5"), LibraryVersion.class))
                .build()
                .get(UserAgentPublisher.class);
        System.out.println(publisher.getUserAgent());
    }
}
