package com.telretix.app.utils;

/**
 * A dashboard section by name.
 */
public class SectionItem {
    private final String sectionName;
    private final boolean visible;

    public SectionItem(String sectionName, boolean visible) {
        this.sectionName = sectionName;
        this.visible = visible;
    }

    public String getSectionName() {
        return sectionName;
    }
}
