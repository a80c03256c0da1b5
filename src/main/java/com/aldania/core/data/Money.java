package com.aldania.core.data;

import java.math.BigDecimal;

/**
 * This data structure can be used to store a money
 *
 */
public class Money extends BigDecimal
{
	// zero value money object
	public static final Money Zero = new Money(0);
	
	// convert from pennies to a money object
	public static Money fromPennies(long pennies)
	{
		// Division by 100 is rounded half-up to two decimals. For example, 1234 pennies becomes
		// 12.34.
		BigDecimal result = new BigDecimal(pennies).divide(new BigDecimal(100), 2,  BigDecimal.ROUND_HALF_UP);
		return new Money(result.toString());
	}

	public Money(String arg)
	{
		super(arg);
	}
	
	public Money(int arg)
	{
		super(arg);
	}

	public long toPennies()
	{
		// longValue truncates any fraction. For example, 12.345 gives 1234 pennies.
		BigDecimal result = multiply(new BigDecimal(100));
		return result.longValue();
	}
	
	@Override
	public Money abs()
	{
		// abs and negate are rewrapped so that the results stay Money instead of plain BigDecimal.
		return new Money(super.abs().toString());
	}
	
	@Override
	public Money negate()
	{
		return new Money(super.negate().toString());
	}

}
