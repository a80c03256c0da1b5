/*
 * Holds a rating for JSON under the keys its JsonField tags name. Feedback may be null, and the
 * rating is stored as given.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

/** The rating sent for a session: 1 to 5 and the optional feedback. */
public class RatingRequest {
    @JsonField("rating")
    public final Integer rating;
    @JsonField("feedback")
    @Nullable
    public final String feedback;

    public RatingRequest(Integer rating, @Nullable String feedback) {
        this.rating = rating;
        this.feedback = feedback;
    }
}
