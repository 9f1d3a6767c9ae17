package app.near_me.rest.models;

/**
 * This class represents the icon and name of a place category.
 */

public class CategoryProvider {
    /**
     * When built by buildTypeIcons, icon is never -1 and name has spaces instead of underscores.
     */
    public String name;
    public int icon;
}
