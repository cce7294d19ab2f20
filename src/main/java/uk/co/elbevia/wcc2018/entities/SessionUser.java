package uk.co.elbevia.wcc2018.entities;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user with what an upload sends for them: the device token for the device
 * registration, or the user's team and competition for the league upload.
 */
public class SessionUser {
    private Context context;
    private String uuid;
    private String deviceToken;
    private String teamName;
    private String competitionType;
    private League league;

    public SessionUser(Context context, String uuid, String deviceToken) {
        this.context = context;
        this.uuid = uuid;
        this.deviceToken = deviceToken;
    }

    public SessionUser(Context context, String uuid, String teamName, String competitionType, League league) {
        this.context = context;
        this.uuid = uuid;
        this.teamName = teamName;
        this.competitionType = competitionType;
        this.league = league;
    }

    public Context getContext() {
        return context;
    }

    public String getUuid() {
        return uuid;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getCompetitionType() {
        return competitionType;
    }

    public League getLeague() {
        return league;
    }

    /**
     * The device registration body: the user's id and the device token.
     */
    public String getJSON() {
        try {
            return new JSONObject().put("userId", uuid).put("deviceToken", deviceToken).toString();
        } catch (JSONException e) {
            return null;
        }
    }
}
