package com.google.firebase.f;

/**
 * One library entry: `a()` is its name and `b()` its version. Two entries with the same name and
 * version are equal, so a set holds each once.
 */
public final class f {
    private final String a;
    private final String b;

    public f(String name, String version) {
        this.a = name;
        this.b = version;
    }

    public String a() {
        return this.a;
    }

    public String b() {
        return this.b;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof f)) {
            return false;
        }
        f entry = (f) other;
        return this.a.equals(entry.a) && this.b.equals(entry.b);
    }

    @Override
    public int hashCode() {
        return this.a.hashCode() * 31 + this.b.hashCode();
    }
}
