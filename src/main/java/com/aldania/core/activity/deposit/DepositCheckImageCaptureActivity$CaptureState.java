package com.aldania.core.activity.deposit;

/**
 * Interface used for check image capture states.
 */
interface CaptureState {

    /**
     * Shows the state.
     */
    void show();

    /**
     * The user pressed the "Camera" or "Use" button.
     */
    void primaryAction();

    /**
     * The user pressed the "Retake" or "Cancel" button.
     */
    void secondaryAction();

}
