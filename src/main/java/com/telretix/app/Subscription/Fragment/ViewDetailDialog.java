/*
 * Shows a transaction's refund terms in a dialog: the course name as title and one message built
 * from the currency, refund amount, refund start date and refund day limit.
 */
package com.telretix.app.Subscription.Fragment;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.telretix.app.R;

/**
 * A transaction's refund details.
 */
public class ViewDetailDialog {
    private final Activity activity;
    private final String refundStartDate, refundDaysLimit, refundAmount, courseName, currencyCode;

    public ViewDetailDialog(Activity activity, Integer position, String refundStartDate, String refundDaysLimit, String refundAmount, String courseName, String currencyCode) {
        this.activity = activity;
        this.refundStartDate = refundStartDate;
        this.refundDaysLimit = refundDaysLimit;
        this.refundAmount = refundAmount;
        this.courseName = courseName;
        this.currencyCode = currencyCode;
    }

    /**
     * The four values fill msg_refund_details in that order; the OK button has no listener, so a
     * tap only closes the dialog.
     */
    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(courseName)
                .setMessage(activity.getString(R.string.msg_refund_details, currencyCode, refundAmount, refundStartDate, refundDaysLimit))
                .setPositiveButton(R.string.btn_ok, null)
                .show();
    }
}
