/*
 * Media failure kinds: local type and size checks, mapped SDK reasons, Unknown.
 */
package app.conversation;

public enum MediaErrorType {
    Unknown, MediaUploadError, MediaFetchError,
    TooManyAttachments, UnsupportedEmailBodyContentType, UnsupportedEmailHistoryContentType, Cancelled, MediaTypeError, MediaSizeTooLarge
}
