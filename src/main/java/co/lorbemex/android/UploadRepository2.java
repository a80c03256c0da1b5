/*
 * One level deeper still, it inherits all AttachmentRepository behaviour unchanged and only
 * forwards the context.
 */
package co.lorbemex.android;

import android.content.Context;

/**
 * The session's media files under the name some callers use; see {@link AttachmentRepository}.
 */
public class UploadRepository2 extends UploadRepository {
    public UploadRepository2(Context context) {
        super(context);
    }
}
