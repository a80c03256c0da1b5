/*
 * Plain holder; both fields stay null unless the request set them.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** What the agent asked for in a media request: its title and description, if it gave any. */
public class MediaRequest {
    @Nullable
    public String title;
    @Nullable
    public String description;
}
