// Stand-in for Firebase's component factory interface (com.google.firebase.components): makes the
// component's instance from a container.
package com.google.firebase.components;

public interface g {
    Object a(e container);
}
