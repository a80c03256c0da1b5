package com.zenlero.data.gdc;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenlero.data.gdc.enums.ExternalCardTypeEnum;
import com.zenlero.util.CreditCardUtil.CardValidity;
import com.zenlero.util.LptUtil;

/**
 * Represents a card in a digital wallet.
 */
public class CreditCard extends CreditCardBase implements Parcelable
{
    // The card number.
    public String cardNumber;
    
    // The Card Verification Value.
    public String cvv;
    
    // 
    // Fields below this point are intended for runtime use only.
    //
    private ExternalCardTypeEnum mCardType  = ExternalCardTypeEnum.UNKNOWN;
    /**
     * Starts as UNKNOWN here, but the no-argument constructor sets it to INVALID.
     */
    private int                  mCardValidity = CardValidity.UNKNOWN;
    private boolean              mCvvValidity;
    
    /**
     * The Parcelable spec requires that all implementors define a public static final field named "CREATOR" that implements the
     * Parcelable.Creator interface.
     * <p />
     * The creator knows how to construct instances from a raw Parcel.
     */
    public static final Parcelable.Creator<CreditCard> CREATOR = new Parcelable.Creator<CreditCard>() {
        // Builds through the Parcel constructor, which derives mCardValidity and mCvvValidity
        // again.
        public final CreditCard createFromParcel(Parcel in)
        {
            return new CreditCard(in);
        }

        public final CreditCard[] newArray(int size)
        {
            return new CreditCard[size];
        }
    };
    
    /**
     * Constructs a new empty CreditCard.
     */
    public CreditCard()
    {
        cardHolder      = "";
        cardNumber      = "";
        cvv             = "";
        expiryMonth     = -1;
        expiryYear      = -1;
        addressStreet1  = "";
        addressStreet2  = "";
        addressCity     = "";
        addressState    = "";
        addressZip      = "";        
        mCardType       = ExternalCardTypeEnum.UNKNOWN;
        mCardValidity   = CardValidity.INVALID;        
        mCvvValidity    = false;
    }
    
    /**
     * Constructor that initializes an instance from the passed values.
     * @param cardHolder   Cardholder name
     * @param cardNumber   Card number.
     * @param cvv Card verification value.
     * @param expiryMonth  Expiry month 1 (January) to 12 (December)
     * @param expiryYear   Expiration year
     * @param addressStreet1  First line of the street address
     * @param addressStreet2  Second line of the street address
     * @param addressCity     Address city
     * @param addressState    Address state
     * @param addressZip      Address zip
     */
    public CreditCard(String cardHolder,
                      String cardNumber,
                      String cvv,
                      int    expiryMonth,
                      int    expiryYear,
                      String addressStreet1,
                      String addressStreet2,
                      String addressCity,
                      String addressState,
                      String addressZip) {
        // Month must be 1 to 12; the year is not checked.
        if (expiryMonth <= 0 || expiryMonth > 12) {
            throw new IllegalArgumentException("The expiryMonth must be a value within the range of 1 (January) to 12 (December)");
        }
        this.cardHolder           = cardHolder;
        this.expiryMonth          = expiryMonth;
        this.expiryYear           = expiryYear;
        this.cardNumber           = cardNumber;
        this.cvv                  = cvv;
        this.addressStreet1       = addressStreet1;
        this.addressStreet2       = addressStreet2;
        this.addressCity          = addressCity;
        this.addressState         = addressState;
        this.addressZip           = addressZip;
        // Set the card data
        this.mCardType            = getCardType(this.cardNumber);
        this.mCardValidity        = isValidCardNumber();
        this.mCvvValidity         = isValidCVV();
    }
    
