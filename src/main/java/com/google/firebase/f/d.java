package com.google.firebase.f;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The one registry of entries added while the app runs. `b()` gives it; `a()` gives a copy of
 * its entries in the order they were added.
 */
public class d {
    private static final d a = new d();
    private final Set<f> b = new LinkedHashSet<>();

    d() {
    }

    public static d b() {
        return a;
    }

    public synchronized void a(f entry) {
        this.b.add(entry);
    }

    public synchronized Set<f> a() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(this.b));
    }
}
