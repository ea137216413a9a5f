/*
 * Keeps which list a View All screen opens in one static field that the whole process shares. The
 * field stays null until it is set.
 */
package com.telretix.app.utils;

/**
 * Which list a View All screen opens.
 */
public class PathshalUtils {
    private static PathshalaConstants.TYPE_VIEW_ALL view_all_navigation;

    public static PathshalaConstants.TYPE_VIEW_ALL getView_all_navigation() {
        return view_all_navigation;
    }

    public static void setView_all_navigation(PathshalaConstants.TYPE_VIEW_ALL navigation) {
        view_all_navigation = navigation;
    }
}
