// Stand-in for Firebase In-App Messaging's trigger module: b (shrunk) hands a triggered event to the
// stream's emitter (its onNext).
package com.google.firebase.inappmessaging.internal.injection.modules;

public final class ProgrammaticContextualTriggerFlowableModule {
    private ProgrammaticContextualTriggerFlowableModule() {
    }

    public static void b(Object emitter, String event) {
        try {
            emitter.getClass().getMethod("onNext", Object.class).invoke(emitter, event);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
