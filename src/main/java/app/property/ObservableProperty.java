/*
 * Holds one value behind a read-write property delegate and lets subclasses veto or react to each
 * write: setValue asks beforeChange first and, only when it returns true, stores the new value and
 * then calls afterChange with the old and new values.
 */
package app.property;

import kotlin.jvm.internal.Intrinsics;

import kotlin.reflect.KProperty;

/**
 * 可观察的属性
 */
public abstract class ObservableProperty<V> implements ReadWriteProperty<Object,V> {
    private V value;

    /**
     * 构造函数，保存初始值
     */
    public ObservableProperty(V initialValue) {
        this.value = initialValue;
    }

    /**
     * 获取值
     */
    @Override
    public V getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkNotNullParameter(property, "property");

        return value;
    }

    /**
     * 设置值
     */
    @Override
    public void setValue(Object thisRef, KProperty<?> property, V value) {
        Intrinsics.checkNotNullParameter(property, "property");

        V oldValue = this.value;
        // On false the stored value stays and afterChange is not called; the default beforeChange
        // accepts every write.
        if (!beforeChange(property, oldValue, value)) {
            return;
        }
        this.value = value;
        afterChange(property, oldValue, value);
    }

    /**
     * 更改前调用，返回false则不更改。
     */
    public boolean beforeChange(KProperty<?> property, V oldValue, V newValue) {
        Intrinsics.checkNotNullParameter(property, "property");

        return true;
    }

    /**
     * 值更改后调用。
     */
    public abstract void afterChange(KProperty<?> property, V oldValue, V newValue);
}
