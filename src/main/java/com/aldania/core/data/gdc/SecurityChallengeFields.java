/*
 * Immutable, serializable pair of a challenge text and its integer ID, with a copy that returns a
 * new instance holding the same values. Both fields are final and set only through the
 * constructors.
 */
package com.aldania.core.data.gdc;

import com.aldania.core.extension.Copyable;

import java.io.Serializable;

public final class SecurityChallengeFields implements Copyable<SecurityChallengeFields>, Serializable
{
    private final String Challenge;
    public String Challenge() { return Challenge; }

    private final int ChallengeID;
    public int ChallengeID() { return ChallengeID; }

    public SecurityChallengeFields(String challenge, int challengeid)
    {
        Challenge = challenge;
        ChallengeID = challengeid;
    }

    @Override
    public SecurityChallengeFields copy() {
        // Delegates to the copy constructor; the String reference is shared, which is harmless
        // because strings are immutable.
        return new SecurityChallengeFields(this);
    }

    /**
     * Reads through the accessors, so a null origin throws NullPointerException.
     */
    public SecurityChallengeFields(SecurityChallengeFields origin)
    {
        this(origin.Challenge(), origin.ChallengeID());
    }

}
