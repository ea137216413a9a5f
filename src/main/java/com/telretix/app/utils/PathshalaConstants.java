/*
 * Names the kinds of list a View All screen can open. The my-quiz list is the only kind.
 */
package com.telretix.app.utils;

public class PathshalaConstants {

    public enum TYPE_VIEW_ALL {
        TYPE_MY_QUIZ
    }
}
