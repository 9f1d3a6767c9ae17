/*
 * A mutable record of a visited place, with the visit date held as text.
 */
package app.near_me.models;

public class HistoryModel {
    public String id;
    public String name;
    public String address;
    public String visitDate;
    public String placeIdGoogle;
    public String phone;
    public HistoryModel(){

    }
}
