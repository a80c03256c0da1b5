/*
 * Immutable key and value pair for a login recovery URL, with six key constants covering the
 * entrance, success exit and exception exit of the user ID and password flows. Both fields are
 * final and are set only in the constructor, so the copy constructor and copy can reuse the same
 * String references. Because Strings cannot change, a copy never diverges from its source.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

public final class LoginRecoveryUrlField implements Copyable<LoginRecoveryUrlField>
{
    private final String Key;
    private final String Value;

    public static final String FORGOT_USERID_ENTRANCE_URL = "forgotuseridentranceurl";
    public static final String FORGOT_USERID_SUCCESS_EXIT_URL = "forgotuseridsuccessexiturl";
    public static final String FORGOT_USERID_EXCEPTION_EXIT_URL = "forgotuseridexceptionexiturl";

    public static final String FORGOT_P_ENTRANCE_URL = "forgotpasswordentranceurl";
    public static final String FORGOT_P_SUCCESS_EXIT_URL = "forgotpasswordsuccessexiturl";
    public static final String FORGOT_P_EXCEPTION_EXIT_URL = "forgotpasswordexceptionexiturl";

    public LoginRecoveryUrlField(String _key, String _value)
    {
        this.Key = _key;
        this.Value = _value;
    }

    public String Key()
    {
        return Key;
    }

    public String Value()
    {
        return Value;
    }

    /**
     * Throws NullPointerException when other is null, since it reads other's accessors.
     */
    public LoginRecoveryUrlField(LoginRecoveryUrlField other)
    {
        this(other.Key(), other.Value());
    }

    @Override
    public LoginRecoveryUrlField copy()
    {
        return new LoginRecoveryUrlField(this);
    }
}
