package com.google.firebase.f;

/**
 * Publishes one string built from library entries.
 */
public interface h {
    String a();
}
