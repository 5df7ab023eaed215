/*
 * Header row for a sectioned list: it holds a fixed title, and isSection always returns true so
 * the adapter can tell it apart from entry rows.
 */
package com.fennolix.vllistview.vlsection;

/**
 * Header row for VLSectionAdapter.
 */
public class SectionItem implements InterfaceItem {
    private final String title;

    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }
}
