// Stand-in for Firebase's component dependency (com.google.firebase.components). c(type) is a
// dependency on the set of all instances of a type.
package com.google.firebase.components;

public final class n {
    private final Class<?> type;
    private final boolean set;

    private n(Class<?> type, boolean set) {
        this.type = type;
        this.set = set;
    }

    public static n c(Class<?> type) {
        return new n(type, true);
    }

    public Class<?> getType() {
        return type;
    }

    public boolean isSet() {
        return set;
    }
}
