// Stand-in for Firebase's ComponentRuntime: its registrar-provider lambdas (shrunk b, Builder.a) give
// back the registrar.
package com.google.firebase.components;

public final class ComponentRuntime {
    private ComponentRuntime() {
    }

    public static ComponentRegistrar b(ComponentRegistrar registrar) {
        return registrar;
    }

    public static final class Builder {
        private Builder() {
        }

        public static ComponentRegistrar a(ComponentRegistrar registrar) {
            return registrar;
        }
    }
}
