/*
 * Plain data holder for a team with a numeric id, a name and a subscribe URL. It can be built
 * empty and filled through setters, or built with all fields at once.
 */
package com.garlano.ituner.application.fragments.player;

public class Team {
    private long team_id;
    private String name;
    private String subscribeUrl;

    public Team() {
    }

    public Team(long team_id, String name, String subscribeUrl) {
        this.team_id = team_id;
        this.name = name;
        this.subscribeUrl = subscribeUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }
}