    /**
     * Recreates a CreditCard from a given parcel.  Called by CREATOR.
     * @param in The parcel to read from.
     */
    CreditCard(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; changing one side means
        // changing both. Validity fields are not read back; they are derived again.
        this.mCardType             = ExternalCardTypeEnum.findByAbbr(in.readInt());
        this.mNickname             = in.readString();
        this.cardHolder            = in.readString();
        this.expiryMonth           = in.readInt();
        this.expiryYear            = in.readInt();
        this.addressStreet1        = in.readString();
        this.addressStreet2        = in.readString();
        this.addressCity           = in.readString();
        this.addressState          = in.readString();
        this.addressZip            = in.readString();
        this.cardNumber            = in.readString();
        this.cvv                   = in.readString();
        this.mCardValidity         = isValidCardNumber();
        this.mCvvValidity          = isValidCVV();
    }    
    
    // Standard accessor for mCardType  
    public ExternalCardTypeEnum getCardType() {
        return mCardType;
    } // End getCardType
    
    // Standard accessor for mCardValidity
    public int getCardValidity()
    {
        return mCardValidity;
    } // End getCardValidity
    
    // Get the validity of the CVV
    public boolean getCvvValidity()
    {
        return mCvvValidity;
    }
    
    /**
     * Returns the final specified number of digits of the card number.
     * @param numberOfDigits The number of digits to return.
     * @return The end digits of the card number.
     */
    public String getFinalDigits(int numberOfDigits) {
        // Returns the whole number when it has at most numberOfDigits characters, and an empty
        // string when it is null.
        String s = cardNumber;
        if (s == null) {
            return "";
        } else {
            int cardNumberLength = s.length();
            
            if (cardNumberLength > numberOfDigits)
            {
                // For example, "4111111111111111" with 4 yields "1111".
                s = s.substring(cardNumberLength - numberOfDigits, cardNumberLength);
            }
        }
        
        return s;
    } 
    
// Public instance methods
    
    public void setCardNumber(String cardNumber)
    {
        this.cardNumber = cardNumber;
        // Recomputes type and validity but not mCvvValidity, which may go stale after the number
        // changes.
        mCardType = getCardType(cardNumber);
        mCardValidity = isValidCardNumber();
    } // End: setCardNumber
    
    /**
     * Checks whether the current card number is valid.
     * 
     * @return the card validity, one of the CardValidity values.
     */
    public int isValidCardNumber()
    {
        // Returns UNKNOWN without checking the checksum when no prefix matched.
        if (this.mCardType == ExternalCardTypeEnum.UNKNOWN)
        {
            return CardValidity.UNKNOWN;
        }
        
        // Strips separators so that "4111 1111 1111 1111" is checked as 16 digits; a null
        // cardNumber throws here.
        String cardNumber = this.cardNumber.replaceAll("[^0-9]","");      
       
        return (isValidLuhnChecksum(cardNumber) && isValidLength(cardNumber.length()) ? CardValidity.VALID : CardValidity.INVALID);
    }
    
    /**
     * Checks whether a card number is the correct length based on the object card type.
     * 
     * @param cardNumberLength the length of the card number
     * @return whether the card number length is valid 
     */
    private boolean isValidLength(int cardNumberLength)
    {
        boolean isValid = true;
        
        switch (mCardType)
        {           
        case AMEX:
            // AMEX needs exactly 15 digits; every other type needs 16 or more, with no upper
            // limit.
            isValid = (cardNumberLength == 15);
            break;

        default:
            isValid = (cardNumberLength >= 16);
            break;            
        }
        
        return isValid;
    }
    
