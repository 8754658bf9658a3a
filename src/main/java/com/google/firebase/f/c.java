package com.google.firebase.f;

/**
 * Stateless factory shared through one instance.
 */
final class c implements com.google.firebase.components.g {
    private static final c a = new c();

    private c() {
    }

    public static com.google.firebase.components.g a() {
        return a;
    }

    /**
     * Builds a fresh b_2 from the container on every call.
     */
    @Override
    public Object a(com.google.firebase.components.e container) {
        return b_2.access$100(container);
    }
}
