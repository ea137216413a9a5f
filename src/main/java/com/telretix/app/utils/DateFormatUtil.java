package com.telretix.app.utils;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormatUtil {

    /**
     * "yyyy-MM-dd HH:mm:ss" (UTC) as a time relative to now, such as "5 minutes ago"; any other
     * text is returned as it is.
     */
    public static String getTimeCreated(String createdAt) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return DateUtils.getRelativeTimeSpanString(format.parse(createdAt).getTime()).toString();
        } catch (ParseException | NullPointerException e) {
            return createdAt;
        }
    }
}
