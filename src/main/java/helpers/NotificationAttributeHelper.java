/*
 * Chaining helper for building a list of NotificationAttribute objects one after another.
 */
package helpers;

import com.aldania.core.data.gdc.NotificationAttribute;

import java.util.List;

/**
 * Builds a notification's attributes one after another: adds the finished one to the list and
 * starts the next with the given two numbers.
 */
public final class NotificationAttributeHelper {

    private NotificationAttributeHelper() {
    }

    public static NotificationAttribute addAndCreateNext(List<NotificationAttribute> attributes, NotificationAttribute done,
                                                         int first, int second) {
        // The finished attribute is added before the next is created; the list must support add,
        // or this throws.
        attributes.add(done);
        // Returns a new attribute that is not yet in the list; the caller must pass it back as
        // done later, or it is never added.
        return new NotificationAttribute(first, second);
    }
}
