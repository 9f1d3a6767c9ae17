package app.near_me.models;

/**
 * One row of the more apps list; icon is a drawable resource id.
 */
public class MoreAppsModel {
    public int icon;
    public String title;
    public String desc;

    public MoreAppsModel(int icon, String title, String desc) {
        this.icon = icon;
        this.title = title;
        this.desc = desc;
    }
}
