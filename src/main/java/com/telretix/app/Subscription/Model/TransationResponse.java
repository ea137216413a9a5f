/*
 * Plain data read by TransactionAdapter; only status can change after it is built, through
 * setStatus.
 */
package com.telretix.app.Subscription.Model;

/**
 * One purchase of the user, with what a refund of it allows.
 */
public class TransationResponse {
    private Integer record_id;
    private String course_name;
    private String amount;
    private String currency_code;
    /**
     * Compared case-insensitively with "refundinitiated" to decide whether the Refund button
     * shows.
     */
    private String status;
    /**
     * Primitive, so it is false unless set, which hides the Refund button.
     */
    private boolean refundable;
    /**
     * The three refund values stay strings and go straight into the details dialog's text.
     */
    private String refund_start_date;
    private String refund_days_limit;
    private String refund_amount;

    public Integer getRecord_id() {
        return record_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency_code() {
        return currency_code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isRefundable() {
        return refundable;
    }

    public String getRefund_start_date() {
        return refund_start_date;
    }

    public String getRefund_days_limit() {
        return refund_days_limit;
    }

    public String getRefund_amount() {
        return refund_amount;
    }
}
