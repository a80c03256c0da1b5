/*
 * Turns transactions and written checks into a flat list of row objects for a list view, and
 * exposes them through an adapter base class. buildRows sorts transactions into three groups:
 * requires attention, pending, and day groups keyed by yyyyMMdd integers. It merges cleared
 * written checks into those day groups and rewrites the shared rows list in that order. The inner
 * adapter reads rows on every call, so rows must be rebuilt before the adapter is notified, and
 * addMoreRow appends a trailing row after a build. Each row carries a view type from 0 to 4, which
 * the adapter reports.
 */
package com.aldania.core.fragment;

import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.greendot.walmart.prepaid.R;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.WrittenCheck;
import com.aldania.core.data.gdc.enums.TransactionReferenceType;
import com.aldania.core.extension.Func;
import com.aldania.core.extension.GDArray;
import com.aldania.core.log.Logging;
import com.aldania.core.util.LptUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

public class TransactionListTemplateFragment extends Fragment {

    // ====================================================================================================
    //  Members
    // ----------------------------------------------------------------------------------------------------
    public ArrayList<RowItem> rows = new ArrayList<RowItem>();
    public GDArray<TransactionFields> postedTransactions = new GDArray<TransactionFields>();
    public GDArray<TransactionFields> pendingTransactions = new GDArray<TransactionFields>();
    public GDArray<WrittenCheck> checks = new GDArray<WrittenCheck>();

    /**
     * buildRows resets this to -1 whenever it rebuilds rows.
     */
    public int selectedPosition = -1;

    // ====================================================================================================
    //  Mappers
    // ----------------------------------------------------------------------------------------------------
    public final Func<TransactionFields, RowItem> rowDetailMapper = new Func<TransactionFields, RowItem>() {
        @Override
        public RowItem apply(TransactionFields item) {
            // Check deposits get a CheckDetail (view type 3); every other transaction gets a plain
            // RowDetail (view type 0), and both are clickable.
            if (item.TransactionReferenceType == TransactionReferenceType.CheckDeposit)
                return new CheckDetail(item);
            return new RowDetail(item);
        }
    };

    /**
     * Written checks always become PaperCheckDetail rows of view type 4.
     */
    public final Func<WrittenCheck, RowItem> checkDetailMapper = new Func<WrittenCheck, RowItem>() {
        @Override
        public RowItem apply(WrittenCheck item) {
            return new PaperCheckDetail(item);
        }
    };

