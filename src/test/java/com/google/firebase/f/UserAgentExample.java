package com.google.firebase.f;

import com.google.firebase.components.e;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * J19 example: builds the user-agent component with b_2.b(), makes the publisher through its
 * factory c from a container holding two entries, and prints the joined string.
 * Run: mvn -q test-compile, then java -cp target/classes:target/test-classes com.google.firebase.f.UserAgentExample
 */
public class UserAgentExample {
    public static void main(String[] args) {
        final Set<f> entries = new LinkedHashSet<>();
        entries.add(new f("fire-core", "19.3.0"));
        entries.add(new f("fire-iid", "20.1.5"));
        e container = new e() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Set<T> b(Class<T> type) {
                return type == f.class ? (Set<T>) entries : new LinkedHashSet<T>();
            }
        };
        h publisher = b_2.b().create(container);
        System.out.println(publisher.a());
    }
}
