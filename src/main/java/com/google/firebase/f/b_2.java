package com.google.firebase.f;

import com.google.firebase.components.n;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a single string from a set of f entries, each formatted as `a()/b()` and separated by
 * single spaces. The part taken from the constructor's set is computed once. The part taken from
 * `b.a()` is rebuilt on every call.
 */
public class b_2 implements h {
    private final String a;
    private final d b;

    b_2(Set<f> set, d registry) {
        this.a = a(set);
        this.b = registry;
    }

    public static com.google.firebase.components.b_2<h> b() {
        return com.google.firebase.components.b_2.a(h.class).a(n.c(f.class)).a(c.a()).c();
    }

    static h access$100(com.google.firebase.components.e container) {
        return new b_2(container.b(f.class), d.b());
    }

    @Override
    public String a() {
        // The cached string is returned unchanged when the second set is empty. Otherwise one
        // space and the second set's entries follow it.
        if (this.b.a().isEmpty()) {
            return this.a;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.a);
        stringBuilder.append(" ");
        stringBuilder.append(a(this.b.a()));
        return stringBuilder.toString();
    }

    /**
     * Joins the entries with no trailing space. Two entries give "p/q r/s", and an empty set gives
     * an empty string.
     */
    private static String a(Set<f> set) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            f entry = (f) it.next();
            stringBuilder.append(entry.a());
            stringBuilder.append('/');
            stringBuilder.append(entry.b());
            if (it.hasNext()) {
                stringBuilder.append(' ');
            }
        }
        return stringBuilder.toString();
    }
}
