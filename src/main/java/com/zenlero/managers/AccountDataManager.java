/*
 * Per-account facade that turns service calls into network packets and reports results to an
 * ILptServiceListener through numeric event codes, usually one code for success and one for
 * failure. Most methods build a packet from the session and accountId and pass it to
 * DataManager.sendPacket, sometimes with a packet cache or with a SuccessCallback that stores the
 * response. Other methods send directly with their own network listener. Calls share in-memory
 * state: paged transaction history, payment details keyed by URI, and path maps for card, funding
 * and paper check images. A check deposit runs in order: set the amount and image names, run
 * BuildDepositPacketTask, then call loadDepositDetail or submitCustomerDecision.
 */
package com.zenlero.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Base64OutputStream;
import android.util.SparseArray;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.zenlero.data.Money;
import com.zenlero.data.UserState;
import com.zenlero.data.gdc.ACHTransfer;
import com.zenlero.data.gdc.AccountAgreementFields;
import com.zenlero.data.gdc.AccountFields;
import com.zenlero.data.gdc.AccountTransactionResponse;
import com.zenlero.data.gdc.CalendarFields;
import com.zenlero.data.gdc.CardActivateRequest;
import com.zenlero.data.gdc.CheckAcceptCustomerDecisionRequest;
import com.zenlero.data.gdc.CheckAcceptDepositDetailResponse;
import com.zenlero.data.gdc.CheckAcceptDepositResponse;
import com.zenlero.data.gdc.CheckImageFields;
import com.zenlero.data.gdc.DepositExternalFundingRequest;
import com.zenlero.data.gdc.FundingImageInquiryResponse;
import com.zenlero.data.gdc.GdcResponse;
import com.zenlero.data.gdc.GetBankInformationResponse;
import com.zenlero.data.gdc.PaperCheckImagesResponse;
import com.zenlero.data.gdc.PaperCheckPreApproveRequest;
import com.zenlero.data.gdc.PaperChecksStatusResponse;
import com.zenlero.data.gdc.PaymentFields;
import com.zenlero.data.gdc.PaymentHistoryRequest;
import com.zenlero.data.gdc.ScheduledPaymentDetailsResponse;
import com.zenlero.data.gdc.ScheduledPaymentFields;
import com.zenlero.data.gdc.ScheduledPaymentResponse;
import com.zenlero.data.gdc.TransactionFields;
import com.zenlero.data.gdc.TransferFundsRequest;
import com.zenlero.data.gdc.VerifyExternalAccountRequest;
import com.zenlero.data.gdc.enums.AddExternalAccountRequest;
import com.zenlero.data.gdc.enums.AgreementStateEnum;
import com.zenlero.data.gdc.enums.AgreementTypeEnum;
import com.zenlero.data.gdc.enums.CustomerFundingOptionTypeEnum;
import com.zenlero.data.gdc.enums.FundingImageTypeEnum;
import com.zenlero.extension.GDArray;
import com.zenlero.framework.inf.ILptNetworkListener;
import com.zenlero.framework.inf.ILptServiceListener;
import com.zenlero.log.Logging;
import com.zenlero.network.NetworkPacket;
import com.zenlero.network.account.packets.AccountAgreementGetPacket;
import com.zenlero.network.account.packets.AccountAgreementPostPacket;
import com.zenlero.network.account.packets.AddExternalAccountPacket;
import com.zenlero.network.account.packets.CheckAcceptCustomerDecisionPacket;
import com.zenlero.network.account.packets.CheckAcceptDepositDetailPacket;
import com.zenlero.network.account.packets.CheckAcceptDepositPacket;
import com.zenlero.network.account.packets.CheckHoldUpdatePacket;
import com.zenlero.network.account.packets.CreateACHTransferPacket;
import com.zenlero.network.account.packets.CustomCardImagePacket;
import com.zenlero.network.account.packets.DepositExternalFundingPacket;
import com.zenlero.network.account.packets.EnrollACHPacket;
import com.zenlero.network.account.packets.FundingImageInquiryPacket;
import com.zenlero.network.account.packets.GetAchInfoByAccountPacket;
import com.zenlero.network.account.packets.GetBankInformationPacket;
import com.zenlero.network.account.packets.GetExternalAccountLimitsPacket;
import com.zenlero.network.account.packets.GetExternalAccountsPacket;
import com.zenlero.network.account.packets.GetMonthlyFeePacket;
import com.zenlero.network.account.packets.GetQuickBalancePacket;
import com.zenlero.network.account.packets.GetTransfersPacket;
import com.zenlero.network.account.packets.GetWrittenCheckInterestPacket;
import com.zenlero.network.account.packets.HistoricalTransactionsPacket;
import com.zenlero.network.account.packets.InitialFundingPacket;
import com.zenlero.network.account.packets.ListStatementsPacket;
import com.zenlero.network.account.packets.OrderPaperChecksPacket;
import com.zenlero.network.account.packets.PaperCheckImagesPacket;
import com.zenlero.network.account.packets.PaperCheckPreApprovePacket;
import com.zenlero.network.account.packets.PaperChecksCancelOrderPacket;
import com.zenlero.network.account.packets.PaperChecksListPacket;
import com.zenlero.network.account.packets.PaperChecksOrderListPacket;
import com.zenlero.network.account.packets.PaperChecksStatusPacket;
import com.zenlero.network.account.packets.PaperChecksStopPaymentPacket;
import com.zenlero.network.account.packets.PendingTransactionsPacket;
import com.zenlero.network.account.packets.RemoveExternalAccountPacket;
import com.zenlero.network.account.packets.SetMonthlyFeePacket;
import com.zenlero.network.account.packets.TransactionSearchPacket;
import com.zenlero.network.account.packets.TransferFundsPacket;
import com.zenlero.network.account.packets.VerifyExternalAccountPacket;
import com.zenlero.network.card.packets.ActivatePacket;
import com.zenlero.network.user.packets.CustomCardPricePacket;
import com.zenlero.network.user.payment.packets.AddScheduledPaymentPacket;
import com.zenlero.network.user.payment.packets.GetHolidayCalendar;
import com.zenlero.network.user.payment.packets.GetPaymentHistoryPacket;
import com.zenlero.network.user.payment.packets.GetScheduledPaymentDetailsPacket;
import com.zenlero.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.zenlero.network.user.payment.packets.RemoveScheduledPaymentPacket;
import com.zenlero.network.user.payment.packets.UpdateScheduledPaymentPacket;
import com.zenlero.service.CoreServices;
import com.zenlero.util.LptUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AccountDataManager extends DataManager {
    /**
     * Each instance is bound to one session and one account, and the accountId given here goes
     * into most of the packets this class builds.
     */
    public AccountDataManager(SessionManager session, String accountId) {
        super(40);
        this.session = session;
        this.accountId = accountId;
    }

    /// 
    /// DATA
    /// 

    public final String accountId;
    /**
     * These are the deposit inputs read by BuildDepositPacketTask. The amount is written through
     * toString, and both names are private app files opened with openFileInput, so all three must
     * be set before the task runs.
     */
    public Money depositAmount;
    public String depositFrontImageName;
    public String depositRearImageName;
    /**
     * Filled when the deposit post returns. loadDepositDetail and submitCustomerDecision read its
     * RemoteDepositTransactionKey, so they can only run after a deposit has reached the sent
     * status.
     */
    public CheckAcceptDepositResponse depositResponse;
    /**
     * Set by the success callback in loadDepositDetail, from the detail packet itself.
     */
    public CheckAcceptDepositDetailResponse depositDetailResponse;

    final UserDataManager userDataManager = CoreServices.instance.userDataManager;

    /**
     * Both maps are keyed by buildImageKey. Each value is either the packet's saved image file
     * path or the marker text "check image fetch failed". resetTransactions empties both maps.
     */
    HashMap<String, String> fundingImagePaths = new HashMap<String, String>();
    HashMap<String, String> paperCheckImagePaths = new HashMap<String, String>();

    /**
     * Maps a card key to its saved image file name. An entry is added only after a successful
     * extraction, and the whole map is emptied when any fetch fails.
     */
    public HashMap<String, String> cardImagePaths = new HashMap<String, String>();

    /**
     * History accumulated across pages and deduplicated by TransactionID as each page arrives.
     * resetTransactions replaces it with a new empty array.
     */
    GDArray<TransactionFields> transactions = new GDArray<TransactionFields>();
    public GDArray<PaymentFields> scheduledPayments = new GDArray<PaymentFields>();
    private SparseArray<ArrayList<CalendarFields>> holidayCalendars = new SparseArray<ArrayList<CalendarFields>>();
    /**
     * Detail responses keyed by the details packet URI. getCachedPaymentDetails finds an entry
     * only when it is called with the same payment and isScheduled flag as the load that stored
     * it.
     */
    HashMap<String, ScheduledPaymentDetailsResponse> paymentDetails = new HashMap<String, ScheduledPaymentDetailsResponse>();

    /**
     * Paging state for loadHistoricalTransactions. lastTransactionTime is in epoch milliseconds,
     * and 0 means nothing has been loaded yet. transactionsExhausted becomes true once a page
     * reaches back past the primary account's opening date.
     */
    public boolean transactionsExhausted = false;
    public long lastTransactionTime = 0;

    private GetWrittenCheckInterestPacket.WrittenCheckInterestState writtenCheckInterestState = GetWrittenCheckInterestPacket.WrittenCheckInterestState.NOT_SET;

    /**
     * Within this class it is assigned only in setDepositCheckStatus, which also reports every
     * change to the listener.
     */
    public DepositCheckStatus depositCheckStatus = DepositCheckStatus.none;

    public PaymentFields selectedPayment = null;


    public final SessionManager session;

    final Context context = CoreServices.instance.context;

    /// 
    /// SERVICES
    /// 

    public final void loadStatements(ILptServiceListener listener) {
        // Reports 38 on success or 39 on failure, and the statement list cache is handed to
        // sendPacket.
        ListStatementsPacket packet = new ListStatementsPacket(session, accountId, 0, 84);
        sendPacket(listener, packet, 38, 39, ListStatementsPacket.cache);
    }

    /**
     * Pages backwards through transaction history, appending only transactions whose ID is not
     * already held in memory.
     */
    public final void loadHistoricalTransactions(ILptServiceListener listener, final Date end, boolean isSearch) {
        // The end date in milliseconds is compared with lastTransactionTime to decide whether a
        // request is needed. It is reused below for the fallback bound.
        final long requestTime = LptUtil.toMillis(end);

        // don't reload any time period that has already been covered
        if (requestTime >= lastTransactionTime && lastTransactionTime != 0) {
            // Both cached paths report success code 69 with the same accumulated list that a
            // network success would report.
            notifyListenerDelayed(listener, 69, transactions);
            return;
        } else if (requestTime <= lastTransactionTime && transactionsExhausted) {
            notifyListenerDelayed(listener, 69, transactions);
            return;
        }

        final HistoricalTransactionsPacket packet = new HistoricalTransactionsPacket(session, accountId, end, isSearch);
        CoreServices.instance.network.send(packet, new ILptNetworkListener() {
            public void networkEvent(int eventCode, NetworkPacket np) {
                // The response is read from the captured packet rather than from np, and the event
                // code is not checked. Success is decided by LptUtil.isSuccess alone.
                AccountTransactionResponse response = (AccountTransactionResponse) packet.getGdcResponse();
                if (LptUtil.isSuccess(response)) {
                    if (response.LastTransactionDate != null) {
                        lastTransactionTime = LptUtil.toMillis(response.LastTransactionDate);
                    } else {
                        // fall back to 90 days before the requested date
                        lastTransactionTime = requestTime - 7776000000L;
                    }
                    // Exhaustion is recomputed on each successful page. It is reset here and set
                    // again only if the opening-date test below passes. With no user manager, no
                    // primary account or no opening date, it stays false.
                    transactionsExhausted = false;
                    if (userDataManager != null) {
                        AccountFields primaryAccount = userDataManager.getPrimaryAccountFields();
                        Date openedDate = null;
                        if (primaryAccount != null) {
                            openedDate = primaryAccount.OpenedDate;
                        }
                        // One day is subtracted before the comparison. For example, if the account
                        // opened at day 100 and the page reached day 100.5, one day back is day
                        // 99.5, which is before the opening, so history is marked exhausted.
                        Calendar openedCal = Calendar.getInstance();
                        openedCal.setTimeInMillis(lastTransactionTime);
                        openedCal.add(Calendar.DATE, -1);
                        if (openedDate != null && openedCal.getTime().getTime() < openedDate.getTime()) {
                            transactionsExhausted = true;
                        }

                    }

                    final GDArray<TransactionFields> newTransactions = response.Transactions;
                    if (newTransactions != null) {
                        // collect the IDs of the transactions already in memory
                        final Set<String> transactionIdsInMemory = new HashSet<String>();
                        for (TransactionFields transactionFields : transactions) {
                            transactionIdsInMemory.add(transactionFields.TransactionID);
                        }

                        // add the new transactions that don't match a transaction ID in memory.
                        for (TransactionFields transactionFields : newTransactions) {
                            final String newTransactionId = transactionFields.TransactionID;
                            if (transactionIdsInMemory.contains(newTransactionId)) continue;
                            transactions.add(transactionFields);
                        }
                    }
                    // Success reports the whole accumulated list, not only this page.
                    notifyListener(listener, 69, transactions);
                } else {
                    // Failure passes the response object itself to the listener with code 70.
                    notifyListener(listener, 70, response);
                }
            }
        });
    }

    public final void loadPendingTransactions(ILptServiceListener listener) {
        final PendingTransactionsPacket packet = new PendingTransactionsPacket(session, accountId);
        // Reports 71 or 72. The pending transactions cache used here is expired by the
        // add-payment, transfer, external-funding deposit and check-hold methods before they send.
        super.sendPacket(listener, packet, 71, 72, PendingTransactionsPacket.cache);
    }


    /**
     * Expires the scheduled payments cache and drops every stored payment detail, so detail
     * lookups return null until the details are loaded again.
     */
    public final void clearScheduledPaymentCache() {
        GetScheduledPaymentsPacket.cache.expire();
        paymentDetails.clear();
    }

    public final void loadScheduledPayments(ILptServiceListener listener) {
        final PaymentHistoryRequest request = buildPaymentHistoryRequest();
        // The builder's start date of 365 days back is replaced with the current time. The request
        // keeps the builder's NumOfDays of 365 and MaxNumberOfPayments of 256, and reports 26 or
        // 27.
        request.StartDate = new Date();
        final GetScheduledPaymentsPacket packet = new GetScheduledPaymentsPacket(session, accountId, request);
        sendPacket(listener, packet, 26, 27, GetScheduledPaymentsPacket.cache);
    }

    /**
     * A new empty array is assigned instead of clearing the old one, so any caller still holding
     * the old scheduledPayments keeps its contents.
     */
    public final void clearPaymentHistoryCache() {
        GetPaymentHistoryPacket.cache.expire();
        scheduledPayments = new GDArray<PaymentFields>();
    }

    /**
     * After this reset, loadHistoricalTransactions always sends a request, because a
     * lastTransactionTime of 0 fails both early-return tests. The image path maps are emptied as
     * well.
     */
    public final void resetTransactions() {
        transactions = new GDArray<TransactionFields>();
        lastTransactionTime = 0;
        transactionsExhausted = false;
        fundingImagePaths.clear();
        paperCheckImagePaths.clear();
    }

    public final void loadPaymentHistory(ILptServiceListener listener) {
        final PaymentHistoryRequest request = buildPaymentHistoryRequest();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -365);
        // Sets the start date to 365 days back, the same value the builder already set. History
        // reports 28 or 29.
        request.StartDate = cal.getTime();
        final GetPaymentHistoryPacket packet = new GetPaymentHistoryPacket(session, accountId, request);
        sendPacket(listener, packet, 28, 29, GetPaymentHistoryPacket.cache);
    }

    /**
     * Shared request template: start 365 days back, NumOfDays 365, at most 256 payments and no
     * paging token. Callers may override StartDate afterwards.
     */
    private static PaymentHistoryRequest buildPaymentHistoryRequest() {
        PaymentHistoryRequest paymentHistoryRequest = new PaymentHistoryRequest();
        // starting from 365 days ago
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -365);
        paymentHistoryRequest.StartDate = cal.getTime();
        paymentHistoryRequest.NumOfDays = 365;
        paymentHistoryRequest.MaxNumberOfPayments = 256;
        paymentHistoryRequest.PagingToken = null;
        return paymentHistoryRequest;
    }

    /**
     * Strips a trailing parenthesized part from the payee name, and payment.Payee() must not be
     * null. The greedy group runs up to the last opening parenthesis that has a closing one after
     * it, so "Water Co (acct 12)" becomes "Water Co " with the space kept. A null name, or a name
     * without parentheses, is returned unchanged.
     */
    public static String extractPayeeName(PaymentFields payment) {
        final Pattern pattern = Pattern.compile("(.+)\\s*\\(.*\\)");
        String name = payment.Payee().Name;
        if (name != null) {
            Matcher m = pattern.matcher(name);
            if (m.find())
                name = m.group(1);
        }
        return name;
    }


    public final ScheduledPaymentDetailsResponse getCachedPaymentDetails(PaymentFields paymentFields, boolean isScheduled) {
        // The packet is built only to get its URI, which is the same key loadPaymentDetails stores
        // under. The result is null if nothing was loaded for that URI or if
        // clearScheduledPaymentCache ran since.
        final GetScheduledPaymentDetailsPacket packet = new GetScheduledPaymentDetailsPacket(session, accountId, paymentFields, isScheduled);
        return paymentDetails.get(packet.getUri());
    }

    public final void loadPaymentDetails(ILptServiceListener listener, PaymentFields paymentFields, boolean isScheduled) {
        final GetScheduledPaymentDetailsPacket packet = new GetScheduledPaymentDetailsPacket(session, accountId, paymentFields, isScheduled);
        final String uri = packet.getUri();
        // The callback stores each successful response under the URI and always accepts it. The
        // call reports 36 on success or 37 on failure.
        sendPacket(listener, packet, 36, 37,
                new DataManager.SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        paymentDetails.put(uri, (ScheduledPaymentDetailsResponse) response);
                        return true;
                    }
                });
    }

    public final void refreshPaymentDetails(ILptServiceListener listener, PaymentFields paymentFields) {
        // Sends two requests for the same URI, both with isScheduled set to false. The first is a
        // normal load reporting 36 or 37, and the second reports 67 or 68. Each success overwrites
        // the stored details.
        loadPaymentDetails(listener, paymentFields, false);
        final GetScheduledPaymentDetailsPacket packet = new GetScheduledPaymentDetailsPacket(session, accountId, paymentFields, false);
        final String uri = packet.getUri();
        sendPacket(listener, packet, 67, 68,
                new DataManager.SuccessCallback() {
                    @Override
                    public boolean isValid(GdcResponse response) {
                        paymentDetails.put(uri, (ScheduledPaymentDetailsResponse) response);
                        return true;
                    }
                });
    }


    public final void addScheduledPayment(final ILptServiceListener listener, ScheduledPaymentFields response, String confirmMismatchData, boolean setDefaultPayee) {
        // The pending transactions cache is expired before the new payment is sent.
        PendingTransactionsPacket.cache.expire();
        final AddScheduledPaymentPacket packet = new AddScheduledPaymentPacket(session, accountId, response, confirmMismatchData, setDefaultPayee);
        CoreServices.instance.network.send(packet, new ILptNetworkListener() {
            public void networkEvent(int eventCode, NetworkPacket np) {
                ScheduledPaymentResponse paymentFields = packet.getAddScheduledPaymentResponse();
                // On success, a partial user summary fetch is started with the same listener
                // before code 30 is reported. An event code of -4 maps to 56, and any other
                // failure reports 31 with the response.
                if (LptUtil.isSuccess(paymentFields)) {
                    CoreServices.instance.userDataManager.fetchPartialSummary(listener, null);
                    notifyListener(listener, 30, paymentFields);
                } else if (eventCode == -4) {
                    notifyListener(listener, 56, null);
                } else {
                    notifyListener(listener, 31, paymentFields);
                }
            }
        });
    }

    public final void updateScheduledPayment(final ILptServiceListener listener, String transactionID, ScheduledPaymentFields response) {
        final UpdateScheduledPaymentPacket packet = new UpdateScheduledPaymentPacket(session, accountId, transactionID, response);
        // Reports 32 or 33, and expires no cache, unlike the add path.
        sendPacket(listener, packet, 32, 33);
    }

    public final void removeScheduledPayment(ILptServiceListener listener, PaymentFields schedPayment) {
        final RemoveScheduledPaymentPacket packet = new RemoveScheduledPaymentPacket(session, accountId, schedPayment);
        // A third code, 57, is passed alongside the success code 34 and the failure code 35.
        super.sendPacket(listener, packet, 34, 35, 57);
    }


    public final void loadCustomCardPrice(ILptServiceListener listener) {
        final CustomCardPricePacket packet = new CustomCardPricePacket(session, accountId);
        super.sendPacket(listener, packet, 58, 59, CustomCardPricePacket.cache);
    }
    
    public final void searchTransactions(ILptServiceListener listener, String searchFilter) {
        final TransactionSearchPacket tPacket = new TransactionSearchPacket(session, accountId, searchFilter);
        sendPacket(listener, tPacket, 24, 25);
    }

    public final void loadHolidayCalendar(ILptServiceListener listener, int calendarID) {
        final GetHolidayCalendar packet = new GetHolidayCalendar(session, calendarID);
        // Each calendar ID has its own cache, so loading one calendar does not replace another.
        super.sendPacket(listener, packet, 42, 43, GetHolidayCalendar.getHolidayCalendarCache(calendarID));
    }


    public final void loadAchInfo(ILptServiceListener listener) {
        final GetAchInfoByAccountPacket tPacket = new GetAchInfoByAccountPacket(session, accountId);
        super.sendPacket(listener, tPacket, 2, 3, GetAchInfoByAccountPacket.cache);
    }

    public final void loadQuickBalance(ILptServiceListener listener) {
        final GetQuickBalancePacket tPacket = new GetQuickBalancePacket(session, accountId);
        super.sendPacket(listener, tPacket, 40, 41, GetQuickBalancePacket.cache);
    }

    public final void transferFunds(ILptServiceListener listener, TransferFundsRequest transferFundsRequest) {
        // Overwrites the caller's TransferDate with the current time and expires pending
        // transactions before sending. A third code, 55, is passed here, as in
        // removeScheduledPayment.
        transferFundsRequest.TransferDate = new Date();
        PendingTransactionsPacket.cache.expire();
        final TransferFundsPacket tPacket = new TransferFundsPacket(session, transferFundsRequest);
        sendPacket(listener, tPacket, 12, 13, 55);
    }

    /**
     * Name of the JSON field whose string value holds the card image in base64; extractCardImage
     * decodes it.
     */
    final static String JSON_FIELD_CARD_DESIGN_IMAGE = "CardDesignImage";

    // Retrieves raw card image from a JSON file
    final boolean extractCardImage(final String imageFile, final String cardFile) {
        // Reads the JSON in imageFile token by token and writes only the CardDesignImage value,
        // base64-decoded by readBinaryValue, into cardFile. Returns true only if that field was
        // reached; otherwise the output file is left empty or partly written.
        boolean result = false;
        try {
            FileInputStream fis = context.openFileInput(imageFile);
            FileOutputStream fos = context.openFileOutput(cardFile, Context.MODE_PRIVATE);

            final JsonFactory f = new JsonFactory();
            JsonParser parser = f.createParser(fis);
            // The top level must be an object. Anything else goes to the IOException handler, and
            // the method returns false.
            if (parser.nextToken() != JsonToken.START_OBJECT) {
                throw new IOException("Expected data to start with an Object");
            }
            while (true) {
                if (parser.nextToken() == JsonToken.END_OBJECT) {
                    break;
                }
                // Each pass is expected to start on a field name. For fields not matched below,
                // the value is read as the next token of the loop.
                final String fieldName = parser.getCurrentName();
                if ("Header".equals(fieldName)
                        || "Response".equals(fieldName)) {
                    // Header and Response are skipped by reading tokens up to the next END_OBJECT.
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                    }
                } else if ("Errors".equals(fieldName)) {
                    // Errors is skipped whole, whatever it holds.
                    parser.nextToken();
                    parser.skipChildren();
                } else if ("CardKey".equals(fieldName)) {
                    // Moves onto the CardKey value, so the next pass reads the following field
                    // name.
                    parser.nextToken();
                } else if (JSON_FIELD_CARD_DESIGN_IMAGE.equals(fieldName)) {
                    parser.nextToken();
                    // Decodes the base64 string straight into the output file, then stops without
                    // parsing any remaining fields.
                    parser.readBinaryValue(fos);
                    result = true;
                    break;
                }
            }

            parser.close();

            fis.close();
            fos.close();
        }
        catch (FileNotFoundException e) {
            Logging.error("File not found: " + e.getMessage());
        }
        catch (IOException e) {
            Logging.error(e.getMessage());
        }
        return result;
    }

    /**
     * Decodes the whole base64 string in memory with NO_WRAP and writes it to a private app file,
     * replacing any earlier content. Returns true only after the write and close succeed.
     */
    final boolean decodeBase64ToFile(String base64Encoded, String imageFile) {
        boolean result = false;
        try {
            FileOutputStream fos = context.openFileOutput(imageFile, Context.MODE_PRIVATE);
            byte[] binary = Base64.decode(base64Encoded, Base64.NO_WRAP);
            fos.write(binary);
            fos.close();
            result = true;
        }
        catch (IOException e) {
            Logging.error(e.getMessage());
        }
        return result;
    }

    public final String getSavedCardImagePath(String cardKey) {
        // use the saved card image if it belongs to the current card key and isn't empty
        if (cardKey.equals(CoreServices.instance.userState.getCardKey())) {
            // File.length returns 0 for a missing file, so both a missing file and an empty one
            // yield null. cardKey must not be null.
            final String cardFilePath = CustomCardImagePacket.getImageSavedFilePath();
            final File file = new File(context.getFilesDir().getAbsolutePath() + File.separator + cardFilePath);
            if (file.length() > 0) {
                return cardFilePath;
            }
        }
        return null;
    }

    final public void loadCardImage(ILptServiceListener listener, final String cardKey) {
        // Lookup order: a blank key fails with 66. Next the in-memory map is checked, then the
        // saved file, and either hit reports 65. Only after that is the server asked.
        if (LptUtil.isBlank(cardKey)) {
            notifyListenerDelayed(listener, 66, null);
            return;
        }

        if (cardImagePaths.containsKey(cardKey)) {
            // in memory
            notifyListenerDelayed(listener, 65, cardImagePaths.get(cardKey));
            return;
        }

        final String usableCard = getSavedCardImagePath(cardKey);
        if (!LptUtil.isBlank(usableCard)) {
            // in filesystem
            notifyListenerDelayed(listener, 65, usableCard);
            return;
        }

        // clear card key
        final UserState userState = CoreServices.instance.userState;
        // The stored key is cleared before the fetch, so getSavedCardImagePath returns null for
        // every key until a fetch succeeds and sets the key again.
        userState.setCardKey("");

        // try to fetch card image from the server
        final CustomCardImagePacket packet = new CustomCardImagePacket(session, cardKey);
        // Any earlier response file is deleted before sending, and deleted again after the
        // response is handled.
        context.deleteFile(packet.getResponseFilePath());
        CoreServices.instance.network.send(packet, new ILptNetworkListener() {
            public void networkEvent(int eventCode, NetworkPacket np) {
                final CustomCardImagePacket responsePacket = (CustomCardImagePacket) np;
                final String imageFile = responsePacket.getResponseFilePathOfJsonPacket();
                if (imageFile != null) {
                    final String imageSavedFilePathCalculated = CustomCardImagePacket.getImageSavedFilePath();
                    // The raw response file is parsed into the shared saved image file. On success
                    // the key is stored and mapped. On any failure the whole path map is emptied
                    // and 66 is reported.
                    if (extractCardImage(responsePacket.getResponseFilePath(), imageSavedFilePathCalculated)) {
                        userState.setCardKey(cardKey);
                        cardImagePaths.put(cardKey, imageSavedFilePathCalculated);
                        notifyListener(listener, 65, imageSavedFilePathCalculated);
                    } else {
                        cardImagePaths.clear();
                        notifyListener(listener, 66, null);
                    }
                } else {
                    cardImagePaths.clear();
                    notifyListener(listener, 66, null);
                }
                context.deleteFile(packet.getResponseFilePath());
            }
        });
    }

    public final void updateCheckHold(final ILptServiceListener listener, String checkId, int holdDays) {
        // Expires pending transactions, then reports 63 or 64.
        PendingTransactionsPacket.cache.expire();
        final CheckHoldUpdatePacket packet = new CheckHoldUpdatePacket(session, checkId, holdDays);
        sendPacket(listener, packet, 63, 64);
    }

    public final String getFundingImagePath(String fundingTransactionId, FundingImageTypeEnum faceType, boolean paperCheck) {
        // Returns the stored path, the failure marker text if the last fetch failed, or null if no
        // result is held. The paperCheck flag selects which map is searched.
        final String imageKey = buildImageKey(fundingTransactionId, faceType);
        if (paperCheck) {
            if (paperCheckImagePaths.containsKey(imageKey)) {
                return paperCheckImagePaths.get(imageKey);
            }
        } else {
            if (fundingImagePaths.containsKey(imageKey)) {
                return fundingImagePaths.get(imageKey);
            }
        }
        return null;
    }

    private static String buildImageKey(String fundingTransactionId, FundingImageTypeEnum faceType) {
        // The key joins the ID and the face type's numeric value, so ID "T7" with value 2 gives
        // "T7_2". The same scheme keys both funding images and paper check numbers.
        return String.format(Locale.US, "%s_%d", fundingTransactionId, faceType.value());
    }

    public final void loadFundingImage(final ILptServiceListener listener, final String fundingTransactionId, final FundingImageTypeEnum faceType) {
        final FundingImageInquiryPacket packet = new FundingImageInquiryPacket(session, fundingTransactionId, faceType);
        final String imageKey = buildImageKey(fundingTransactionId, faceType);
        final String cacheFileName = packet.getImageSavedFilePath();
        final String file = CoreServices.instance.context.getFilesDir() + "/" + cacheFileName;
        final File cachedFile = new File(file);
        // A file already on disk is reused without a request: its name is recorded and 18 is
        // reported.
        if (cachedFile.exists()) {
            fundingImagePaths.put(imageKey, cacheFileName);
            notifyListenerDelayed(listener, 18, null);
            return;
        } else {
            // Any old entry is dropped, including a failure marker, so the path reads as null
            // while the request is pending.
            fundingImagePaths.remove(imageKey);
            CoreServices.instance.network.send(packet, new ILptNetworkListener() {
                @Override
                public void networkEvent(int eventCode, NetworkPacket np) {
                    FundingImageInquiryPacket packet = (FundingImageInquiryPacket) np;
                    final String filePath = packet.getImageSavedFilePath();
                    final FundingImageInquiryResponse fundingImageInquiryResponse = packet.getFundingImageInquiryResponse();
                    if (LptUtil.isSuccess(fundingImageInquiryResponse)) {
                        for (CheckImageFields cif : fundingImageInquiryResponse.Images) {
                            // Only images whose FaceType equals the requested one are written. If
                            // none match, the key stays unset and getFundingImagePath returns
                            // null.
                            if (cif.FaceType == faceType) {
                                if (!LptUtil.isNullOrEmpty(cif.Data) && decodeBase64ToFile(cif.Data, filePath)) {
                                    fundingImagePaths.put(imageKey, filePath);
                                } else {
                                    fundingImagePaths.put(imageKey, "check image fetch failed");
                                }
                            }

                        }
                    } else {
                        fundingImagePaths.put(imageKey, "check image fetch failed");
                    }

                    // Code 18 is sent for success and failure alike, and callers tell the two
                    // apart through getFundingImagePath.
                    notifyListener(listener, 18, null);
                }
            });
        }
    }

    public final void loadPaperCheckImage(final ILptServiceListener listener, final String checkNumber, final FundingImageTypeEnum faceType, int imageSide) {
        // Code 108 is queued on every call, before the cache check. Completion is reported later
        // as 107.
        notifyListenerDelayed(listener, 108, null);
        final PaperCheckImagesPacket packet = new PaperCheckImagesPacket(session, accountId, checkNumber, faceType, imageSide);
        final String imageKey = buildImageKey(checkNumber, faceType);

        final String cacheFileName = packet.getImageSavedFilePath();
        final String file = CoreServices.instance.context.getFilesDir() + "/" + cacheFileName;
        final File cachedFile = new File(file);
        // Follows the same cache pattern as loadFundingImage, but keyed by check number and stored
        // in paperCheckImagePaths. imageSide is passed only to the packet.
        if (cachedFile.exists()) {
            paperCheckImagePaths.put(imageKey, cacheFileName);
            notifyListenerDelayed(listener, 107, null);
        } else {
            paperCheckImagePaths.remove(imageKey);
            CoreServices.instance.network.send(packet, new ILptNetworkListener() {
                @Override
                public void networkEvent(int eventCode, NetworkPacket np) {
                    final String filePath = packet.getImageSavedFilePath();
                    final PaperCheckImagesResponse response = packet.getResponse();
                    if (LptUtil.isSuccess(response)) {
                        if (!LptUtil.isNullOrEmpty(response.Image) && decodeBase64ToFile(response.Image, filePath)) {
                            paperCheckImagePaths.put(imageKey, filePath);
                        } else {
                            paperCheckImagePaths.put(imageKey, "check image fetch failed");
                        }
                    } else {
                        paperCheckImagePaths.put(imageKey, "check image fetch failed");
                    }

                    // 107 is reported whether or not the image was saved.
                    notifyListener(listener, 107, null);
                }
            });
        }
    }

    public final void activateCard(ILptServiceListener listener, String cvv, String month, String day, String ssnl4) {
        final CardActivateRequest tReq = new CardActivateRequest();
        tReq.CVV = cvv;
        tReq.AccountID = accountId;
        tReq.CardExpiration = String.format("%s/28/%s", month, day);
        tReq.ATMPin = ssnl4;

        final ActivatePacket packet = new ActivatePacket(session, tReq);
        // The request fields are filled from the arguments as given, and the call reports 20 or
        // 21.
        sendPacket(listener, packet, 20, 21);
    }

    public final void depositExternalFunding(final ILptServiceListener listener, DepositExternalFundingRequest request) {
        // Expires pending transactions before the deposit is sent, then reports 10 or 11.
        PendingTransactionsPacket.cache.expire();
        final DepositExternalFundingPacket tPacket = new DepositExternalFundingPacket(session, request);
        sendPacket(listener, tPacket, 10, 11);
    }

    public final void setDepositCheckStatus(ILptServiceListener listener, DepositCheckStatus depositCheckStatus) {
        // Stores the new status and reports it with code 6. The deposit task calls this at each of
        // its stages.
        this.depositCheckStatus = depositCheckStatus;
        notifyListener(listener, 6, this.depositCheckStatus);
    }

    /**
     * Runs the check deposit. doInBackground writes postcheck.txt off the main thread.
     * onPostExecute then posts the file and moves depositCheckStatus through sending to sent, or
     * to formatting_error if writing failed.
     */
    public final class BuildDepositPacketTask extends AsyncTask<Void, Void, Integer> {
        final ILptServiceListener listener;

        public BuildDepositPacketTask(ILptServiceListener listener) {
            this.listener = listener;
        }

        /**
         * Builds the JSON body by hand, mixing a character writer and raw byte streams over one
         * file stream. Each must be flushed before the other writes, or the text and image data
         * would land in the file out of order.
         */
        private Integer writePostCheckFile() {
            try {
                FileOutputStream fileOutputStream = context.openFileOutput("postcheck.txt", Context.MODE_PRIVATE);
                Writer fileWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, "UTF-8"));

                fileWriter.write("{");

                fileWriter.write("\"AccountId\" : \"" + accountId + "\",");

                // The amount is written unquoted, as a bare JSON value from Money.toString.
                fileWriter.write("\"Amount\" : " + depositAmount.toString() + ",");

                fileWriter.write("\"FrontImage\" : \"");
                fileWriter.flush();

                // One buffer of this size is reused for reading both images, and it also sets the
                // size of every buffered stream.
                final byte[] buffer = new byte[36863];

                final FileInputStream frontInput = context.openFileInput(depositFrontImageName);
                final BufferedInputStream frontBufferedInput = new BufferedInputStream(frontInput, buffer.length);
                final BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutputStream, buffer.length);
                // NO_WRAP keeps the base64 text on a single line, which a JSON string value
                // requires.
                final Base64OutputStream frontStream = new Base64OutputStream(bufferedOutput, Base64.NO_WRAP | Base64.NO_CLOSE);

                while (true) {
                    final int bytesRead = frontBufferedInput.read(buffer, 0, buffer.length);
                    if (bytesRead == -1)
                        break;
                    frontStream.write(buffer, 0, bytesRead);
                }

                // The final padding of each image is written when its stream is closed;
                // NO_CLOSE keeps the shared file stream open.
                frontStream.close();

                fileWriter.write("\",");

                fileWriter.write("\"RearImage\" : \"");
                fileWriter.flush();

                final FileInputStream rearInput = context.openFileInput(depositRearImageName);
                final BufferedInputStream rearBufferedInput = new BufferedInputStream(rearInput, buffer.length);
                // The rear image gets a new buffered base64 stream over the same file stream,
                // because the front base64 stream was already closed.
                final Base64OutputStream rearStream = new Base64OutputStream(new BufferedOutputStream(fileOutputStream, buffer.length), Base64.NO_WRAP | Base64.NO_CLOSE);

                while (true) {
                    final int bytesRead = rearBufferedInput.read(buffer, 0, buffer.length);
                    if (bytesRead == -1) break;
                    rearStream.write(buffer, 0, bytesRead);
                }

                rearStream.close();

                fileWriter.write("\" }");

                // Closing the writer finishes the JSON text and closes the shared file stream.
                fileWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
                // A return value of -1 tells onPostExecute to delete the partial file and report
                // formatting_error.
                return -1;
            }

            return 0;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            return writePostCheckFile();
        }

        @Override
        protected void onPostExecute(Integer result) {
            //cleanup
            if (result == -1) {
                context.deleteFile("postcheck.txt");
                setDepositCheckStatus(listener, DepositCheckStatus.formatting_error);
                return;
            }


            // The packet reads the file by its absolute path, and it is built only after the file
            // is complete.
            depositPacket = new CheckAcceptDepositPacket(session, context.getFilesDir() + "/postcheck.txt");
            setDepositCheckStatus(listener, DepositCheckStatus.sending);
            CoreServices.instance.network.send(depositPacket, new ILptNetworkListener() {
                @Override
                public void networkEvent(int eventCode, NetworkPacket np) {
                    // The response is stored and the file deleted whatever the event code is. The
                    // status becomes sent, and the deposit outcome is read from depositResponse.
                    depositResponse = depositPacket.getCheckAcceptDepositResponse();
                    context.deleteFile("postcheck.txt");
                    setDepositCheckStatus(listener, DepositCheckStatus.sent);
                }
            });
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Holds a task instance for callers; this class does not start it.
     */
    public BuildDepositPacketTask depositPacketTask;
    CheckAcceptDepositPacket depositPacket;

    /**
     * Within this class only formatting_error, sending and sent are set; the other states are not
     * set here.
     */
    public enum DepositCheckStatus {
        none,
        formatting,
        formatting_error,
        sending,
        sent,
        deposit_failure,
        deposit_success,
    }

    public static Money getDefaultMonthlyFee() {
        // Fixed fallback fee of 9.
        return new Money("9");
    }

    public final void loadMonthlyFee(ILptServiceListener listener) {
        final GetMonthlyFeePacket packet = new GetMonthlyFeePacket(session, accountId);
        super.sendPacket(listener, packet, 51, 52, GetMonthlyFeePacket.cache);
    }

    public final void setMonthlyFee(ILptServiceListener listener, Money value) {
        final SetMonthlyFeePacket packet = new SetMonthlyFeePacket(session, accountId, value);
        super.sendPacket(listener, packet, 53, 54);
    }

    public final void loadInitialFunding(ILptServiceListener listener) {
        final InitialFundingPacket packet = new InitialFundingPacket(session, accountId);
        super.sendPacket(listener, packet, 61, 62);
    }

    public final void loadExternalAccounts(ILptServiceListener listener) {
        final GetExternalAccountsPacket packet = new GetExternalAccountsPacket(session, accountId);
        super.sendPacket(listener, packet, 73, 74, GetExternalAccountsPacket.cache);
    }

    public final void loadBankInformation(ILptServiceListener listener, String routingNumber) {
        // Strips every non-digit, so "12-34 5" becomes "12345". Null or empty input becomes an
        // empty string.
        final String rawRoutingNumber = !LptUtil.isNullOrEmpty(routingNumber) ? routingNumber.replaceAll("[^0-9]", "") : "";
        final HashMap<String, GetBankInformationResponse> bankInformation = GetBankInformationPacket.cache.get();

        // A hit in the shared bank information map is reported as 75 without sending a request.
        if (bankInformation != null && bankInformation.containsKey(rawRoutingNumber))
            notifyListenerDelayed(listener, 75, bankInformation.get(rawRoutingNumber));
        else {
            final GetBankInformationPacket packet = new GetBankInformationPacket(session, rawRoutingNumber);
            super.sendPacket(listener, packet, 75, 76, new SuccessCallback() {
                @Override
                public boolean isValid(GdcResponse response) {
                    GetBankInformationResponse gbiResponse = (GetBankInformationResponse) response;
                    // A response with no AccountsInformation is rejected and is not cached.
                    if (LptUtil.isEmpty(gbiResponse.AccountsInformation))
                        return false;

                    GetBankInformationPacket.cache.setFromResponse((GetBankInformationResponse) response);
                    return true;
                }
            });
        }
    }

    public final void addExternalAccount(ILptServiceListener listener, AddExternalAccountRequest addExternalAccountRequest) {
        // Expires the external accounts cache and sets AccountID on the caller's request before
        // sending. Reports 77 or 78.
        GetExternalAccountsPacket.cache.expire();
        addExternalAccountRequest.AccountID = accountId;
        final AddExternalAccountPacket packet = new AddExternalAccountPacket(session, addExternalAccountRequest);
        super.sendPacket(listener, packet, 77, 78);
    }

    public final void removeExternalAccount(ILptServiceListener listener, String externalAccountId) {
        GetExternalAccountsPacket.cache.expire();
        // Also drops the transfer cache for that external account.
        GetTransfersPacket.removeCache(externalAccountId);
        final RemoveExternalAccountPacket packet = new RemoveExternalAccountPacket(session, accountId, externalAccountId);
        super.sendPacket(listener, packet, 79, 80);
    }

    public final void verifyExternalAccount(ILptServiceListener listener, VerifyExternalAccountRequest verifyExternalAccountRequest) {
        GetExternalAccountsPacket.cache.expire();
        verifyExternalAccountRequest.AccountID = accountId;
        final VerifyExternalAccountPacket packet = new VerifyExternalAccountPacket(session, verifyExternalAccountRequest);
        super.sendPacket(listener, packet, 81, 82);
    }

    public final void enrollAch(ILptServiceListener listener) {
        final EnrollACHPacket packet = new EnrollACHPacket(session, accountId);
        super.sendPacket(listener, packet, 83, 84);
    }

    public final void loadTransfers(ILptServiceListener listener, String externalAccountId) {
        final GetTransfersPacket packet = new GetTransfersPacket(session, accountId, externalAccountId);
        super.sendPacket(listener, packet, 85, 86, GetTransfersPacket.cache(externalAccountId));
    }

    public final void createAchTransfer(ILptServiceListener listener, ACHTransfer tx) {
        // A new transfer invalidates that account's transfer cache, the external accounts cache
        // and all stored limit entries.
        GetTransfersPacket.cache(tx.ExternalAccountID).expire();
        GetExternalAccountsPacket.cache.expire();
        GetExternalAccountLimitsPacket.removeAll();
        final CreateACHTransferPacket packet = new CreateACHTransferPacket(session, accountId, tx);
        super.sendPacket(listener, packet, 87, 88);
    }

    public final void loadExternalAccountLimits(ILptServiceListener listener, String externalAccountId) {
        final GetExternalAccountLimitsPacket packet = new GetExternalAccountLimitsPacket(session, accountId, externalAccountId);
        super.sendPacket(listener, packet, 89, 90, GetExternalAccountLimitsPacket.cache(externalAccountId));
    }

    public final void orderPaperChecks(ILptServiceListener listener) {
        OrderPaperChecksPacket packet = new OrderPaperChecksPacket(session, accountId);
        super.sendPacket(listener, packet, 95, 96, new SuccessCallback() {
            @Override
            public boolean isValid(GdcResponse response) {
                // On success the status cache is set to true without reading the response.
                PaperChecksStatusPacket.cache.setFromData(true);
                return true;
            }
        });
    }

    public final void loadPaperChecksStatus(ILptServiceListener listener) {
        // shouldFetch decides whether a request is sent. Otherwise 109 is reported with no data.
        if (PaperChecksStatusPacket.cache.shouldFetch()) {
            PaperChecksStatusPacket packet = new PaperChecksStatusPacket(session);
            super.sendPacket(listener, packet, 109, 110, new SuccessCallback() {
                @Override
                public boolean isValid(GdcResponse response) {
                    PaperChecksStatusPacket.cache.setFromResponse((PaperChecksStatusResponse) response);
                    return true;
                }
            });
        } else {
            notifyListenerDelayed(listener, 109, null);
        }
    }

    public final void preApprovePaperCheck(ILptServiceListener listener, PaperCheckPreApproveRequest request) {
        request.AccountID = accountId;
        final PaperCheckPreApprovePacket packet = new PaperCheckPreApprovePacket(session, request);
        super.sendPacket(listener, packet, 97, 98);
    }

    public final void loadPaperChecksOrderList(ILptServiceListener listener) {
        PaperChecksOrderListPacket packet = new PaperChecksOrderListPacket(session, 12);
        super.sendPacket(listener, packet, 99, 100, PaperChecksOrderListPacket.cache);
    }

    public final void stopPaperCheckPayment(ILptServiceListener listener, String checkNumber) {
        PaperChecksStopPaymentPacket packet = new PaperChecksStopPaymentPacket(session, accountId, checkNumber, null);
        super.sendPacket(listener, packet, 101, 102);
    }

    public final void cancelPaperCheckOrder(ILptServiceListener listener, String orderId) {
        PaperChecksCancelOrderPacket packet = new PaperChecksCancelOrderPacket(session, orderId);
        super.sendPacket(listener, packet, 103, 104);
    }

    public final void loadPaperChecks(ILptServiceListener listener) {
        PaperChecksListPacket packet = new PaperChecksListPacket(session, 6, 12);
        super.sendPacket(listener, packet, 105, 106, PaperChecksListPacket.cache);
    }

    public final void loadAccountAgreement(ILptServiceListener listener) {
        AccountAgreementGetPacket packet = new AccountAgreementGetPacket(session, accountId);
        super.sendPacket(listener, packet, 111, 112, AccountAgreementGetPacket.cache);
    }

    public final void postAccountAgreement(ILptServiceListener listener, AgreementTypeEnum type, AgreementStateEnum state) {
        AccountAgreementPostPacket packet = new AccountAgreementPostPacket(session, accountId, type, state);
        // The agreement read cache is expired before posting and passed to sendPacket with codes
        // 113 and 114.
        AccountAgreementGetPacket.cache.expire();
        super.sendPacket(listener, packet, 113, 114, AccountAgreementGetPacket.cache);
    }

    public static boolean isAgreementAccepted(AgreementTypeEnum type) {
        // Reads only the cached agreement list. With no list the result is false, and a list
        // without the type gives true. A matching entry gives true only when its state is
        // Accepted, and the first match decides.
        GDArray<AccountAgreementFields> agreements = AccountAgreementGetPacket.cache.get();
        if (agreements != null) {
            for (AccountAgreementFields aa : agreements) {
                if (aa.AgreementType == type)
                    return aa.AgreementState == AgreementStateEnum.Accepted;
            }
            return true;
        }
        return false;
    }

    // Loads the detail info of a deposited check transaction
    public final void loadDepositDetail(ILptServiceListener listener) {
        // Needs depositResponse from a finished deposit, since its key picks which deposit's
        // detail is fetched.
        final CheckAcceptDepositDetailPacket packet = new CheckAcceptDepositDetailPacket(session, accountId, depositResponse.RemoteDepositTransactionKey);
        super.sendPacket(listener, packet, 115, 116, new SuccessCallback() {
            @Override
            public boolean isValid(GdcResponse response) {
                // The detail is taken from the packet itself, not from the response argument.
                depositDetailResponse = packet.getCheckAcceptDepositDetailResponse();
                return true;
            }
        });
    }

    public final void submitCustomerDecision(ILptServiceListener listener, CustomerFundingOptionTypeEnum decision) {
        // The deposit key is sent in string form together with the account and the chosen funding
        // option. Reports 117 or 118.
        final CheckAcceptCustomerDecisionRequest request = new CheckAcceptCustomerDecisionRequest(
                accountId, String.valueOf(depositResponse.RemoteDepositTransactionKey), decision);
        final CheckAcceptCustomerDecisionPacket packet = new CheckAcceptCustomerDecisionPacket(session, request);
        super.sendPacket(listener, packet, 117, 118);
    }

}