    /**
     * Checks whether a card number is the correct length based on the passed card type.
     * 
     * @param cardNumberLength the length of the card number
     * @param cardType         type of the card to check
     * @return                 whether the card number length is valid 
     */
    public static boolean isValidLength(int cardNumberLength, ExternalCardTypeEnum cardType)
    {
        boolean isValid = true;
        
        switch (cardType)
        {           
        case AMEX:
            isValid = (cardNumberLength == 15);
            break;

        default:
            isValid = (cardNumberLength >= 16);
            break;            
        }
        return isValid;
    }
    
    
    /**
     * Checks if the card number is a valid one for the passed card type.  This method does not use any internal
     * variables; therefore it can also be used to validate external card numbers other than the one used by the current
     * instance.
     * 
     * @param cardNumber The card number to verify (any non numeric characters will be stripped)
     * @param cardType   The Card type of the given card number
     * @return  true/false for valid/invalid.
     */
    public static boolean isValidCardNumber(String cardNumber, ExternalCardTypeEnum cardType)
    {
        boolean isValid = false;
        
        // Filter card number
        cardNumber = cardNumber.replaceAll("[^0-9]","");
        
        // Calculate checksum
        boolean isMod10 = isValidLuhnChecksum(cardNumber);
        
        // Test mod10
        if (isMod10 && cardType == getCardType(cardNumber))
        {
            // Test length of card number
            isValid = isValidLength(cardNumber.length(), cardType);
        }
        
        return isValid;
    } // End: isValidCardNumber
    
    /**
     * Checks if the card number is valid for the passed card type.
     * 
     * @param cardNumber the card number
     * @param cardType   the card type (if passed card number do not match, it'll return false).
     * @return           true/false for valid/invalid
     */
    public boolean isValidForType(String cardNumber, ExternalCardTypeEnum cardType)
    {
        // Filter card number
        cardNumber = cardNumber.replaceAll("[^0-9]","");

        // Unlike the static isValidCardNumber, this skips the length check.
        return (isValidLuhnChecksum(cardNumber) && cardType == getCardType(cardNumber));

    }
    

    /**
     * Checks whether the CVV is valid.
     * 
     * @return true/false for valid/invalid
     */
    public boolean isValidCVV()
    {       
        return isValidCVV(cvv, this.mCardType);        
    }
    
    /**
     * Checks whether the passed CVV is valid.
     * 
     * @param cvv        The card validation value string.
     * @param cardType   Card type (which determines the expected length of the CVV field).
     * @return           true/false validity
     */
    public static boolean isValidCVV(String cvv, ExternalCardTypeEnum cardType)
    {
        boolean validCvv = false;
        
        // A null or empty CVV is invalid; non-digits are stripped, so "1 2 3" counts as 3 digits.
        if (!LptUtil.n(cvv)) {
        	cvv = cvv.replaceAll("[^0-9]","");  
        	int cvvLength = cvv.length();
        
	        switch (cardType)
	        {           
	            case AMEX:
	                // AMEX needs 4 CVV digits and every other type, including UNKNOWN, needs 3.
	                validCvv = (cvvLength == 4);
	                break;
	    
	            default:
	                validCvv = (cvvLength == 3);
	                break;            
	        }
        }
        
        return validCvv;        
    }
    
    /**
     * Formats the card number for readability purposes (based on the detected card type).
     * 
     * @param cardNumber the card number in String type.
     * @return           the formatted card number
     */
    public static String format(String cardNumber)
    {
        return format(cardNumber, getCardType(cardNumber));     
    } // End format
    
    /**
     * Formats the card number for readability purposes.
     * 
     * @param cardNumber the card number.
     * @param cardType   the card type.
     * @return           the formatted card number
     */
    public static String format(String cardNumber, ExternalCardTypeEnum cardType)
    {
        String val;
        
        if (cardType == ExternalCardTypeEnum.AMEX)
        {
           val = amexFormat(cardNumber);
        }
        else
        {
            val = defaultCardFormat(cardNumber);
        }
        
        return val;
        
    }
    
    /**
     * Formats the card number for readability purposes and then masks it so the user can be shown a small and 
     * non-obtrusive part of the final numbers.
     * 
     * @param cardNumber the card number in String type.
     * @return           the formatted and masked card number
     */
    public static String maskNonformattedNumber(String cardNumber, ExternalCardTypeEnum cardType)
    {
        // Formatting first means only the last four characters of the spaced form stay visible.
        return maskFormattedNumber(format(cardNumber, cardType));
    } // End maskNonformattedNumber
        
