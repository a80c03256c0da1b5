package com.zenlero.fragment;

import android.support.v4.app.Fragment;

import com.app.res.StringRes;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.WrittenCheck;
import com.zenlero.extension.Func;
import com.zenlero.extension.GDArray;
import com.zenlero.log.Logging;
import com.zenlero.util.LptUtil;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Builds the row list an adapter shows: an attention section, then a pending section, then one
 * dated section per day, newest day first.
 */
public class TransactionListTemplateFragment extends Fragment {

    // ====================================================================================================
    //  Members
    // ----------------------------------------------------------------------------------------------------
    protected ArrayList<TransactionListTemplateFragment$RowItem> rowItems = new ArrayList<TransactionListTemplateFragment$RowItem>();
    protected GDArray<TransactionFields> transactions = new GDArray<TransactionFields>();
    protected GDArray<TransactionFields> pendingTransactions = new GDArray<TransactionFields>();
    protected GDArray<WrittenCheck> writtenChecks = new GDArray<WrittenCheck>();

    /**
     * Reset to -1 every time the rows are rebuilt.
     */
    protected int position = -1;

    // ====================================================================================================
    //  Mappers
    // ----------------------------------------------------------------------------------------------------
    private Func<TransactionFields, TransactionListTemplateFragment$RowDetail> rowDetailMapper = new TransactionListTemplateFragment$1(this);

    /**
     * Written checks always become paper-check rows.
     */
    private Func<WrittenCheck, TransactionListTemplateFragment$PaperCheckDetail> checkDetailMapper = new TransactionListTemplateFragment$2(this);

