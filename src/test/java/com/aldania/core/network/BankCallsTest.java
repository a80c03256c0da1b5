/*
 * Runs the network packets and managers against a local bank server that is started once for the
 * class. Each test begins with a reset bank and an empty shared session. Packets go out
 * synchronously through the primary network provider and are read back for their responses.
 * Manager calls answer through a listener whose latch lets the test wait. Sign-in sends a session
 * packet and then a login packet on the same session, and the account calls after it rely on that
 * login.
 */
package com.aldania.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.aldania.core.data.Money;
import com.aldania.core.data.gdc.AccountFields;
import com.aldania.core.data.gdc.GdcResponse;
import com.aldania.core.data.gdc.TransactionFields;
import com.aldania.core.data.gdc.TransferFundsRequest;
import com.aldania.core.data.gdc.TransferFundsResponse;
import com.aldania.core.data.gdc.enums.SummaryType;
import com.aldania.core.data.gdc.enums.TransferTypeEnum;
import com.aldania.core.framework.inf.ILptServiceListener;
import com.aldania.core.managers.AccountDataManager;
import com.aldania.core.managers.DataManager;
import com.aldania.core.managers.GatewayAPIManager;
import com.aldania.core.managers.SessionManager;
import com.aldania.core.network.account.packets.HistoricalTransactionsPacket;
import com.aldania.core.network.account.packets.TransferFundsPacket;
import com.aldania.core.network.packets.GdcPacket;
import com.aldania.core.network.user.packets.GetSummaryPacket;
import com.aldania.core.network.user.packets.LoginPacket;
import com.aldania.core.network.user.packets.SessionPacket;
import com.aldania.core.service.CoreServices;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import bankserver.BankServer;

