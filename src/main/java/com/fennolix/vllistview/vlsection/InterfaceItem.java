/*
 * Marks list rows; isSection decides which layout the sectioned adapter inflates.
 */
package com.fennolix.vllistview.vlsection;

public interface InterfaceItem {
    public boolean isSection();
}
