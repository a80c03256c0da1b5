/*
 * Holds a phone number split into country code, region code and local number, mapped from JSON,
 * and tells whether all three parts are present.
 */
package co.lorbemex.android.clean.entity.device;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import co.lorbemex.android.JsonField;

public class PhoneNumber
{
    @JsonField("country_code")
    public String countryCode;

    @JsonField("region_code")
    public String regionCode;

    @JsonField("phone_number")
    public String phoneNumber;

    @Keep
    public PhoneNumber()
    {
    }

    public PhoneNumber(@NonNull String countryCode, @NonNull String phoneNumber, @NonNull String regionCode)
    {
        this.countryCode = countryCode;
        this.phoneNumber = phoneNumber;
        this.regionCode = regionCode;
    }

    /**
     * TextUtils.isEmpty counts both null and "" as empty, so ("1", "", "US") gives false.
     */
    public boolean isComplete()
    {
        return !TextUtils.isEmpty(countryCode)
                && !TextUtils.isEmpty(phoneNumber)
                && !TextUtils.isEmpty(regionCode);
    }
}
