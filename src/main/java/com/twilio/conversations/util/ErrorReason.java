package com.twilio.conversations.util;

/**
 * Each constant carries a fixed human-readable description for error reporting.
 */
public enum ErrorReason {
    Unknown("Unknown error"),
    MediaUploadError("Media upload error"),
    MediaFetchError("Media fetch error"),
    Cancelled("Job was cancelled");

    public final String description;

    ErrorReason(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }
}
