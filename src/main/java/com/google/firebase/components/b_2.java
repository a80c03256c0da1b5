package com.google.firebase.components;

public final class b_2 implements ComponentFactory
{
    public final Object b;
    public final int a;

    public b_2(Object target, int kind)
    {
        this.a   = kind;
        this.b = target;
    }

    // The kind picks which Component factory is used for the target.
    @Override
    public final Object create(ComponentContainer obj)
    {
        // Only kind 0 is singled out; any other value, not just 1, takes the default call.
        switch (a) {
            default:
                return Component.e(b, obj);
            case 0:
                return Component.c(b, obj);

        }
    }
}
