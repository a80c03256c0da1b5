package co.lorbemex.android;

import android.app.Service;

/**
 * Base of the call services; holds the upload repository of the session's media.
 */
public abstract class BaseCallService extends Service {
    public UploadRepository2 uploadRepository;
}
