package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import java.util.Collections;

import org.junit.Test;

/** The user-agent string of DefaultUserAgentPublisher, made through its component's factory. */
public class UserAgentTest {

    private static UserAgentPublisher publisher(LibraryVersion... entries) {
        ComponentRuntime.Builder runtime = ComponentRuntime.builder(Runnable::run)
                .addComponent(DefaultUserAgentPublisher.component());
        for (LibraryVersion entry : entries) {
            runtime.addComponent(Component.intoSet(entry, LibraryVersion.class));
        }
        return runtime.build().get(UserAgentPublisher.class);
    }

    @Test
    public void joinsEntriesAndAddsRegistryPartOnlyWhenRegistryHasEntries() {
        // GlobalLibraryVersionRegistrar.getInstance() is one registry for the whole run: this test
        // is the only one that adds to it.
        GlobalLibraryVersionRegistrar registrar = GlobalLibraryVersionRegistrar.getInstance();
        assertEquals(Collections.emptySet(), registrar.getRegisteredVersions());
        UserAgentPublisher withTwo = publisher(
                new LibraryVersion("fire-core", "19.3.0"), new LibraryVersion("fire-iid", "20.1.5"));
        UserAgentPublisher empty = publisher();
        // The runtime's set has no fixed order, so either order of the two entries is right.
        String two = withTwo.getUserAgent();
        assertTrue(two, two.equals("fire-core/19.3.0 fire-iid/20.1.5")
                || two.equals("fire-iid/20.1.5 fire-core/19.3.0"));
        assertEquals("", empty.getUserAgent());

        // The registry part is read on every call.
        registrar.registerVersion(new LibraryVersion("kotlin", "1.4.10"));
        registrar.registerVersion(new LibraryVersion("flutter", "2.0"));
        assertEquals(two + " kotlin/1.4.10 flutter/2.0", withTwo.getUserAgent());
        assertEquals(" kotlin/1.4.10 flutter/2.0", empty.getUserAgent());
    }
}
