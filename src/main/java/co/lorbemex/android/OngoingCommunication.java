/*
 * Describes a support session loaded from the API, with fields filled from the JSON keys named on
 * each one. Each subclass names its own table. By default both the API type and the communication
 * type come from that table name, so overriding getTableName alone changes all three. Any field
 * marked nullable may be absent from the response; menuId stays 0 when it is missing.
 */
package co.lorbemex.android;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.enduser.EndUser;

/**
 * A chat, call or video session with the support company: its server id, its agent, the menu it
 * was opened from and the end user it is for.
 */
public abstract class OngoingCommunication {
    @JsonField("id")
    public int id;
    @JsonField("agent")
    @Nullable
    public Agent agent;
    @JsonField("virtual_agent")
    @Nullable
    public Agent virtualAgent;
    @JsonField("end_user")
    public EndUser endUser;
    @JsonField("lang")
    @Nullable
    public String language;
    @JsonField("menu_id")
    public int menuId;
    @JsonField("menu_path")
    @Nullable
    public String menuPath;
    @JsonField("menu_name")
    @Nullable
    public String menuName;
    @JsonField("category")
    @Nullable
    public String category;
    @JsonField("subject")
    @Nullable
    public String subject;
    @JsonField("ended_by_agent")
    public boolean isEndedByAgent;

    @NonNull
    public abstract String getTableName();

    /** The API's name for this kind of session ("chats", "calls"). */
    @NonNull
    public String getType() {
        return getTableName();
    }

    /**
     * Falls back to getType, and through it to getTableName.
     */
    @NonNull
    public String getCommunicationType() {
        return getType();
    }

    public int getMenuId() {
        return menuId;
    }

    @Nullable
    public String getMenuPath() {
        return menuPath;
    }

    @Nullable
    public String getMenuName() {
        return menuName;
    }
}
