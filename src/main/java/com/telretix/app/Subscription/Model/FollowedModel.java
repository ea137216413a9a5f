package com.telretix.app.Subscription.Model;

/**
 * An educator or institute that the user follows.
 */
public class FollowedModel {
    private Integer id;
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
