/*
 * Serializable agent record mapped from the JSON fields id, name and avatar_url. Equality covers
 * all three fields.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

/** The support agent assigned to a chat or call. */
public class Agent implements Serializable {
    @JsonField("id")
    public int id;
    @JsonField("name")
    @Nullable
    public String name;
    @JsonField("avatar_url")
    @Nullable
    public String avatarUrl;

    public Agent(int id, @Nullable String name, @Nullable String avatarUrl) {
        this.id = id;
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Agent)) {
            return false;
        }
        Agent agent = (Agent) o;
        // Equal only when id, name and avatar all match, with nulls compared safely. An agent
        // whose name changed counts as a different value.
        return id == agent.id && Objects.equals(name, agent.name) && Objects.equals(avatarUrl, agent.avatarUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, avatarUrl);
    }
}
