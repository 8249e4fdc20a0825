/*
 * Holds one list row's icon resource id and label; the icon is fixed once built, but the label can
 * be replaced.
 */
package com.galtaren.colorviewsrc.classes;

/** A list row: an icon resource id and a text. */
public class IconListItem {
    private final int icon;
    private String text;

    public IconListItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
