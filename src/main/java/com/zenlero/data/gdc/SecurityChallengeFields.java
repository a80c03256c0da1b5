package com.zenlero.data.gdc;

import com.zenlero.extension.Copyable;

/**
 * Immutable; copies are built through the copy constructor so both carry equal values.
 */
public final class SecurityChallengeFields implements Copyable<SecurityChallengeFields>
{
	/** Current security question associated with the challenge. */
	private final String Challenge;
	
	/** Unique identifier for the challenge. */
	private final int ChallengeID;
	
	/**
	 * Standard constructor
	 * @param challenge
	 * @param challengeID
	 */
	public SecurityChallengeFields(String challenge, int challengeID)
	{
		this.Challenge = challenge;
		this.ChallengeID = challengeID;
	}
	
	/**
	 * Copy constructor
	 * @param instance
	 */
	public SecurityChallengeFields(final SecurityChallengeFields instance)
	{
		this(instance.Challenge(), instance.ChallengeID());
	}

	/**
	 * @return the Challenge
	 */
	public final String Challenge()
	{
		return Challenge;
	}

	/**
	 * @return the ChallengeID
	 */
	public final int ChallengeID()
	{
		return ChallengeID;
	}

	@Override
	public final SecurityChallengeFields copy()
	{
		return new SecurityChallengeFields(this);
	}
}
