/*
 * Fetches and caches one account's data: payments, transactions, check and card images, balances,
 * agreements, rewards and fees. Most loads pass a packet, a pair of dispatch codes and the
 * packet's static cache to the base class request helpers. Results reach the caller as numeric
 * codes on its listener. Calls that change server state first expire the affected caches, reset
 * the transaction list and mark the user summary stale, so the next load refetches. Image loads
 * reuse a file already in the app's files directory, or else fetch base64 data, decode it to a
 * file, and record either the file name or a failure marker under a key built by imageKey.
 * Transactions accumulate across calls, and a stored time boundary decides whether a new range
 * still needs fetching.
 */
package com.aldania.core.managers;

import android.content.Context;
import android.util.Base64;

import com.flurry.sdk.AnalyticsLogger;
import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AccountAgreementFields;
import com.aldania.core.data.gdc.AccountBalanceInfoResponse;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.AccountTransactionResponse;
import com.aldania.core.data.gdc.CheckImageFields;
import com.aldania.core.data.gdc.FundingImageInquiryResponse;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.PaperCheckImagesResponse;
import com.aldania.core.data.gdc.PaymentFields;
import com.aldania.core.data.gdc.PaymentHistoryRequest;
import com.aldania.core.data.gdc.ScheduledPaymentDetailsResponse;
import com.aldania.core.data.gdc.ScheduledPaymentFields;
import com.aldania.core.data.gdc.ScheduledPaymentResponse;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.enums.AgreementStateEnum;
import com.aldania.core.data.gdc.enums.AgreementTypeEnum;
import com.aldania.core.data.gdc.enums.FundingImageTypeEnum;
import com.aldania.core.extension.GDArray;
import com.aldania.core.framework.inf.ILptNetworkListener;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.log.Logging;
import com.aldania.core.network.NetworkPacket;
import com.aldania.core.network.account.packets.AccountAgreementGetPacket;
import com.aldania.core.network.account.packets.CustomCardImagePacket;
import com.aldania.core.data.gdc.ACHTransfer;
import com.aldania.core.data.gdc.GetBankInformationResponse;
import com.aldania.core.data.gdc.PaperChecksStatusResponse;
import com.aldania.core.network.account.packets.GetTransfersPacket;
import com.aldania.core.network.account.packets.CreateACHTransferPacket;
import com.aldania.core.network.account.packets.PaperChecksOrderListPacket;
import com.aldania.core.network.account.packets.OrderPaperChecksPacket;
import com.aldania.core.network.account.packets.FundingImageInquiryPacket;
import com.aldania.core.network.account.packets.GetAchInfoByAccountPacket;
import com.aldania.core.network.account.packets.GetAgreementsForPartnerInducedSubscriptionsPacket;
import com.aldania.core.network.account.packets.GetBalanceInfoPacket;
import com.aldania.core.network.account.packets.GetBankInformationPacket;
import com.aldania.core.network.account.packets.GetExternalAccountLimitsPacket;
import com.aldania.core.network.account.packets.GetMonthlyFeePacket;
import com.aldania.core.network.account.packets.GetRewardInfoPacket;
import com.aldania.core.network.account.packets.GetStatementPacket;
import com.aldania.core.network.account.packets.HistoricalTransactionsPacket;
import com.aldania.core.network.account.packets.PaperCheckImagesPacket;
import com.aldania.core.network.account.packets.PaperChecksCancelOrderPacket;
import com.aldania.core.network.account.packets.PaperChecksListPacket;
import com.aldania.core.network.account.packets.PaperChecksStatusPacket;
import com.aldania.core.network.account.packets.PaperChecksStopPaymentPacket;
import com.aldania.core.network.account.packets.PendingTransactionsPacket;
import com.aldania.core.network.account.packets.RedeemRewardPacket;
import com.aldania.core.network.packets.JSONPacket;
import com.aldania.core.network.user.packets.CustomCardPricePacket;
import com.aldania.core.network.user.payment.packets.AddScheduledPaymentPacket;
import com.aldania.core.network.user.payment.packets.GetHolidayCalendar;
import com.aldania.core.network.user.payment.packets.GetPaymentHistoryPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentDetailsPacket;
import com.aldania.core.network.user.payment.packets.GetScheduledPaymentsPacket;
import com.aldania.core.network.user.payment.packets.RemoveScheduledPaymentPacket;
import com.aldania.core.service.CoreServices;
import com.aldania.core.util.LptUtil;

import analytics.ErrorEventLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance serves one account ID. The packet caches it uses are static, so expiring one
 * affects every instance.
 */
public class AccountDataManager extends DataManager {
    // data

