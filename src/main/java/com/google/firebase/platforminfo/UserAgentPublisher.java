package com.google.firebase.platforminfo;

/**
 * Publishes one string built from library entries.
 */
public interface UserAgentPublisher {
    String getUserAgent();
}
