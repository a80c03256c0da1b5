package com.aldania.core.activity.ach.push;

import android.app.Activity;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.extension.HoloDialog;
import com.aldania.core.managers.FlurryManager;
import com.aldania.core.util.LptUtil;

import java.util.Collections;

/**
 * Miscellaneous, static utilities used by ACH
 *
 */
public final class ACHUtils
{
    /**
     * Shows an error popup using the message from the given GdcResponse properly prefixed.
     * If there is neither a prefix nor a message, a generic error message is shown instead.
     * @param activity the activity showing the popup
     * @param argErrorPrefix text shown before the server message
     * @param gdcresponse the failed response
     */
    public static void showError(Activity activity, String argErrorPrefix, GdcResponse gdcresponse) {
        String errorCode = GdcResponse.getClientMessage(gdcresponse);

        // Logged before the emptiness checks, so an empty client message is logged too.
        FlurryManager.getInstance().logEvent("CashEdge Error Code", Collections.singletonMap("Code", errorCode));

        StringBuilder sb = new StringBuilder();
        // Produces "prefix: message", "prefix", "message", or the generic text when both are
        // empty.
        if (! LptUtil.isEmpty(argErrorPrefix))
        {
            sb.append(argErrorPrefix);

            if (! LptUtil.isEmpty(errorCode))
            {
                sb.append(": ").append(errorCode);
            }
        }
        else if (! LptUtil.isEmpty(errorCode))
        {
            sb.append(errorCode);
        }
        else
        {
            // fall back to a generic message
            sb.append(activity.getString(R.string.ach_generic_failed_msg));
        }

        HoloDialog.showIfActive(activity, HoloDialog.createWithMessage(activity, sb.toString()));
    }

    /**
     * Returns the given account number masked with XXs except for the last four digits.
     * @param acctnum the account number
     * @return the masked account number
     */
    public static String maskAccountNumber(String acctnum)
    {
        String result;
        // Null or blank input yields "", never null.
        if (LptUtil.isBlank(acctnum))
        {
            result = "";
        }
        else
        {
            // Walks from the end and keeps the last four non-whitespace characters. Earlier ones
            // become X and any whitespace becomes a single space. "123456789" gives "XXXXX6789"
            // and "1234 5678 9" gives "XXXX X678 9". Whitespace counts toward the length test, so
            // "12 34" is kept whole.
            if (acctnum.length() > 4)
            {
                int safecount = 0;
                StringBuilder sb = new StringBuilder();
                for (int i = acctnum.length() - 1; i >= 0; i--)
                {
                    char next = acctnum.charAt(i);
                    if (Character.isWhitespace(next))
                    {
                        sb.append(" ");
                    }
                    else
                    {
                        if (safecount < 4)
                        {
                            sb.append(next);
                            safecount++;
                        }
                        else
                        {
                            sb.append('X');
                        }
                    }
                }
                result = sb.reverse().toString();
            }
            else
            {
                result = acctnum;
            }
        }

        return result;
    }

    public static String lastFourDigits(final String acctnum) {
        // Unlike maskAccountNumber, blank or null input is returned as given. "123456789" yields
        // "6789".
        if (!LptUtil.isBlank(acctnum) && acctnum.length() > 4) {
            return acctnum.substring(acctnum.length() - 4);
        } else {
            return acctnum;
        }
    }
}
