package com.zenlero.data;

import java.math.BigDecimal;

public class Money extends BigDecimal
{
    public static final Money Zero = new Money(0);

    public Money(String pennies) {
        super(pennies);
    }

    static public Money fromPennies(long pennies) {
        // The amount goes through a double, e.g. 1234 pennies gives "12.34". Very large values may
        // produce exponent notation, which BigDecimal still parses.
        Double d = pennies / 100.0d;
        String dollars = d.toString();
        return new Money(dollars);
    }

    public int toPennies() {
        // The product is exact, so no cent is lost; the result still overflows int above about
        // 21 million dollars.
        return multiply(new BigDecimal(100)).intValue();
    }

    /**
     * This passes the int straight to BigDecimal, so 5 gives a value of 5, not 0.05.
     */
    public Money(int pennies)
    {
        super(pennies);
    }

    @Override
    public Money abs() {
        return new Money(super.abs().toString());
    }
}
