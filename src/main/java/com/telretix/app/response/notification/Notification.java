package com.telretix.app.response.notification;

/**
 * One stored notification; read is 1 once it has been read. checked is the row's selection.
 */
public class Notification {
    private Integer notify_id;
    private int read;
    private String created_at;
    private NotificationOptions notify_options;
    private transient boolean checked;

    public Integer getNotify_id() {
        return notify_id;
    }

    public int getRead() {
        return read;
    }

    public String getCreated_at() {
        return created_at;
    }

    public NotificationOptions getNotify_options() {
        return notify_options;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