    public final UserDataManager userDataManager;
    /**
     * Key from imageKey mapped to a file name relative to the files directory, or to the marker
     * "check image fetch failed" when a fetch was tried and did not succeed.
     */
    public final HashMap<String, String> checkImagePaths = new HashMap<>();
    /**
     * Same key and value scheme as checkImagePaths, but for paper check images from
     * loadPaperCheckImages.
     */
    public final HashMap<String, String> paperCheckImagePaths = new HashMap<>();
    /**
     * Card key mapped to the fixed card image file name; filled and cleared by the card image
     * callback.
     */
    public final HashMap<String, String> cardImagePaths = new HashMap<>();
    /**
     * Grows through merge as more history is loaded, and is only emptied by resetTransactions
     * replacing it.
     */
    public GDArray<TransactionFields> transactions = new GDArray<>();
    public GDArray<PaymentFields> payments = new GDArray<>();
    /**
     * Keyed by the URI of a GetScheduledPaymentDetailsPacket, so getCachedScheduledPaymentDetails
     * can rebuild the same key from a payment.
     */
    public final HashMap<String, ScheduledPaymentDetailsResponse> scheduledPaymentDetails = new HashMap<>();
    /**
     * Set from the server's flag, or inferred from the account's opened date; once true, every
     * later history request is answered from memory.
     */
    public boolean noMoreTransactions = false;
    /**
     * Epoch milliseconds of the oldest point covered by loaded transactions; 0 means nothing has
     * been loaded since the last reset.
     */
    public long lastTransactionTime = 0;
    public PaymentFields selectedPayment = null;
    public final Context context;
    public final SessionManager sessionManager;
    // The session under the names the screens read it by.
    public final SessionManager session;
    public final SessionManager userSession;
    public final SessionManager sessionInfo;
    public final String accountId;
    // Page whose result PaperChecksListPacket.cache currently holds.
    private static int paperChecksCachedPage = -1;

    /**
     * All four session fields refer to the same SessionManager object, and the file context is the
     * application's, not a screen's.
     */
    public AccountDataManager(SessionManager sessionManager, String accountId) {
        super(40);
        userDataManager = CoreServices.getUserDataManager();

        this.sessionManager = sessionManager;
        this.session = sessionManager;
        this.userSession = sessionManager;
        this.sessionInfo = sessionManager;
        this.accountId = accountId;
        this.context = CoreServices.instance.application;
    }

    // custom card

    public void loadCustomCardPrice(ILptServiceListener listener) {
        // Like the other requestCached calls here, this passes the two dispatch codes and the
        // packet's static cache, and leaves hit, miss and dispatch handling to the base class.
        requestCached(listener, new CustomCardPricePacket(sessionManager, accountId), 58, 59, CustomCardPricePacket.cache);
    }

    // payment history

