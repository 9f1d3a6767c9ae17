/*
 * A mutable record of a saved favorite place, with its fields set directly after construction.
 */
package app.near_me.models;

public class FavoritesModel {
    public String id;
    public String name;
    public String address;
    public String phone;
    public String placeIdGoogle;

    public FavoritesModel(){

    }
}
