/*
 * Collects a device's details through setters for the device registration request that
 * CommunicationManager sends.
 */
package com.telretix.app.request;

/**
 * The device registration sent to the server.
 */
public class RegisterDevice {
    /**
     * Each field name is also the JSON key that is sent, so renaming a field changes the request.
     */
    private String deviceToken;
    /**
     * A primitive, so it is sent as false when never set.
     */
    private boolean loggedIn;
    private String deviceUUID;
    private String deviceUsername;
    private String deviceModel;
    private String platform;
    /**
     * Boxed, so it can stay null and is then left out of the body, as Gson does with null fields
     * by default.
     */
    private Integer userID;
    private String deviceMake;
    private String deviceOS;
    private String deviceOSVersion;

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setDeviceUUID(String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void setDeviceUsername(String deviceUsername) {
        this.deviceUsername = deviceUsername;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setUserID(Integer userID) {
        this.userID = userID;
    }

    public void setDeviceMake(String deviceMake) {
        this.deviceMake = deviceMake;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public void setDeviceOSVersion(String deviceOSVersion) {
        this.deviceOSVersion = deviceOSVersion;
    }
}
