package com.aldania.conversationsdk.authorities;

import androidx.core.content.FileProvider;

/**
 * Custom implementation of FileProvider
 * <p>
 *     The 'android:authorities' should contain '{xxxx}' followed by a suffix,
 *     like this: android:authorities="${applicationId}.fileprovider"
 *     the ${applicationId} means: app package name.
 * </p>
 */
public final class ConversationProvider extends FileProvider {

}