    public void loadPaymentHistory(ILptServiceListener listener) {
        // The helper already sets a start 365 days back; it is set again here from a fresh clock
        // reading, so the request covers the past year up to now.
        PaymentHistoryRequest request = createPaymentHistoryRequest();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -365);
        request.StartDate = cal.getTime();
        requestCached(listener, new GetPaymentHistoryPacket(sessionManager, accountId, request),
                28, 29, GetPaymentHistoryPacket.cache);

    }

    /**
     * Expiring the cache and replacing the list together means the next loadPaymentHistory goes to
     * the network.
     */
    public void clearPaymentHistory() {
        GetPaymentHistoryPacket.cache.expire();
        payments = new GDArray<>();
    }

    // link external account

    public void loadExternalAccountLimits(final ILptServiceListener listener, String referenceId) {

        // The cache is chosen per referenceId, so limits for different external accounts are kept
        // apart.
        requestCached(
                listener,
                new GetExternalAccountLimitsPacket(sessionManager, accountId, referenceId),
                89, 90,
                GetExternalAccountLimitsPacket.cache(referenceId)
        );

    }

    // transactions

    public void loadHistoricalTransactions(ILptServiceListener listener, final Date rangeStart, boolean loadLatestTreanscations) {
        // Requested start as epoch milliseconds, captured final so the response callback can use
        // it for the fallback boundary.
        final long displayedRangeStart = rangeStart.getTime();
        boolean alreadyLoaded = false;
        // Example: with lastTransactionTime at T, a request starting at T or later is served from
        // memory. A request starting ten days before T goes to the network, unless
        // noMoreTransactions is set.
        if (lastTransactionTime != 0) {
            // already loaded
            if (displayedRangeStart >= lastTransactionTime) {
                // loaded range covers requested range
                alreadyLoaded = true;
            }

            if (noMoreTransactions) {
                // no future transactions to load
                alreadyLoaded = true;
            }
        }

        if (alreadyLoaded) {
            // Passes the live list, not a copy, so the listener sees later merges into the same
            // object.
            dispatchDelayed(listener, 69, transactions);
        }
        else {
            final HistoricalTransactionsPacket historicalTransactionPacket =
                    new HistoricalTransactionsPacket(sessionManager, accountId, rangeStart, loadLatestTreanscations);
            // The response is read back from the packet object captured here, not from the packet
            // argument of the callback.
            CoreServices.instance.primaryNetworkProvider.executeAsync(historicalTransactionPacket, new ILptNetworkListener() {
                @Override
                public void onResponse(int statusCode, NetworkPacket packet) {
                    AccountTransactionResponse response =
                            (AccountTransactionResponse) historicalTransactionPacket.getGdcResponse();
                    if (LptUtil.isSuccessResponse(response)) {
                        if (response.LastTransactionDate != null) {
                            lastTransactionTime = response.LastTransactionDate.getTime();
                        }
                        // no date returned: fall back to 90 days before the requested start
                        else {
                            // 90 days is 90 × 86,400,000 = 7,776,000,000 ms; the long literal
                            // keeps the product from overflowing int.
                            lastTransactionTime = displayedRangeStart - (90L * 86400000);
                        }
                        if (response.NoMoreTransactionsAvailable != null) {
                            noMoreTransactions = response.NoMoreTransactionsAvailable;
                        } else {
                            // Without a server flag, history counts as exhausted only once the
                            // boundary is earlier than the primary account's opened date; with no
                            // user manager, no primary account or no opened date it stays false.
                            noMoreTransactions = false;
                            if (userDataManager != null) {
                                AccountFields primary = userDataManager.getPrimaryAccount();
                                Date opened = null;

                                if (primary != null) {
                                    opened = primary.OpenedDate;
                                }
                                if (opened != null && lastTransactionTime < opened.getTime()) {
                                    noMoreTransactions = true;
                                }
                            }
                        }

                        // New rows are appended to the existing list, and the whole accumulated
                        // list is dispatched, not just this page.
                        merge(transactions, response.Transactions);
                        dispatch(listener, 69, transactions);
                    }
                    else {
                        // Failure passes the response itself, which may be null, so the listener
                        // can read its errors.
                        dispatch(listener, 70, response);
                    }
                }
            });
            }
    }

    /**
     * Also clears both image path maps, so image keys and failure markers from the old list are
     * dropped with it.
     */
    public void resetTransactions() {
        transactions = new GDArray<>();
        noMoreTransactions = false;
        lastTransactionTime = 0;

        checkImagePaths.clear();
        paperCheckImagePaths.clear();
    }

    // future payments

    public void clearScheduledPayments() {
        // Also drops every stored detail response, since details may no longer match the refreshed
        // list.
        GetScheduledPaymentsPacket.cache.expire();
        scheduledPaymentDetails.clear();
    }

    public void loadScheduledPayments(ILptServiceListener listener) {
        // load payments starting yesterday
        PaymentHistoryRequest request = createPaymentHistoryRequest();
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Only the start moves to yesterday; NumOfDays stays 365 from the helper.
        cal.add(Calendar.DATE, -1);
        request.StartDate = cal.getTime();

        requestCached(listener, new GetScheduledPaymentsPacket(sessionManager, accountId, request),
                26, 27, GetScheduledPaymentsPacket.cache);
    }

    public ScheduledPaymentDetailsResponse getScheduledPaymentDetails(PaymentFields payment) {
        return getCachedScheduledPaymentDetails(payment, true);
    }

    public ScheduledPaymentDetailsResponse getCachedScheduledPaymentDetails(PaymentFields payment, boolean allowNetwork) {
        // The packet is built only for its URI, which is the map key; nothing is executed, so
        // allowNetwork matters only if it changes the URI.
        JSONPacket forKey = new GetScheduledPaymentDetailsPacket(sessionManager, accountId, payment, allowNetwork);
        return scheduledPaymentDetails.get(forKey.getUri());
    }

    public final String getPayeeDisplayName(PaymentFields payment) {
        // strip a trailing parenthesized part from the payee name
        Pattern pattern = Pattern.compile("(.+)\\s*\\(.*\\)");
        String name = payment.Payee().Name;
        if (name != null) {
            Matcher matcher = pattern.matcher(name);
            if (matcher.find()) {
                name = matcher.group(1);
            }
        }
        return name;
    }

    public final void loadScheduledPaymentDetails(ILptServiceListener listener, PaymentFields payment, boolean allowNetwork) {
        // dedup by key
        final GetScheduledPaymentDetailsPacket detailsPacket =
                new GetScheduledPaymentDetailsPacket(sessionManager, accountId, payment, allowNetwork);
        final String key = detailsPacket.getUri();
        // The callback stores the response under the URI key and always returns true, so every
        // response that reaches it is treated as success.
        requestWithCallback(listener, detailsPacket, 36, 37, new SuccessCallback() {
            @Override
            public boolean isSuccess(GdcResponse response) {
                scheduledPaymentDetails.put(key, (ScheduledPaymentDetailsResponse) response);
                return true;
            }
        });
    }

    public void addScheduledPayment(final ILptServiceListener listener, ScheduledPaymentFields payment, String sourceAccountId, boolean validateOnly) {
        // mark the summary/home screen for refresh
        userDataManager.markSummaryStale();
        userDataManager.includeSummaryDetails = true;

        // These caches are expired before the request is sent, so they are stale even if the add
        // fails.
        GetScheduledPaymentsPacket.cache.expire();
        PendingTransactionsPacket.cache.expire();
        clearPaymentHistory();
        resetTransactions();

        final AddScheduledPaymentPacket addPacket =
                new AddScheduledPaymentPacket(sessionManager, accountId, payment, sourceAccountId, validateOnly);
        CoreServices.instance.primaryNetworkProvider.executeAsync(addPacket, new ILptNetworkListener() {
            @Override
            public void onResponse(int statusCode, NetworkPacket packet) {
                ScheduledPaymentResponse response = addPacket.getAddScheduledPaymentResponse();
                if (LptUtil.isSuccessResponse(response)) {
                    dispatch(listener, 30, response);
                }
                else {
                    // Status code -4 is reported with its own code 56 and no response; any other
                    // failure dispatches 31 with the response.
                    if (statusCode == -4) {
                        dispatch(listener, 56, null);
                    }
                    else {
                        dispatch(listener, 31, response);
                    }
                }
            }
        });
    }

    public void removeScheduledPayment(ILptServiceListener listener, PaymentFields payment) {
        // Expires the same caches as addScheduledPayment, before the request is sent; the result
        // goes out with codes 34, 35 or 57.
        clearPaymentHistory();
        PendingTransactionsPacket.cache.expire();
        resetTransactions();
        GetScheduledPaymentsPacket.cache.expire();

        // mark the summary/home screen for refresh
        userDataManager.markSummaryStale();
        userDataManager.includeSummaryDetails = true;

        requestWithStatusCodes(listener, new RemoveScheduledPaymentPacket(sessionManager, accountId, payment),
                34, 35, 57);
    }

    // stop payment
    public void stopPaperCheckPayment(ILptServiceListener listener,
                                      String paycheckId,
                                      String additionalInfo) {

        // Only the paycheck ID is sent; the packet receives null in place of additional details.
        PaperChecksStopPaymentPacket packet = new PaperChecksStopPaymentPacket(sessionManager, accountId, paycheckId, null);

        // Caches are expired and transactions reset only inside the success callback, so a failed
        // stop leaves them as they were.
        requestWithCallback(listener, packet, 101, 102, new SuccessCallback() {
            @Override
            public boolean isSuccess(GdcResponse response) {
                //refresh pending transactions
                PendingTransactionsPacket.cache.expire();
                resetTransactions();
                userDataManager.markSummaryStale();
                userDataManager.includeSummaryDetails = true;

                return true;
            }
        });
    }

    //paper checks
    //cancel check
    public void cancelPaperCheckOrder(ILptServiceListener listener,
                                      String paycheckId) {
        PaperChecksCancelOrderPacket packet = new PaperChecksCancelOrderPacket(sessionManager, paycheckId);

        // On success, does the same refresh as stopPaperCheckPayment, so pending transactions and
        // the summary reload after a cancelled order.
        requestWithCallback(listener, packet, 103, 104, new SuccessCallback() {
            @Override
            public boolean isSuccess(GdcResponse response) {
                //refresh pending transactions
                PendingTransactionsPacket.cache.expire();
                resetTransactions();
                userDataManager.markSummaryStale();
                userDataManager.includeSummaryDetails = true;

                return true;
            }
        });
    }


    /**
     * Orders a book of paper checks; dispatches 95 on success, 96 otherwise. A placed order makes
     * the cached order list stale.
     */
    public void orderPaperChecks(ILptServiceListener listener) {
        requestWithCallback(listener, new OrderPaperChecksPacket(sessionManager, accountId), 95, 96, new SuccessCallback() {
            @Override
            public boolean isSuccess(GdcResponse response) {
                PaperChecksOrderListPacket.cache.expire();
                return true;
            }
        });
    }

    /**
     * Creates a bank (ACH) transfer from this account; dispatches 87 on success, 88 otherwise. A
     * created transfer makes that external account's cached transfer list and the summary stale.
     */
    public void createACHTransfer(ILptServiceListener listener, final ACHTransfer transfer) {
        // transfer is final so the callback can expire the transfer cache for its
        // ExternalAccountID.
        requestWithCallback(listener, new CreateACHTransferPacket(sessionManager, accountId, transfer), 87, 88, new SuccessCallback() {
            @Override
            public boolean isSuccess(GdcResponse response) {
                GetTransfersPacket.cache(transfer.ExternalAccountID).expire();
                userDataManager.markSummaryStale();
                return true;
            }
        });
    }

    /**
     * Requests use a fixed page size of 6.
     */
    public void loadPaperChecksList(ILptServiceListener listener, int page) {
        PaperChecksListPacket packet = new PaperChecksListPacket(sessionManager,
                6, page);
        // The single static cache holds one page only. Example: page 1, then page 2, expires and
        // refetches; a second call for page 2 is served from cache. The initial -1 makes the first
        // call always expire.
        if (page != paperChecksCachedPage) {
            PaperChecksListPacket.cache.expire();
            paperChecksCachedPage = page;
        }
        requestCached(listener, packet, 105, 106, PaperChecksListPacket.cache);
    }

    public void loadPaperCheckImages(ILptServiceListener listener, String paycheckId, FundingImageTypeEnum type, int width) {
        // 108 is dispatched before any lookup, so the listener hears it ahead of the 107 that ends
        // every path.
        dispatchDelayed(listener, 108, null);

        final PaperCheckImagesPacket imagesPacket =
                new PaperCheckImagesPacket(sessionManager, accountId, paycheckId, type, width);
        final String key = imageKey(paycheckId, type);
        String imageSavedPath = imagesPacket.getImageSavedFilePath();
        String fullPath = CoreServices.instance.application.getFilesDir() + "/" + imageSavedPath;
        // A file already on disk is reused with no request; the same file name is what a
        // successful fetch would write.
        if (new File(fullPath).exists()) {
            paperCheckImagePaths.put(key, imageSavedPath);
            dispatchDelayed(listener, 107, null);
        }
        else {
            // Removing the key means getCachedImagePath returns null while the fetch is in flight,
            // rather than an old path or marker.
            paperCheckImagePaths.remove(key);

            CoreServices.instance.primaryNetworkProvider.executeAsync(imagesPacket, new ILptNetworkListener() {
                @Override
                public void onResponse(int statusCode, NetworkPacket packet) {
                    String savePath = imagesPacket.getImageSavedFilePath();
                    PaperCheckImagesResponse response =
                            (PaperCheckImagesResponse) imagesPacket.getGdcResponse();
                    if (LptUtil.isSuccessResponse(response)) {
                        if (!LptUtil.isEmptyString(response.Image)) {
                            // decode base 64 image and save to file
                            if (saveBase64ToFile(AccountDataManager.this, response.Image, savePath)) {
                                paperCheckImagePaths.put(key, savePath);
                            }
                            else {
                                // Decode or write failure stores the marker string under the same
                                // key, so callers must tell it apart from a file name.
                                paperCheckImagePaths.put(key, "check image fetch failed");
                            }
                        }
                        else {
                            paperCheckImagePaths.put(key, "check image fetch failed");
                        }
                    }
                    else {
                        // record the failure
                        paperCheckImagePaths.put(key, "check image fetch failed");
                    }

                    // 107 is sent whether the image was saved or not; the listener learns the
                    // outcome from getCachedImagePath.
                    AccountDataManager.this.dispatch(listener, 107, null);
                }
            });
        }
    }

    // balance

    public void refreshBalance(ILptServiceListener listener, String accountId, final SuccessCallback callback, boolean isPrimary) {

        // The accountId parameter hides the field, so the balance may be fetched for another
        // account; isPrimary is sent as 1 or 0.
        requestWithCallback(listener, new GetBalanceInfoPacket(sessionManager, accountId,
                (isPrimary ? 1 : 0)), 131, 132, new SuccessCallback() {
            @Override
            public void onError(GdcResponse response) {
                HashMap<String, String> props = new HashMap<>();
                // The empty props map is passed in two argument positions, so the error event
                // carries no extra properties.
                ErrorEventLogger.logErrorEvent(response, props, "context.prop.server_errorcode",
                        "dashboard.state.refreshBalanceFailed", props);
            }

            @Override
            public boolean isSuccess(GdcResponse response) {

                AnalyticsLogger.logEvent("dashboard.state.refreshBalanceSucceeded", null);

                AccountBalanceInfoResponse result = (AccountBalanceInfoResponse) response;

                UserDataManager uac = CoreServices.getUserDataManager();
                // copy the returned balances into the prepaid account
                if (uac.getPrepaidAccount2() != null && result != null) {
                    // Balances are copied only when both the prepaid account and the result exist;
                    // the reference is shared, not copied.
                    uac.getPrepaidAccount2().Balances = result.Balances;
                }

                // The caller's own callback runs after the copy, and its return value is ignored;
                // this callback always returns true.
                if (callback != null) {
                    callback.isSuccess(response);
                }
                return true;
            }
        });
    }

    /**
     * Returns a file name relative to the files directory, the failure marker string, or null when
     * no load has recorded the key.
     */
    public String getCachedImagePath(String entityId, FundingImageTypeEnum faceType,
                                     boolean isPaperCheck) {
        String key = imageKey(entityId, faceType);
        String rv;
        if (isPaperCheck) {
            if (paperCheckImagePaths.containsKey(key)) {
                rv = paperCheckImagePaths.get(key);
            }
            else {
                rv = null;
            }
        }
        else {
            if (checkImagePaths.containsKey(key)) {
                rv = checkImagePaths.get(key);
            }
            else {
                rv = null;
            }
        }

        return rv;
    }

    // agreements


    public boolean isAgreementAccepted(AgreementTypeEnum type) {
        // agreements not loaded: not accepted; loaded without this type: accepted
        boolean result = false;

        // Until agreements are loaded the answer is false. Once loaded, a type absent from the
        // list counts as accepted, and the first entry of that type decides by its state.
        ArrayList<AccountAgreementFields> cachedResult =
                (GDArray<AccountAgreementFields>) AccountAgreementGetPacket.cache.get();
        if (cachedResult != null) {
            result = true;
            for (AccountAgreementFields agreement : cachedResult) {
                if (agreement.AgreementType == type) {
                    result = (agreement.AgreementState == AgreementStateEnum.Accepted);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Unlike isAgreementAccepted, this is false both before loading and when the type is absent.
     */
    public boolean hasAgreement(AgreementTypeEnum type) {
        boolean result = false;

        ArrayList<AccountAgreementFields> cachedResult =
                (GDArray<AccountAgreementFields>) AccountAgreementGetPacket.cache.get();
        if (cachedResult != null) {
            for (AccountAgreementFields agreement : cachedResult) {
                if (agreement.AgreementType == type) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    public void loadAgreements(ILptServiceListener listener) {
        requestCached(listener, new AccountAgreementGetPacket(sessionManager, accountId),
                111, 112, AccountAgreementGetPacket.cache);
    }

    // achinfo


    public void loadAchInfo(ILptServiceListener listener) {
        requestCached(listener, new GetAchInfoByAccountPacket(sessionManager, accountId), 2, 3, GetAchInfoByAccountPacket.cache);
    }

    // ewallet

    public void loadPartnerSubscriptions(ILptServiceListener listener, String partnerId) {
        requestCached(listener, new GetAgreementsForPartnerInducedSubscriptionsPacket(sessionManager, partnerId),
                125, 126, GetAgreementsForPartnerInducedSubscriptionsPacket.cache);
    }

    // debit rewards

    public boolean loadRewardInfo(ILptServiceListener listener) {
        // Returns whatever requestCached returns for this packet and cache.
        return requestCached(listener, new GetRewardInfoPacket(sessionManager, accountId), 121, 122, GetRewardInfoPacket.cache);
    }

    public void redeemReward(ILptServiceListener listener) {
        // refresh pending transactions and reward info
        GetRewardInfoPacket.cache.expire();
        // Reward info and pending transactions are expired and transactions reset before the
        // redeem is sent, whatever its result.
        PendingTransactionsPacket.cache.expire();
        resetTransactions();

        // mark the summary/home screen for refresh
        userDataManager.markSummaryStale();
        userDataManager.includeSummaryDetails = true;

        request(listener, new RedeemRewardPacket(sessionManager, accountId), 123, 124);
    }

    /**
     * Same scheme as loadPaperCheckImages, but it has no preliminary dispatch, uses
     * checkImagePaths and dispatches 18.
     */
    public void loadFundingImage(final ILptServiceListener listener, final String transactionId, final FundingImageTypeEnum type) {
        final FundingImageInquiryPacket imagePacket = new FundingImageInquiryPacket(sessionManager, transactionId, type);
        final String key = imageKey(transactionId, type);
        String imageSavedPath = imagePacket.getImageSavedFilePath();
        String fullPath = CoreServices.instance.application.getFilesDir() + "/" + imageSavedPath;
        if (new File(fullPath).exists()) {
            checkImagePaths.put(key, imageSavedPath);
            dispatchDelayed(listener, 18, null);
        }
        else {
            checkImagePaths.remove(key);

            CoreServices.instance.primaryNetworkProvider.executeAsync(imagePacket, new ILptNetworkListener() {
                @Override
                public void onResponse(int statusCode, NetworkPacket packet) {
                    FundingImageInquiryPacket responsePacket = (FundingImageInquiryPacket) packet;
                    String savePath = responsePacket.getImageSavedFilePath();
                    FundingImageInquiryResponse response = responsePacket.getFundingImageInquiryResponse();
                    if (LptUtil.isSuccessResponse(response)) {
                        // Only images whose face type matches are saved. If several match, the
                        // last one decides the entry. If none match, the key stays absent and 18
                        // is still dispatched.
                        for (CheckImageFields field : response.Images) {
                            if (field.FaceType == type) {
                                // decode base 64 image and save to file
                                if (!LptUtil.isEmptyString(field.Data)
                                        && saveBase64ToFile(AccountDataManager.this, field.Data, savePath)) {
                                    checkImagePaths.put(key, savePath);
                                }
                                else {
                                    checkImagePaths.put(key, "check image fetch failed");
                                }
                            }
                        }
                    }
                    else {
                        // record the failure
                        checkImagePaths.put(key, "check image fetch failed");
                    }

                    AccountDataManager.this.dispatch(listener, 18, null);
                }
            });
        }
    }

    // monthly fee
    public void loadMonthlyFee(ILptServiceListener listener) {
        requestCached(listener, new GetMonthlyFeePacket(sessionManager, accountId), 51, 52, GetMonthlyFeePacket.cache);
    }

    // helpers

    public static PaymentHistoryRequest createPaymentHistoryRequest() {
        // Defaults are a 365-day window, up to 256 payments and no paging token; callers may
        // overwrite StartDate.
        PaymentHistoryRequest rv = new PaymentHistoryRequest();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.DATE, -365);
        rv.StartDate = cal.getTime();
        rv.NumOfDays = 365;
        rv.MaxNumberOfPayments = 256;
        rv.PagingToken = null;

        return rv;
    }

    /**
     * Example: transaction "T42" with a type whose value() is 1 gives "T42_1"; Locale.US keeps the
     * digits ASCII in every device locale.
     */
    public static String imageKey(String transactionId, FundingImageTypeEnum type) {
        return String.format(Locale.US, "%s_%d", transactionId, type.value());
    }

    /**
     * Returns true only after the decoded bytes are written and the stream is closed; an
     * IOException is logged and gives false.
     */
    public static boolean saveBase64ToFile(AccountDataManager manager, String base64Image, String filename) {
        boolean result = false;
        try {
            FileOutputStream fos = manager.context.openFileOutput(filename, Context.MODE_PRIVATE);
            // NO_WRAP is the flag set for input without line breaks.
            byte[] data = Base64.decode(base64Image, Base64.NO_WRAP);
            fos.write(data);
            fos.close();
            result = true;
        } catch (IOException e) {
            Logging.log(e.getMessage());
        }

        return result;
    }

    /**
     * Fetches the custom card image of cardKey; AccountDataManager$7 writes it to the card image
     * file and dispatches 65 with its file name, or 66 when it could not be had.
     */
    public void getCardImage(ILptServiceListener listener, String cardKey) {
        CustomCardImagePacket packet = new CustomCardImagePacket(sessionManager, cardKey);
        // The packet is passed both to the request and to the callback, which needs it to find the
        // temporary response file to delete.
        getProvider().executeAsync(packet, new AccountDataManager$7(this, CoreServices.getUserState(), cardKey, listener, packet));
    }

    /**
     * Every card shares one image file name, so a path is returned only for the card key recorded
     * in UserState.
     */
    public final String getCardImagePath(String cardKey) {
        // use fixed filename
        String fileName = CustomCardImagePacket.getImageSavedFilePath();
        String fullPath = context.getFilesDir().getAbsolutePath() + File.separator + fileName;
        File file = new File(fullPath);
        // File.length() is 0 for a missing file, so this also rules out a card image that was
        // never written.
        if (cardKey.equals(CoreServices.getUserState().getCardKey()) && (file.length() > 0)) {
            return fileName;
        }
        else {
            return null;
        }
    }

    public Money getDefaultCardPrice() {
        // A fixed price, not taken from the server.
        return new Money("9");
    }

    /**
     * Duplicates are detected by transaction ID, so a transaction already listed is not added
     * again, while distinct transactions sharing a date are all kept.
     */
    private void merge(GDArray<TransactionFields> transactions, ArrayList<TransactionFields> loaded) {
        if (loaded != null) {
            // prevent duplicates
            HashSet<String> known = new HashSet<>();
            // The set is built from the current list so each lookup is a hash check rather than a
            // scan.
            for (TransactionFields transaction : transactions) {
                known.add(transaction.TransactionID);
            }

            for (TransactionFields newTransaction : loaded) {
                if (!known.contains(newTransaction.TransactionID)) {
                    transactions.add(newTransaction);
                }
            }
        }
    }

    public void loadHolidayCalendar(ILptServiceListener listener, int year) {
        // Each year has its own cache, so calendars for different years are fetched and kept
        // separately.
        requestCached(listener, new GetHolidayCalendar(sessionManager, year),
                42, 43, GetHolidayCalendar.getCacheForYear(year));
    }

    // The same requests under the names some screens call them by.
    public final void requestScheduledPaymentDetails(ILptServiceListener listener, PaymentFields payment, boolean allowNetwork) {
        // These wrappers forward unchanged, so behaviour stays defined in one place.
        loadScheduledPaymentDetails(listener, payment, allowNetwork);
    }

    public void clearTransactionCache() {
        resetTransactions();
    }

    public void loadPaperCheckImage(ILptServiceListener listener, String paycheckId, FundingImageTypeEnum type, int width) {
        loadPaperCheckImages(listener, paycheckId, type, width);
    }

    public final String getPayeeName(PaymentFields payment) {
        return getPayeeDisplayName(payment);
    }

    /**
     * Callback for a statement request: dispatches 44 with the saved response file path, or 46
     * with null when nothing was saved.
     */
    public static class StatementListener implements ILptNetworkListener {
        public final AccountDataManager manager;
        public final ILptServiceListener listener;

        public StatementListener(AccountDataManager manager, ILptServiceListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onResponse(int statusCode, NetworkPacket packet) {
            GetStatementPacket statementPacket = (GetStatementPacket) packet;
            if (statementPacket.getResponseFilePath() != null) {
                manager.dispatch(listener, 44, statementPacket.getResponseFilePath());
            } else {
                manager.dispatch(listener, 46, null);
            }
        }
    }

    /**
     * Reusable form of the inline callback in loadScheduledPaymentDetails: it stores the response
     * under the given URI key and always reports success.
     */
    public static class ScheduledPaymentDetailsCacheCallback extends DataManager.SuccessCallback {
        public final AccountDataManager manager;
        public final String key;

        public ScheduledPaymentDetailsCacheCallback(AccountDataManager manager, String key) {
            // SuccessCallback is an inner class of DataManager, so it needs an enclosing instance;
            // manager.super() supplies the manager.
            manager.super();
            this.manager = manager;
            this.key = key;
        }

        @Override
        public boolean isSuccess(GdcResponse response) {
            manager.scheduledPaymentDetails.put(key, (ScheduledPaymentDetailsResponse) response);
            return true;
        }
    }

    /**
     * Success only when the response lists at least one account's information; only then is the
     * cache filled.
     */
    public static class BankInformationCallback extends DataManager.SuccessCallback {

        public BankInformationCallback(AccountDataManager manager) {
            manager.super();
        }

        @Override
        public boolean isSuccess(GdcResponse response) {
            GetBankInformationResponse result = (GetBankInformationResponse) response;
            // Returning false leaves the cache untouched, so the base class treats an empty list
            // as failure.
            if (LptUtil.isEmptyList(result.AccountsInformation)) {
                return false;
            }

            GetBankInformationPacket.cache.setFromResponse(result);
            return true;
        }
    }

    /**
     * Ignores the response content and marks the status cache with the flag true.
     */
    public static class PaperChecksStatusFlagCallback extends DataManager.SuccessCallback {

        public PaperChecksStatusFlagCallback(AccountDataManager manager) {
            manager.super();
        }

        @Override
        public boolean isSuccess(GdcResponse response) {
            PaperChecksStatusPacket.cache.setFromData(true);
            return true;
        }

    }

    /**
     * Stores the whole status response in the cache and always reports success.
     */
    public static class PaperChecksStatusCallback extends DataManager.SuccessCallback {

        public PaperChecksStatusCallback(AccountDataManager manager) {
            manager.super();
        }

        @Override
        public boolean isSuccess(GdcResponse response) {
            PaperChecksStatusResponse result = (PaperChecksStatusResponse)response;

            PaperChecksStatusPacket.cache.setFromResponse(result);
            return true;
        }

    }
}
