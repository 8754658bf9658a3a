package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The one registry of entries added while the app runs. `getInstance()` gives it;
 * `getRegisteredVersions()` gives a copy of its entries in the order they were added.
 */
public class GlobalLibraryVersionRegistrar {
    private static final GlobalLibraryVersionRegistrar INSTANCE = new GlobalLibraryVersionRegistrar();
    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    GlobalLibraryVersionRegistrar() {
    }

    public static GlobalLibraryVersionRegistrar getInstance() {
        return INSTANCE;
    }

    public synchronized void registerVersion(LibraryVersion entry) {
        this.versions.add(entry);
    }

    public synchronized Set<LibraryVersion> getRegisteredVersions() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(this.versions));
    }
}