    // ====================================================================================================
    //  Internal Processing
    // ----------------------------------------------------------------------------------------------------
    public final void buildRows(GDArray<TransactionFields> transactions, GDArray<WrittenCheck> writtenChecks) {
        // Attention and pending transactions keep their input order, while dated transactions go
        // into TreeMaps keyed by day.
        GDArray<TransactionFields> attentionTransactions = new GDArray<TransactionFields>();
        GDArray<TransactionFields> pendingTransactions = new GDArray<TransactionFields>();

        // Keys are yyyyMMdd read as an integer, so numeric order equals calendar order and each
        // TreeMap iterates oldest day first.
        final TreeMap<Integer, GDArray<TransactionFields>> transactionsByDate = new TreeMap<Integer, GDArray<TransactionFields>>();
        final TreeMap<Integer, GDArray<WrittenCheck>> writtenChecksByDate = new TreeMap<Integer, GDArray<WrittenCheck>>();

        if (!LptUtil.isEmpty(transactions)) {
            for (TransactionFields tf : transactions) {
                // The order of tests matters: a cancelable transaction goes to attention even if
                // its type is pending, and a null Cancelable counts as false. Only transactions
                // that are neither cancelable nor pending are grouped by day.
                if (LptUtil.valueOrDefault(tf.Cancelable, false))
                    attentionTransactions.add(tf);
                else if (tf.Type.equalsIgnoreCase("pending"))
                    pendingTransactions.add(tf);
                else {
                    Date d = tf.getDisplayDate();
                    // Transactions without a display date are left out of the list entirely.
                    if (d != null) {
                        Integer i = Integer.valueOf(LptUtil.formatDate(d, "yyyyMMdd"));
                        // Get-or-create the day bucket, so several transactions on one day share
                        // one list in arrival order.
                        GDArray<TransactionFields> txns = transactionsByDate.get(i);
                        if (txns == null) {
                            txns = new GDArray<TransactionFields>();
                            transactionsByDate.put(i, txns);
                        }
                        txns.add(tf);
                    }
                }
            }
        }

        if (!LptUtil.isEmpty(writtenChecks)) {
            for (WrittenCheck wc : writtenChecks) {
                // Checks without a cleared date are left out; cleared ones are bucketed by cleared
                // day in the same way as transactions.
                if (wc.ClearedDate != null) {
                    Integer i = Integer.valueOf(LptUtil.formatDate(wc.ClearedDate, "yyyyMMdd"));
                    GDArray<WrittenCheck> wcs = writtenChecksByDate.get(i);
                    if (wcs == null) {
                        wcs = new GDArray<WrittenCheck>();
                        writtenChecksByDate.put(i, wcs);
                    }
                    wcs.add(wc);
                }
            }
        }

        // Rows are rebuilt from scratch on every call, so a MoreRow added earlier is removed as
        // well.
        rows.clear();
        selectedPosition = -1;
        // A section gets a header row only when it has entries, so an empty group leaves no header
        // behind.
        if (!LptUtil.isEmpty(attentionTransactions)) {
            rows.add(new HeaderDetail(getString(R.string.dashboard_transaction_requires_attention_header)));
            rows.addAll(attentionTransactions.map(rowDetailMapper).toList());
        }

        if (!LptUtil.isEmpty(pendingTransactions)) {
            rows.add(new HeaderDetail(getString(R.string.dashboard_transaction_pending_header)));
            rows.addAll(pendingTransactions.map(rowDetailMapper).toList());
        }


        // The current year from the device's default calendar decides the header format for each
        // day group.
        Calendar c = Calendar.getInstance();
        // When there are dated transactions, check days older than the oldest transaction day are
        // removed first, and the remaining check days are merged with the transaction days.
        if (!LptUtil.isMapEmpty(transactionsByDate)) {

            trimChecks(transactionsByDate, writtenChecksByDate);

            // The TreeSet union removes duplicate days, so a day holding both transactions and
            // checks gets one header, with its transactions listed before its checks.
            TreeSet<Integer> keySet = new TreeSet<Integer>();
            keySet.addAll(transactionsByDate.keySet());
            keySet.addAll(writtenChecksByDate.keySet());
            // descendingSet walks the days newest first.
            for (Integer tg : keySet.descendingSet()) {
                try {
                    // Each key is parsed back into a Date in the America/Los_Angeles zone before
                    // its header is formatted.
                    Date d = LptUtil.parseDate(String.valueOf(tg), "yyyyMMdd", "America/Los_Angeles");
                    String header;
                    // Dividing the eight-digit key by 10000 drops the month and day and leaves the
                    // year. Days from earlier years show month, day and year; days in the current
                    // year show weekday, month and day. Both are upper-cased with US rules.
                    if (tg/10000 < c.get(Calendar.YEAR))
                        header = LptUtil.formatDate(d, "MMMM dd, yyyy").toUpperCase(Locale.US);
                    else
                        header = LptUtil.formatDate(d, "EEEE, MMMM dd").toUpperCase(Locale.US);

                    rows.add(new HeaderDetail(header));
                    if (transactionsByDate.containsKey(tg))
                        rows.addAll(transactionsByDate.get(tg).map(rowDetailMapper).toList());
                    if (writtenChecksByDate.containsKey(tg))
                        rows.addAll(writtenChecksByDate.get(tg).map(checkDetailMapper).toList());

                } catch (ParseException e) {
                    // A key that fails to parse loses its whole day group, header and rows alike,
                    // and is only logged.
                    Logging.error("Exception when parse customized yyyyMMdd key : " + tg);
                }

            }
        } else if (!LptUtil.isMapEmpty(writtenChecksByDate)) {
            // With no dated transactions there is no trimming, and every cleared-check day is
            // listed, newest first.
            for (Integer tg : writtenChecksByDate.descendingKeySet()) {
                try {
                    Date d = LptUtil.parseDate(String.valueOf(tg), "yyyyMMdd", "America/Los_Angeles");
                    String header;
                    if (tg/10000 < c.get(Calendar.YEAR))
                        header = LptUtil.formatDate(d, "MMMM dd, yyyy").toUpperCase(Locale.US);
                    else
                        header = LptUtil.formatDate(d, "EEEE, MMMM dd").toUpperCase(Locale.US);

                    rows.add(new HeaderDetail(header));
                    rows.addAll(writtenChecksByDate.get(tg).map(checkDetailMapper).toList());
                } catch (ParseException e) {
                    Logging.error("Exception when parse customized yyyyMMdd key : " + tg);
                }

            }
        }
    }

