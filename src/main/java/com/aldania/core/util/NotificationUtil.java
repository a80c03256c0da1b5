/*
 * Maps a notification's message id string to a drawable for its icon and to the activity class it
 * should open, plus two small collection helpers. Both mapping methods parse the id with
 * Integer.parseInt and switch on the integer, share no state and can be called in any order. They
 * treat bad input differently: a null id gives the transaction-message icon but the transaction
 * list activity, while a non-numeric id gives the same icon but the dashboard activity.
 */
package com.aldania.core.util;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.activity.dashboard.DashBoardTransactionListActivity;
import com.aldania.core.activity.dashboard.DashboardActivity;
import com.aldania.core.activity.payment.P2PHistoryListActivity;
import com.aldania.core.activity.settings.SecuritySettingsActivity;
import com.aldania.core.activity.settings.SettingsHomeActivity;
import com.aldania.core.activity.settings.SettingsPersonalInformationActivity;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public final class NotificationUtil
{
    /**
     * The size of a collection, or the default for any other iterable (a list presized from it).
     */
    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize)
    {
        // An empty collection gives 0, not the default, and a non-collection iterable is never
        // walked to count it.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    /**
     * The items as a fixed-size list in their order.
     */
    @SafeVarargs
    public static <T> List<T> listOf(T... items)
    {
        // The list is backed by the given array, so set() writes through to it, while add and
        // remove throw UnsupportedOperationException.
        return Arrays.asList(items);
    }

    public static int getNotificationIcon(String messageId)
    {
        // Kept for a null id, a non-numeric id and any id not listed below, such as 5.
        int iconRes = R.drawable.ic_nt_transaction_message;

        if (messageId != null)
        {
            try
            {
                // parseInt does not trim, so " 4" throws and keeps the default icon, while "+4"
                // parses to 4 and gives the direct-deposit icon.
                switch (Integer.parseInt(messageId))
                {
                case 1:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 90:
                    iconRes = R.drawable.ic_nt_security;
                    break;
                case 23:
                    iconRes = R.drawable.ic_nt_budgetout;
                    break;
                case 24:
                    iconRes = R.drawable.ic_nt_budgetin;
                    break;
                case 2:
                case 3:
                case 50:
                case 91:
                    iconRes = R.drawable.ic_nt_account;
                    break;
                case 4:
                    iconRes = R.drawable.ic_nt_directdeposit;
                    break;
                case 25:
                    iconRes = R.drawable.ic_nt_billpayment;
                    break;
                // Id 45 has its own case but gets the same icon as 25.
                case 45:
                    iconRes = R.drawable.ic_nt_billpayment;
                    break;
                case 44:
                case 89:
                case 17: case 18: case 19: case 20: case 21: case 22: case 82: case 83:
                    iconRes = R.drawable.ic_nt_cardnotification;
                    break;
                case 6: case 7: case 8:
                    iconRes = R.drawable.ic_nt_largepurchases;
                    break;
                case 42:
                case 35: case 36: case 37: case 38: case 39: case 85: case 86: case 88:
                    iconRes = R.drawable.ic_nt_check;
                    break;
                default:
                    break;
                }
            }
            catch (NumberFormatException ex) {}
        }

        return iconRes;
    }

    public static Class<?> getNotificationTargetClass(String messageId)
    {
        // Every branch below assigns this, so the initial null is never returned as is.
        Class<?> target = null;

        if (messageId == null) {
            // A null id opens the transaction list, unlike a non-numeric id, which opens the
            // dashboard.
            target = DashBoardTransactionListActivity.class;
        } else {
            try
            {
                switch (Integer.parseInt(messageId))
                {
                case 43: case 12: case 10: case 1: case 23: case 24:
                    // These ids deliberately return null, so callers must handle a null class.
                    target = null;
                    break;
                case 34: case 32: case 30: case 29: case 27: case 41:
                    target = P2PHistoryListActivity.class;
                    break;
                case 46: case 25: case 4:
                case 42: case 39: case 38: case 37: case 36: case 35: case 88: case 86: case 85:
                case 45: case 8: case 7: case 6:
                    target = DashBoardTransactionListActivity.class;
                    break;
                case 89: case 50: case 22: case 21: case 20: case 19: case 18: case 44: case 83: case 82:
                    target = SettingsHomeActivity.class;
                    break;
                case 91: case 14: case 13: case 11: case 9:
                    target = SettingsPersonalInformationActivity.class;
                    break;
                case 15:
                    target = SecuritySettingsActivity.class;
                    break;
                // These ids are listed explicitly but resolve the same as the default branch.
                case 17: case 16: case 90: case 5: case 3: case 2:
                    target = DashboardActivity.class;
                    break;
                default:
                    target = DashboardActivity.class;
                }
            }
            catch (NumberFormatException ex)
            {
                // Non-numeric ids such as "abc" or " 4" open the dashboard.
                target = DashboardActivity.class;
            }
        }

        return target;
    }
}
