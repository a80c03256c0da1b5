/*
 * Collects eight orderings over unrelated element types behind one raw Comparator, each shared
 * through a constant and chosen by the kind stored at construction. compare casts both arguments
 * to the type that kind sorts and returns the delegate's result, so a comparator may only be used
 * on collections of that type. The constants cover kinds 0 to 7, so only a comparator built
 * directly with another kind reaches the built-in file name ordering.
 */
package app.dispatch;

import bo.app.e6_2;
import bo.app.x2_2;

import com.braze.models.cards.Card;
import com.braze.ui.BrazeFeedFragment;
import com.braze.ui.contentcards.handlers.DefaultContentCardsUpdateHandler;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;
import com.google.firebase.inappmessaging.internal.InAppMessageStreamManager;
import com.google.internal.firebase.inappmessaging.v1.CampaignProto;
import com.aldania.conversationsdk.chatuikit.dialogs.DialogsListAdapter;

import java.io.File;
import java.util.Comparator;

public final class SortOrderComparator implements Comparator {
    /**
     * These hold no state apart from kind, so one instance serves every sort.
     */
    public static final SortOrderComparator MESSAGE_ORDER = new SortOrderComparator(0);
    public static final SortOrderComparator FEED_CARD_ORDER = new SortOrderComparator(1);
    public static final SortOrderComparator CARD_UPDATE_ORDER = new SortOrderComparator(2);
    public static final SortOrderComparator CUSTOM_ATTRIBUTE_ORDER = new SortOrderComparator(3);
    public static final SortOrderComparator FILE_PATH_ORDER = new SortOrderComparator(4);
    public static final SortOrderComparator FILE_NAME_ORDER = new SortOrderComparator(5);
    public static final SortOrderComparator THICK_CONTENT_ORDER = new SortOrderComparator(6);
    public static final SortOrderComparator DIALOG_ORDER = new SortOrderComparator(7);

    // Chosen by the constructor; picks the comparison compare() uses.
    public final int kind;

    public SortOrderComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
                return e6_2.a((x2_2) a, (x2_2) b);
            case 1:
                return BrazeFeedFragment._lambda$sortFeedCards$4((Card) a, (Card) b);
            case 2:
                return DefaultContentCardsUpdateHandler.handleCardUpdate$lambda_0((Card) a, (Card) b);
            case 3:
                return SessionReportingCoordinator.b((CrashlyticsReport.CustomAttribute) a, (CrashlyticsReport.CustomAttribute) b);
            case 4:
                return CrashlyticsReportPersistence.a((File) a, (File) b);
            case 5:
                return CrashlyticsReportPersistence.c((File) a, (File) b);
            case 6:
                return InAppMessageStreamManager.q((CampaignProto.ThickContent) a, (CampaignProto.ThickContent) b);
            case 7:
                return DialogsListAdapter.compareDialogs((dialogs.DialogItem) a, (dialogs.DialogItem) b);
            default:
                // Example: "Report.txt" against "apple.txt" compares "report.txt" with "apple.txt"
                // and gives a positive value, so apple.txt sorts first. A plain compareTo would
                // put Report.txt first, because uppercase R sorts before lowercase a.
                File fileA = (File) a;
                File fileB = (File) b;
                return fileA.getName().toLowerCase().compareTo(fileB.getName().toLowerCase());
        }
    }
}
