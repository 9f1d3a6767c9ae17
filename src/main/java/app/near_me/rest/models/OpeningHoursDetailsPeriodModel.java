package app.near_me.rest.models;

/**
 * This class represents the open and close hours for a single period of time.
 */
public class OpeningHoursDetailsPeriodModel {
    /**
     * Names match the JSON keys; either end stays null when absent.
     */
    public OpeningHoursDetailOpenModel open;
    public OpeningHoursDetailCloseModel close;
}
