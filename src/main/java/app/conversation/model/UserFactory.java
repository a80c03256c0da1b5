/*
 * A single static factory that calls the UserProfile constructor with the same three values.
 */
package app.conversation.model;

/**
 * Builds message authors.
 */
public final class UserFactory {
    private UserFactory() {
    }

    public static UserProfile create(String id, String name, String avatar) {
        return new UserProfile(id, name, avatar);
    }
}
