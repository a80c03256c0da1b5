/*
 * An immutable value object given to MediaHelper, which reads it when creating the photo file and
 * its content URI.
 */
package imageconfig;

/**
 * Where a camera photo for the chat goes: public pictures or the app's own files, the file
 * provider authority that shares it with the camera app, and the folder under it.
 */
public class CameraConfig {
    public final boolean publicStorage;
    /**
     * Must match a FileProvider authority declared in the app manifest, or getUriForFile throws.
     */
    public final String authority;
    /**
     * Subfolder under the chosen pictures directory; null uses that directory itself.
     */
    public final String directory;

    public CameraConfig(boolean publicStorage, String authority, String directory) {
        this.publicStorage = publicStorage;
        this.authority = authority;
        this.directory = directory;
    }
}
