package app.near_me.rest.models;

/**
 * This class represent the open hour detail.
 */
public class OpeningHoursDetailOpenModel {
    //0: sunday,... 6: saturday.
    public int day;

    //15:00
    public String time;
}