    // Drops the written checks dated before the earliest transaction date.
    private static void trimChecks(TreeMap<Integer, GDArray<TransactionFields>> transactionsByDate, TreeMap<Integer, GDArray<WrittenCheck>> writtenChecksByDate) {
        // firstKey throws on an empty map, so this runs only after transactionsByDate was checked
        // non-empty. lowerKey returns the greatest day strictly below the first transaction day,
        // so repeated removal empties every earlier bucket while checks on that same day stay.
        Integer firstTransactionDate = transactionsByDate.firstKey();
        Integer firstExpired = writtenChecksByDate.lowerKey(firstTransactionDate);
        while (firstExpired != null) {

            writtenChecksByDate.remove(firstExpired);
            firstExpired = writtenChecksByDate.lowerKey(firstTransactionDate);

        }
    }

    // ====================================================================================================
    //  Internal Processing (Views)
    // ----------------------------------------------------------------------------------------------------
    public final void addMoreRow() {
        // Appends a view-type-2 row at the end; call it after buildRows, because buildRows clears
        // the list.
        if (rows != null)
            rows.add(new MoreRow());
    }

    // ====================================================================================================
    //  List Items
    // ----------------------------------------------------------------------------------------------------

    public static class RowItem {
        // item view type reported to the adapter
        public final int type;

        /**
         * Subclasses use types 0 to 4, which matches the adapter's view type count of 5.
         */
        RowItem(int type) { this.type = type; }

        /**
         * Headers and the more row inherit false here, so the adapter disables them.
         */
        public boolean isClickable() { return false; }
    }

    public static class RowDetail extends RowItem {
        public final TransactionFields transaction;

        public RowDetail(TransactionFields tf) {
            // view type 0: transaction row
            this(0, tf);
        }

        /**
         * The package-private constructor lets CheckDetail keep the transaction field while
         * choosing its own view type.
         */
        RowDetail(int type, TransactionFields tf) {
            super(type);
            transaction = tf;
        }

        /**
         * This is final, so CheckDetail rows are always clickable too.
         */
        @Override public final boolean isClickable() {return true;}
    }

    /**
     * A transaction row with view type 3: a check deposit.
     */
    public static final class CheckDetail extends RowDetail {
        public CheckDetail(TransactionFields tf) {
            super(3, tf);
        }
    }

    public static final class PaperCheckDetail extends RowItem {
        public final WrittenCheck check;
        public PaperCheckDetail(WrittenCheck check) {
            // view type 4: written paper check
            super(4);
            this.check = check;
        }
        @Override public final boolean isClickable() {return true;}
    }

    /**
     * Header rows carry only a label and stay non-clickable.
     */
    public static final class HeaderDetail extends RowItem {
        public final String dateLabel;

        public HeaderDetail(String dateLabel) {
            // view type 1: header
            super(1);
            this.dateLabel = dateLabel;
        }
    }

    public static final class MoreRow extends RowItem {
        // view type 2: "more" row
        public MoreRow() { super(2); }
    }

    /**
     * Serves the fragment's rows directly. Call notifyDataSetChanged after rebuilding the rows.
     */
    public abstract class TransactionListBaseAdapter extends BaseAdapter {
        /**
         * As an inner class, the adapter keeps no copy of the rows; it indexes the enclosing
         * fragment's list directly.
         */
        @Override public int getItemViewType(int position) {return rows.get(position).type;}
        /**
         * BaseAdapter requires every getItemViewType result to be below this count, and the row
         * types run from 0 to 4.
         */
        @Override public int getViewTypeCount() {return 5;}
        @Override public int getCount() {return rows.size();}
        @Override public Object getItem(int position) {return rows.get(position);}
        /**
         * Ids are list positions, so they change whenever rows are rebuilt.
         */
        @Override public long getItemId(int position) {return position;}
        /**
         * Each row's clickability decides whether it is enabled, which is false for headers and
         * the more row; that is why areAllItemsEnabled returns false.
         */
        @Override public boolean isEnabled(int position) {return rows.get(position).isClickable();}
        @Override public boolean areAllItemsEnabled() {return false;}
    }
}
