/*
 * Process-wide singleton holding the latest bound page. Binding a new page swaps it in before the
 * old one is closed.
 */
package chat.binding;

import pages.Page;

/**
 * The chat page made last: when another page takes its place, the one before is closed (and
 * reports its close event).
 */
public final class PageBindings {
    public static final PageBindings INSTANCE = new PageBindings();

    public Page<?> currentPage;

    private PageBindings() {
    }

    public void bindPage(Page<?> page) {
        Page<?> previous = currentPage;
        currentPage = page;
        // Binding the first page, or binding the same page again, closes nothing.
        if (previous != null && previous != page) {
            previous.onClose();
        }
    }
}
