package com.zenlero.data.gdc;

/**
 * VerifyLevel tells whether the address is final or the PickList must be shown.
 */
public class StandardizedAddressFields
{
	/**
	 * Standardized address to be displayed to the customer.
	 */
	public AddressFields Address;
	
	/**
	 * Level of assigned correction associated with the standardized address.
	 */
	public VerifyLevel VerifyLevel;
	
	/**
	 * Address list being returned.
	 */
	public PickListFields PickList;
	
	/**
	 * VerifyLevel<br />
	 * Verified<br />
	 * InteractionRequired<br />
	 * PremisesPartial<br />
	 * StreetPartial<br />
	 * Multiple<br />
	 */
	public enum VerifyLevel
	{
		/**
		 * Names must match the server strings exactly to deserialize.
		 */
		Verified,
		InteractionRequired,
		PremisesPartial,
		StreetPartial,
		Multiple;
	}
}
