package com.aldania.core.extension;

    /**
     * Scroll posted from the focus listener, which checked scrollView for null before posting.
     */
    public class ScrollPointLayout$3 implements Runnable {

        public final ScrollPointLayout layout;

        public final int scrollY;

        public ScrollPointLayout$3(ScrollPointLayout layout, int scrollY) {
            this.layout = layout;
            this.scrollY = scrollY;
        }

        @Override
        public void run() {
            // x is 0, so only vertical scrolling happens.
            this.layout.scrollView.smoothScrollTo(0, this.scrollY);
        }
    }
