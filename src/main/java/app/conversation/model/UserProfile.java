/*
 * An immutable holder: the three fields are final and set only by the constructor, so one author
 * object can be shared by many messages.
 */
package app.conversation.model;

/**
 * Author of a chat message: its id (a participant sid or identity), its name and avatar.
 */
public class UserProfile {
    public final String id;
    public final String name;
    public final String avatar;

    public UserProfile(String id, String name, String avatar) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }
}
