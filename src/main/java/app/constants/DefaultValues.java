package app.constants;

/**
 * 常量值
 */
public class DefaultValues {
    /**
     * 类型是int：0
     */
    public static final int ZERO = 0;
}
