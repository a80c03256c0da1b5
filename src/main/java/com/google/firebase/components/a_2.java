/*
 * Holds a target and an int kind as a ComponentFactory; create passes the stored target and the
 * container to one of three static Component methods.
 */
package com.google.firebase.components;

public final class a_2 implements ComponentFactory
{
    public final Object b;
    public final int a;

    public a_2(Object target, int kind)
    {
        this.a   = kind;
        switch(kind)
        {
            default:
                this.b = target;
                break;
            case 1:
                this.b = target;
                break;
        }
    }

    // The kind picks which Component factory is used for the target.
    @Override
    public final Object create(ComponentContainer obj)
    {
        // Kind 0 calls Component.a and 1 calls Component.d; any other value, negatives included,
        // calls Component.b.
        switch(a)
        {
            default:
                return Component.b(b, obj);
            case 0:
                return Component.a(b, obj);
            case 1:
                return Component.d(b, obj);
        }
    }
}