/**
 * The packets and the app's provider against the bank server stand-in, started on loopback and set
 * into ServerConfig before the application builds its providers.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCallsTest {
    /**
     * The singleton session that every packet here is built with, so a login made in one call
     * carries into the next.
     */
    private final SessionManager session = SessionManager.instance;

    @BeforeClass
    public static void startServer() {
        BankServer.startForApp();
    }

    @Before
    public void freshBank() {
        // Both resets keep a test from seeing a login or balance change left by an earlier one.
        // The first test counts on starting signed out.
        BankServer.reset();
        session.reset();
    }

    /**
     * Sends with the provider's retries and hands back the same packet, so the caller reads the
     * response off it.
     */
    private <P extends GdcPacket> P send(P packet) throws Exception {
        NetworkProvider.sendWithRetries(CoreServices.instance.primaryNetworkProvider, packet);
        return packet;
    }

    /**
     * The session packet goes first so the login is made on the shared session that the later
     * calls use.
     */
    private LoginPacket signIn(String user, String password) throws Exception {
        send(new SessionPacket(session));
        return send(new LoginPacket(session, user, password, false));
    }

    /** A manager's listener that keeps the first event and its data. */
    private static class Answer implements ILptServiceListener {
        /**
         * A count of one, so the first event is what releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Integer event;
        Object data;

        @Override
        public void onServiceEvent(int service, int code, Object data) {
            event = code;
            this.data = data;
            done.countDown();
        }

        /**
         * Waits at most 20 seconds and fails the test if no event has arrived by then.
         */
        void await() throws InterruptedException {
            assertTrue(done.await(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void signInOpensTheSessionTheAccountCallsNeed() throws Exception {
        // Before any login, the summary call must come back carrying error code 420 instead of
        // account data.
        GetSummaryPacket before = send(new GetSummaryPacket(session, "0", SummaryType.Normal, false));
        assertTrue(GdcResponse.findErrorCode(before.getAccountSummaryResponse(), 420));

        LoginPacket login = signIn("alex.morgan", "Passw0rd!");
        assertEquals(0, GdcResponse.getCode(login.getLoginResponse()));
        assertEquals("10000001", login.getLoginResponse().PrimaryAccountID);
    }

    @Test
    public void wrongPasswordIsRejected() throws Exception {
        // The password differs only in the case of its first letter, so the check is case
        // sensitive. After the failed login the summary is refused just as when signed out.
        LoginPacket login = signIn("alex.morgan", "passw0rd!");
        assertTrue(GdcResponse.findErrorCode(login.getLoginResponse(), 30116002));
        GetSummaryPacket summary = send(new GetSummaryPacket(session, "0", SummaryType.Normal, false));
        assertTrue(GdcResponse.findErrorCode(summary.getAccountSummaryResponse(), 420));
    }

    @Test
    public void summaryListsTheUsersAccountsWithBalances() throws Exception {
        signIn("alex.morgan", "Passw0rd!");
        GetSummaryPacket summary = send(new GetSummaryPacket(session, "0", SummaryType.Normal, false));
        AccountFields card = summary.getAccountSummaryResponse().Accounts.get(0);
        assertEquals("10000001", card.AccountId());
        assertEquals(new Money("1250.00"), card.getAvailableBalance());
        assertEquals("4821", card.getPrimaryCard().CardLastFour);
    }

    @Test
    public void historyHoldsPostedTransactionsNewestFirst() throws Exception {
        signIn("alex.morgan", "Passw0rd!");
        HistoricalTransactionsPacket packet = send(new HistoricalTransactionsPacket(session, "10000001", new Date(), false));
        com.aldania.core.data.gdc.AccountTransactionResponse response =
                (com.aldania.core.data.gdc.AccountTransactionResponse) packet.getGdcResponse();
        assertEquals(4, response.Transactions.size());
        TransactionFields newest = response.Transactions.get(0);
        assertEquals("COFFEE CORNER", newest.Description);
        assertFalse(newest.IsCredit);
    }

    @Test
    public void historyPageKeepsATransactionPostedWithOneAlreadyListed() throws Exception {
        signIn("alex.morgan", "Passw0rd!");
        HistoricalTransactionsPacket packet = send(new HistoricalTransactionsPacket(session, "10000001", new Date(), false));
        TransactionFields newest = ((com.aldania.core.data.gdc.AccountTransactionResponse) packet.getGdcResponse()).Transactions.get(0);

        // the earlier page, back to a second after the newest here, listed another transaction posted with it
        AccountDataManager manager = new AccountDataManager(session, "10000001");
        // Same post time as the newest transaction but a different ID, standing for one that the
        // earlier page already showed.
        TransactionFields other = new TransactionFields();
        other.TransactionID = "T-other";
        other.PostDate = newest.PostDate;
        manager.transactions.add(other);
        // The boundary sits 1000 ms after the newest post time. Even so, the test expects this
        // page's transactions to be kept rather than dropped as already seen.
        manager.lastTransactionTime = newest.PostDate.getTime() + 1000;
        Answer answer = new Answer();
        manager.addListener(answer);
        // The same listener is both registered and passed, and await returns on the first event
        // either route delivers.
        manager.loadHistoricalTransactions(answer, newest.PostDate, false);
        answer.await();

        // the next page's four transactions all join the one already listed
        assertEquals(5, manager.transactions.size());
        // The earlier entry stays at index 0, so the page's newest lands at index 1.
        assertEquals(newest.TransactionID, manager.transactions.get(1).TransactionID);
    }

    @Test
    public void transferThroughTheDataManagerMovesMoneyIntoTheHistory() throws Exception {
        signIn("alex.morgan", "Passw0rd!");
        // Moves 200.00 from the card to savings. That leaves 1250.00 - 200.00 = 1050.00 at the
        // source, and the destination's 500.00 means it held 300.00 before.
        TransferFundsRequest request = new TransferFundsRequest();
        request.SourceAccountID = "10000001";
        request.DestinationAccountID = "10000002";
        request.Amount = new Money("200.00");
        request.TransferType = TransferTypeEnum.CardToSavings;
        request.TransferDate = new Date();

        DataManager manager = new DataManager(7);
        Answer answer = new Answer();
        manager.addListener(answer);
        TransferFundsPacket packet = new TransferFundsPacket(session, request);
        // The listener is expected to receive 12, the first of the two event codes passed here,
        // once the transfer has gone through.
        manager.request(answer, packet, 12, 13);
        answer.await();

        assertEquals(Integer.valueOf(12), answer.event);
        TransferFundsResponse response = packet.getTransferFundsResponse();
        assertEquals(new Money("1050.00"), response.SourceBalance);
        assertEquals(new Money("500.00"), response.DestinationBalance);
        // Reading the savings history afterwards checks that the transfer was posted as a credit
        // on the destination, not only reflected in the balances.
        HistoricalTransactionsPacket history = send(new HistoricalTransactionsPacket(session, "10000002", new Date(), false));
        TransactionFields newest = ((com.aldania.core.data.gdc.AccountTransactionResponse) history.getGdcResponse()).Transactions.get(0);
        assertEquals("TRANSFER FROM PREPAID CARD", newest.Description);
        assertTrue(newest.IsCredit);
    }

    @Test
    public void cancellingAScheduledPullTheBankDoesNotHoldFailsWithTheBanksError() throws Exception {
        signIn("alex.morgan", "Passw0rd!");
        Answer answer = new Answer();
        // The gateway manager is a singleton, so the listener is added to it as well as passed
        // with the call. S-404 names a schedule the bank does not hold.
        GatewayAPIManager.getInstance().addListener(answer);
        GatewayAPIManager.getInstance().deleteAchPullScheduled("S-404", answer);
        answer.await();

        // the failure carries the bank's own code, not one made up from the HTTP status
        assertEquals(Integer.valueOf(193), answer.event);
        // The event data must be the bank's GdcResponse itself for this cast and code read to
        // work.
        assertEquals(30416020, GdcResponse.getCode((GdcResponse) answer.data));
    }
}