    // ====================================================================================================
    //  Internal Processing
    // ----------------------------------------------------------------------------------------------------
    protected final void buildRows(GDArray<TransactionFields> transactions, GDArray<WrittenCheck> writtenChecks) {
        GDArray<TransactionFields> attentionTransactions = new GDArray<TransactionFields>();
        GDArray<TransactionFields> pendingTransactions = new GDArray<TransactionFields>();

        // The keys are yyyyMMdd integers, so numeric order is date order. For example, 20240131
        // sorts before 20240201.
        final TreeMap<Integer, GDArray<TransactionFields>> transactionsByDate = new TreeMap<Integer, GDArray<TransactionFields>>();
        final TreeMap<Integer, GDArray<WrittenCheck>> writtenChecksByDate = new TreeMap<Integer, GDArray<WrittenCheck>>();

        if (!LptUtil.isEmpty(transactions)) {
            for (TransactionFields tf : transactions) {
                // A null Cancelable counts as false.
                if (LptUtil.valueOrDefault(tf.Cancelable, false))
                    attentionTransactions.add(tf);
                else if (tf.Type.equalsIgnoreCase("pending"))
                    pendingTransactions.add(tf);
                else {
                    // A transaction with no display date is dropped from every section.
                    Date d = tf.getDisplayDate();
                    if (d != null) {
                        // One bucket per calendar day. Transactions on the same day keep their
                        // input order.
                        Integer i = Integer.valueOf(LptUtil.formatDate(d, "yyyyMMdd"));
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
                // Only cleared checks are listed. Each check is bucketed by the day it cleared.
                if (wc.ClearedDate != null) {
                    Integer i = Integer.valueOf(LptUtil.formatDate(wc.ClearedDate.getTime(), "yyyyMMdd"));
                    GDArray<WrittenCheck> wcs = writtenChecksByDate.get(i);
                    if (wcs == null) {
                        wcs = new GDArray<WrittenCheck>();
                        writtenChecksByDate.put(i, wcs);
                    }
                    wcs.add(wc);
                }
            }
        }

        // Cleared here because the method can be called again. Without this, rows from an earlier
        // build would repeat.
        rowItems.clear();
        position = -1;
        if (!LptUtil.isEmpty(attentionTransactions)) {
            rowItems.add(new TransactionListTemplateFragment$HeaderDetail(getString(StringRes.dashboard_transaction_requires_attention_header)));
            rowItems.addAll(attentionTransactions.map(rowDetailMapper).toList());
        }

        if (!LptUtil.isEmpty(pendingTransactions)) {
            rowItems.add(new TransactionListTemplateFragment$HeaderDetail(getString(StringRes.dashboard_transaction_pending_header)));
            rowItems.addAll(pendingTransactions.map(rowDetailMapper).toList());
        }


        // The current year decides whether a header shows its year.
        Calendar c = Calendar.getInstance();
        if (!LptUtil.isMapEmpty(transactionsByDate)) {

            // Checks older than the earliest transaction day are dropped, so the dated sections do
            // not run past the oldest transaction.
            trimChecks(transactionsByDate, writtenChecksByDate);

            // Merges the days of both maps, so a day with only checks still gets a header.
            TreeSet<Integer> keySet = new TreeSet<Integer>();
            keySet.addAll(transactionsByDate.keySet());
            keySet.addAll(writtenChecksByDate.keySet());
            for (Integer tg : keySet.descendingSet()) {
                try {
                    // The key is parsed back in the America/Los_Angeles zone to rebuild the header
                    // date.
                    Date d = LptUtil.parseDate(String.valueOf(tg), "yyyyMMdd", "America/Los_Angeles");
                    String header;
                    // The key divided by 10000 gives the year, e.g. 20231225 / 10000 = 2023.
                    // Earlier years show "DECEMBER 25, 2023". Current-year days show the weekday
                    // instead, e.g. "MONDAY, DECEMBER 25".
                    if (tg/10000 < c.get(Calendar.YEAR))
                        header = LptUtil.formatDate(d, "MMMM dd, yyyy").toUpperCase(Locale.US);
                    else
                        header = LptUtil.formatDate(d, "EEEE, MMMM dd").toUpperCase(Locale.US);

                    // On a shared day, transactions are listed before checks.
                    rowItems.add(new TransactionListTemplateFragment$HeaderDetail(header));
                    if (transactionsByDate.containsKey(tg))
                        rowItems.addAll(transactionsByDate.get(tg).map(rowDetailMapper).toList());
                    if (writtenChecksByDate.containsKey(tg))
                        rowItems.addAll(writtenChecksByDate.get(tg).map(checkDetailMapper).toList());

                } catch (ParseException e) {
                    // A key that fails to parse is logged and its whole day is skipped, header
                    // included.
                    Logging.error("Exception when parse customized yyyyMMdd key : " + tg);
                }

            }
        } else if (!LptUtil.isMapEmpty(writtenChecksByDate)) {
            // With no dated transactions, every cleared check is shown and none is trimmed.
            for (Integer tg : writtenChecksByDate.descendingKeySet()) {
                try {
                    Date d = LptUtil.parseDate(String.valueOf(tg), "yyyyMMdd", "America/Los_Angeles");
                    String header;
                    if (tg/10000 < c.get(Calendar.YEAR))
                        header = LptUtil.formatDate(d, "MMMM dd, yyyy").toUpperCase(Locale.US);
                    else
                        header = LptUtil.formatDate(d, "EEEE, MMMM dd").toUpperCase(Locale.US);

                    rowItems.add(new TransactionListTemplateFragment$HeaderDetail(header));
                    rowItems.addAll(writtenChecksByDate.get(tg).map(checkDetailMapper).toList());
                } catch (ParseException e) {
                    Logging.error("Exception when parse customized yyyyMMdd key : " + tg);
                }

            }
        }
    }

    // Drops the written checks dated before the earliest transaction date.
    private static void trimChecks(TreeMap<Integer, GDArray<TransactionFields>> transactionsByDate, TreeMap<Integer, GDArray<WrittenCheck>> writtenChecksByDate) {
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
    protected final void addMoreRow() {
        if (rowItems != null)
            rowItems.add(new TransactionListTemplateFragment$MoreRow());
    }


}
