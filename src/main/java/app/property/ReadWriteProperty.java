package app.property;

import kotlin.reflect.KProperty;

/**
 * 可读可写的属性
 */
public interface ReadWriteProperty<T, V> {

    /**
     * 获取此属性的值
     */
    V getValue(T thisRef, KProperty<?> property);

    /**
     * 设置此属性的值
     */
    void setValue(T thisRef, KProperty<?> property, V value);
}
