/*
 * Supplies the one factory the user-agent component uses, delegating to
 * DefaultUserAgentPublisher.create so the container's LibraryVersion set and the global registrar
 * are joined there.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class DefaultUserAgentPublisherFactory implements ComponentFactory<UserAgentPublisher> {
    private static final DefaultUserAgentPublisherFactory INSTANCE = new DefaultUserAgentPublisherFactory();

    /**
     * Private, so INSTANCE stays the only object.
     */
    private DefaultUserAgentPublisherFactory() {
    }

    public static ComponentFactory<UserAgentPublisher> getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh DefaultUserAgentPublisher from the container on every call.
     */
    @Override
    public UserAgentPublisher create(ComponentContainer container) {
        return DefaultUserAgentPublisher.create(container);
    }
}
