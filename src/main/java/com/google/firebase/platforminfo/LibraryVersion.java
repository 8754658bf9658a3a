package com.google.firebase.platforminfo;

/**
 * One library entry: `getLibraryName()` is its name and `getVersion()` its version. Two entries
 * with the same name and version are equal, so a set holds each once.
 */
public final class LibraryVersion {
    private final String libraryName;
    private final String version;

    public LibraryVersion(String name, String version) {
        this.libraryName = name;
        this.version = version;
    }

    public String getLibraryName() {
        return this.libraryName;
    }

    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion entry = (LibraryVersion) other;
        return this.libraryName.equals(entry.libraryName) && this.version.equals(entry.version);
    }

    @Override
    public int hashCode() {
        return this.libraryName.hashCode() * 31 + this.version.hashCode();
    }
}
