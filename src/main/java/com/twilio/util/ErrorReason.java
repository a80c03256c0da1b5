/*
 * Lists the error categories the library reports, each constant pairing with a fixed English
 * description that getDescription returns unchanged.
 */
package com.twilio.util;

/**
 * Each constant carries a fixed human-readable description for error reporting.
 */
public enum ErrorReason {
    Unknown("Unknown error"),
    MediaUploadError("Media upload error"),
    MediaFetchError("Media fetch error"),
    TooManyAttachments("Too many attachments"),
    UnsupportedEmailBodyContentType("Unsupported email body content type"),
    UnsupportedEmailHistoryContentType("Unsupported email history content type"),
    Cancelled("Job was cancelled");

    /**
     * Assigned once by the constructor and final, so each constant's text never changes after
     * loading.
     */
    public final String description;

    ErrorReason(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
