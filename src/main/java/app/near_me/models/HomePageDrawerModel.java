/*
 * Pairs a navigation drawer label with its icon. The icon is chosen once, at construction, from a
 * fixed table of labels.
 */
package app.near_me.models;

import app.near_me.R;

import java.util.HashMap;

public class HomePageDrawerModel {

    public String name = "";
    public int icon;

    public HomePageDrawerModel(String name){
        this.name = name;
        this.icon = getIconByName(this.name);
    }

    private int getIconByName(String name){
        // The table is rebuilt on every call. Matching is exact, and an unlisted label such as
        // "Settings" gets R.drawable.generic_icon.
        HashMap<String,Integer> dictionary = new HashMap<>();

        dictionary.put("Home", R.drawable.home_drawer);
        dictionary.put("My Location", R.drawable.location_drawer);
        dictionary.put("Favorites", R.drawable.favorite_drawer);
        dictionary.put("History", R.drawable.history_drawer);
        dictionary.put("Options", R.drawable.options_drawer);
        dictionary.put("About", R.drawable.about_drawer);

        return dictionary.containsKey(name)?dictionary.get(name):R.drawable.generic_icon;
    }

}
