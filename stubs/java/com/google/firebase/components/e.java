// Stand-in for Firebase's component container interface (com.google.firebase.components): gives
// the set of all instances of a type that it holds.
package com.google.firebase.components;

import java.util.Set;

public interface e {
    <T> Set<T> b(Class<T> type);
}
