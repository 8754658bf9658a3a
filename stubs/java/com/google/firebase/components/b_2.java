// Stand-in for Firebase's component (com.google.firebase.components): the type it provides, the
// dependencies it needs and the factory that makes it. Built with a(type).a(dependency).a(factory)
// .c(); create(container) makes the instance through the factory.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class b_2<T> {
    private final Class<T> type;
    private final List<n> dependencies;
    private final g factory;

    private b_2(Class<T> type, List<n> dependencies, g factory) {
        this.type = type;
        this.dependencies = dependencies;
        this.factory = factory;
    }

    public static <T> Builder<T> a(Class<T> type) {
        return new Builder<>(type);
    }

    public Class<T> getType() {
        return type;
    }

    public List<n> getDependencies() {
        return dependencies;
    }

    public T create(e container) {
        return type.cast(factory.a(container));
    }

    public static final class Builder<T> {
        private final Class<T> type;
        private final List<n> dependencies = new ArrayList<>();
        private g factory;

        private Builder(Class<T> type) {
            this.type = type;
        }

        public Builder<T> a(n dependency) {
            dependencies.add(dependency);
            return this;
        }

        public Builder<T> a(g factory) {
            this.factory = factory;
            return this;
        }

        public b_2<T> c() {
            return new b_2<>(type, Collections.unmodifiableList(new ArrayList<>(dependencies)), factory);
        }
    }
}