    /**
     * Formats the card number for readability purposes and then masks it so the user can be shown a small and 
     * non-obtrusive part of the final numbers.
     * 
     * @param cardNumber the card number in String type.
     * @return           the formatted and masked card number
     */
    public static String maskNonformattedNumber(String cardNumber)
    {
        return maskFormattedNumber(format(cardNumber));
    } // End maskNonformattedNumber
    
    /**
     * Masks the card number so the user can be shown a small and non-obtrusive part of the final numbers. 
     * 
     * @param cardNumber the card number.
     * @return           the masked card number
     */    
    public static String maskFormattedNumber(String cardNumber)
    {
        int numberOfVisibleDigits = 4;
        // Input shorter than 4 characters is returned unmasked; a null input throws.
        int mask = Math.max(0, cardNumber.length() - numberOfVisibleDigits);
        String sx = cardNumber.substring(0, mask);
        
        // Mask the digits with 'x's
        sx = sx.replaceAll("[0-9]", "x");
        
        return sx + cardNumber.substring(mask, cardNumber.length());
    }
    
    // Card formatter for AMEX
    private static String amexFormat(String cardNumber)
    {
        if (cardNumber == null)
        {
            cardNumber = "";
        }
        else if(cardNumber.length() > 4) {
            // Groups 4-6-5, so "378282246310005" becomes "3782 822463 10005".
            cardNumber = new StringBuilder(cardNumber.substring(0, 4)).append(" ").append(cardNumber.length() > 10
                         ? cardNumber.substring(4, 10) + " " + cardNumber.substring(10) : cardNumber.substring(4)).toString();
        } // end if
        
        return cardNumber;
    } // End amexFormat
    
    // Default card format (4 digits separator)
    private static String defaultCardFormat(String cardNumber)
    {
        final int separatorInterval = 4;
        if (cardNumber == null)
        {
            return "";
        }
        else if(cardNumber.length() > 4)
        {
            StringBuilder cardBuilder = new StringBuilder(cardNumber.substring(0, 4));
            int i = separatorInterval;
            
            // Offset of the last group that gets a separator
            final int MAX_OFFSET_POSITION = 16;
            
            // Inserts at most four separators, at offsets 4, 8, 12 and 16; anything past 16 stays
            // in the last group.
            while (i <= MAX_OFFSET_POSITION)
            {
                cardBuilder.append(" ");
                // Case it is not the final iteration
                if (cardNumber.length() > i + separatorInterval)
                {
                    cardBuilder.append(cardNumber.substring(i, i + separatorInterval));
                }
                else {
                    // Exit
                    return cardBuilder.append(cardNumber.substring(i)).toString();
                }  
                
                i += separatorInterval;
            } // End while
            
           cardNumber = cardBuilder.append(cardNumber.substring(i)).toString();
        }
        
        return cardNumber;
    } // End defaultCardFormat
    
    
    /**
     * Makes sure the card satisfies the LUHN algorithm
     * @param cardNumber
     *            the card number to check
     * @return true/false depending on the status of LUHN algorithm
     */
    private static boolean isValidLuhnChecksum(String cardNumber)
    {
        // Luhn: working from the rightmost digit, every second digit is doubled and 9 is
        // subtracted when the result is over 9. For example, 7 gives 14, which becomes 5.
        cardNumber = cardNumber.replaceAll("[^0-9]+", "");
        
        boolean odd = true;
        int sum = 0;
        
        for(int i = cardNumber.length() - 1; i >= 0; i--) {
            int value = Integer.parseInt(cardNumber.substring(i, i + 1));
            // odd starts true and is flipped before use, so the rightmost digit is not doubled.
            sum += ((odd = !odd)  ? 2 * value > 9 ? (2 * value) % 10 + 1 : 2 * value : value);            
        } // end for
        
        // An empty string sums to 0 and so passes.
        return sum % 10 == 0;

    } // end isValidLuhnChecksum

