package app.near_me.rest.models;

/**
 * This class represent the close hour detail.
 */
public class OpeningHoursDetailCloseModel {
    //0: sunday,... 6: saturday.
    public int day;

    //15:00
    public String time;
}
