/*
 * Wires the user-agent publisher into the component runtime: component() declares a dependency on
 * the set of all LibraryVersion components and hands construction to
 * DefaultUserAgentPublisherFactory, which calls create(container). create pairs that set with the
 * process-wide GlobalLibraryVersionRegistrar.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a single string from a set of LibraryVersion entries, each formatted as
 * `getLibraryName()/getVersion()` and separated by single spaces. The part taken from the
 * constructor's set is computed once. The part taken from `registrar.getRegisteredVersions()`
 * is rebuilt on every call.
 */
public class DefaultUserAgentPublisher implements UserAgentPublisher {
    private final String containerUserAgent;
    private final GlobalLibraryVersionRegistrar registrar;

    DefaultUserAgentPublisher(Set<LibraryVersion> set, GlobalLibraryVersionRegistrar registrar) {
        // The container's set is joined here once, so entries only reach this part if they were in
        // the set at construction.
        this.containerUserAgent = toUserAgent(set);
        this.registrar = registrar;
    }

    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(DefaultUserAgentPublisherFactory.getInstance())
                .build();
    }

    static UserAgentPublisher create(ComponentContainer container) {
        return new DefaultUserAgentPublisher(
                container.setOf(LibraryVersion.class), GlobalLibraryVersionRegistrar.getInstance());
    }

    @Override
    public String getUserAgent() {
        // The registry is consulted on every call, so entries registered after construction still
        // appear.
        if (this.registrar.getRegisteredVersions().isEmpty()) {
            return this.containerUserAgent;
        }
        // Example: container {fire-core/19.3.0} and registry {kotlin/1.4.10} give
        // "fire-core/19.3.0 kotlin/1.4.10". With an empty container set the result starts with a
        // space, as in " kotlin/1.4.10".
        return this.containerUserAgent + " " + toUserAgent(this.registrar.getRegisteredVersions());
    }

    private static String toUserAgent(Set<LibraryVersion> set) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<LibraryVersion> it = set.iterator();
        while (it.hasNext()) {
            LibraryVersion entry = it.next();
            stringBuilder.append(entry.getLibraryName());
            stringBuilder.append('/');
            stringBuilder.append(entry.getVersion());
            // A space goes only between entries, so one entry gives "a/1" with no trailing space,
            // and an empty set gives "".
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }
}
