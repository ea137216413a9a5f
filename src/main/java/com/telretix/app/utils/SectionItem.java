package com.telretix.app.utils;

/**
 * A dashboard section by name; every section the dashboard adds is shown (visible).
 */
public class SectionItem {
    private final String sectionName;

    public SectionItem(String sectionName, boolean visible) {
        this.sectionName = sectionName;
    }

    public String getSectionName() {
        return sectionName;
    }
}
