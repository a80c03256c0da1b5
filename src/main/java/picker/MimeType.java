/*
 * Lists the allowed picture formats, each carrying its MIME type string.
 */
package picker;

/**
 * The picture types the chat's picker lists.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png");

    public final String type;

    MimeType(String type) {
        this.type = type;
    }
}
