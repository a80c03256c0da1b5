package com.aldania.core.data.gdc;

import com.aldania.core.extension.GDArray;

/**
 * Response listing the login recovery workflow URLs.
 */
public class LoginRecoveryUrlsResponse extends GdcResponse
{
    /** List of login recovery workflow URLs */
    public GDArray<LoginRecoveryUrlField> WorkflowUrls;
}
