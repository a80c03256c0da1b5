/*
 * Passes the menu id the caller chose on to the activity router through setIvrMenuId.
 */
package co.lorbemex.android;

/** Tells the in-app IVR call which menu the caller picked. */
public class InformIvrCallMenuId {
    public final ActivityRouter router;

    public InformIvrCallMenuId(ActivityRouter router) {
        this.router = router;
    }

    public void inform(int menuId) {
        router.setIvrMenuId(menuId);
    }
}
