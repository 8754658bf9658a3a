package com.google.firebase.f;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.e;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

/** J19: the user-agent string of b_2, made through its component's factory c. */
public class UserAgentTest {

    private static h publisher(final Set<f> entries) {
        return b_2.b().create(new e() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> Set<T> b(Class<T> type) {
                return (Set<T>) entries;
            }
        });
    }

    @Test
    public void joinsEntriesAndAddsRegistryPartOnlyWhenRegistryHasEntries() {
        // d.b() is one registry for the whole run: this test is the only one that adds to it.
        assertEquals(Collections.emptySet(), d.b().a());
        Set<f> two = new LinkedHashSet<>();
        two.add(new f("fire-core", "19.3.0"));
        two.add(new f("fire-iid", "20.1.5"));
        h withTwo = publisher(two);
        h empty = publisher(new LinkedHashSet<f>());
        assertEquals("fire-core/19.3.0 fire-iid/20.1.5", withTwo.a());
        assertEquals("", empty.a());

        // The registry part is read on every call; the container's part was fixed when made.
        d.b().a(new f("kotlin", "1.4.10"));
        d.b().a(new f("flutter", "2.0"));
        two.add(new f("late", "1"));
        assertEquals("fire-core/19.3.0 fire-iid/20.1.5 kotlin/1.4.10 flutter/2.0", withTwo.a());
        assertEquals(" kotlin/1.4.10 flutter/2.0", empty.a());
    }
}
