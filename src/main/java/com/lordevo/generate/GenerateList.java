/*
 * Holds one grid category: its display name, an icon drawable id and a drawable id for the icon's
 * background. None of these change after construction.
 */
package com.lordevo.generate;

public class GenerateList {

    private final String name;
    private final int icon;
    private final int iconBackground;

    public GenerateList(String name, int icon, int iconBackground) {
        this.name = name;
        this.icon = icon;
        this.iconBackground = iconBackground;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getIconBackground() {
        return iconBackground;
    }
}