    @Override
	public String toString() {
    	// Includes only the masked card number.
    	return String.format("%s: %s, %d/%d", this.cardHolder, this.cardNumber == null ? null : getMaskedNumber(), this.expiryMonth, this.expiryYear);
    }
    

    public static ExternalCardTypeEnum getCardType(String cardNumber) {
        
        if (cardNumber == null)
        {
            return ExternalCardTypeEnum.UNKNOWN;
        }
        
	    // Non-digits are stripped before the prefix checks, and anything under 4 digits is
	    // UNKNOWN.
	    cardNumber = cardNumber.replaceAll("[^0-9]+", "");
	
	    int length = cardNumber.length();
	    
	    // Too short to detect; otherwise AMEX checkup
	    if (length < 4)
	    {
	        return ExternalCardTypeEnum.UNKNOWN;
	    } 
	    else if (cardNumber.startsWith("34") || cardNumber.startsWith("37"))
	    {
	        return ExternalCardTypeEnum.AMEX;
	    }
	    
	    // Check if it is Dinners Club (36 starting numbers)
	    if (cardNumber.startsWith("36") || cardNumber.startsWith("38")) {
	        return ExternalCardTypeEnum.DINERS_CLUB_INTERNATIONAL;
	    }
	    
	    // Check if it is Dinners Club (300 - 305 starting numbers)
	    if (cardNumber.startsWith("300") || cardNumber.startsWith("301") || cardNumber.startsWith("302")
	        || cardNumber.startsWith("303") || cardNumber.startsWith("304") || cardNumber.startsWith("305")) {
	        return ExternalCardTypeEnum.DINERS_CLUB_INTERNATIONAL;
	    }
	    
	    // Check if it is JCB card
	    if (cardNumber.startsWith("2131") || cardNumber.startsWith("1800")) {
	        return ExternalCardTypeEnum.JCB;
	    }
	    
	    // Check if it is Discover card
	    if (cardNumber.startsWith("6011")) {
	        return ExternalCardTypeEnum.DISCOVER;
	    }
	    
	    // Check if it is JCB card (3 starting numbers)
	    if (cardNumber.startsWith("3")) {
	        return ExternalCardTypeEnum.JCB;
	    }
	    
	    // Check if it is Visa (4 starting numbers)
	    if (cardNumber.startsWith("4")) {
	        return ExternalCardTypeEnum.VISA;
	    }
	    
	    // Check if it is Master Card (5 starting numbers)
	    if (cardNumber.startsWith("5")) {
	        return ExternalCardTypeEnum.MASTER_CARD;
	    }
	    
	    return ExternalCardTypeEnum.UNKNOWN;
	    
	} // End getCardType

    
    /**
     * @return  Returns the card number in masked mode
     */
    @Override
    public String getMaskedNumber()
    {
        // Masks the raw stored number without formatting it, so any spaces are whatever the caller
        // entered.
        return maskFormattedNumber(cardNumber);
    } // End getMaskedNumber

	@Override
	public int describeContents() {
		return 0;
	}

	/**
     * Writes this CreditCard into a parcel in the order read back by the CreditCard(Parcel) constructor.
     * @param out    The parcel.
     * @param flags   Not used, but required by the interface.
     */
    @Override
   	public void writeToParcel(Parcel out, int flags)
    {
   	    // Write the actual values
   		out.writeInt(this.mCardType.getValue());
   		// Must stay in the same order as the reads in CreditCard(Parcel). mCardType must be
   		// non-null here, or getValue throws.
   		out.writeString(mNickname);
   		out.writeString(this.cardHolder);
   		out.writeInt(this.expiryMonth);
   		out.writeInt(this.expiryYear);
   		out.writeString(this.addressStreet1);
   		out.writeString(this.addressStreet2);
   		out.writeString(this.addressCity);
   		out.writeString(this.addressState);
   		out.writeString(this.addressZip);
   		out.writeString(this.cardNumber);
   		out.writeString(this.cvv);
   	} // End: writeToParcel
}
