/*
 * Holds one app's display name, icon URL and store link as parsed from the server list; the fields
 * never change after construction.
 */
package models;

/**
 * One entry of the more-apps list.
 */
public class AppItem {
    private final String name;
    private final String iconUrl;
    private final String link;

    public AppItem(String name, String iconUrl, String link) {
        this.name = name;
        this.iconUrl = iconUrl;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLink() {
        return link;
    }
}
