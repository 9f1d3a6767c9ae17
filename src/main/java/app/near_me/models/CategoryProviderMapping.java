/*
 * Looks up a category icon from a lowercase, underscore-separated category ID such as
 * "bowling_alley" or "grocery_or_supermarket". The drawables largely match the label-keyed icon
 * dictionary, but the keys differ, so an ID does not work there and a label does not work here. A
 * miss returns -1 rather than a fallback drawable, so callers must test the result before using it
 * as a resource ID.
 */
package app.near_me.models;

import app.near_me.R;

import java.util.HashMap;

/**
 * Mapping of each category and its drawable resource
 */
public class CategoryProviderMapping {


    // Maps each category ID to a corresponding drawable image
    private HashMap<String, Integer> map = new HashMap<>();

    /**
     * Initializes the mapping with categories and their images.
     */
    public CategoryProviderMapping() {
        // Keys are lowercase snake_case IDs. Some differ from their display labels, for example
        // "bowling_alley", "local_government_office", "lodging" and "movie_theater", which map to
        // bowling, government_office, hotel and cinema.
        map.put("accounting", R.drawable.accounting);
        map.put("airport", R.drawable.airport);
        map.put("amusement_park", R.drawable.amusment_park);
        map.put("aquarium", R.drawable.aquarium);
        map.put("art_gallery", R.drawable.art_gallery);
        map.put("atm", R.drawable.atm);
        map.put("bakery", R.drawable.bakery);
        map.put("bank", R.drawable.bank);
        map.put("bar", R.drawable.bar);
        map.put("beauty_salon", R.drawable.beauty_salon);
        map.put("bicycle_store", R.drawable.bicycle);
        map.put("book_store", R.drawable.book_store);
        map.put("bowling_alley", R.drawable.bowling);
        map.put("bus_station", R.drawable.bus_station);
        map.put("cafe", R.drawable.cafe);
        map.put("campground", R.drawable.campground);
        map.put("car_dealer", R.drawable.car_dealer);
        map.put("car_rental", R.drawable.car_rental);
        map.put("car_repair", R.drawable.car_repair);
        map.put("car_wash", R.drawable.car_wash);
        map.put("casino", R.drawable.casino);
        map.put("cemetery", R.drawable.cemetery);
        map.put("church", R.drawable.church);
        // "city_hall" reuses the church drawable, so two IDs resolve to the same icon.
        map.put("city_hall", R.drawable.church);
        map.put("clothing_store", R.drawable.clothes_store);
        map.put("convenience_store", R.drawable.convenience_store);
        map.put("courthouse", R.drawable.courthouse);
        map.put("dentist", R.drawable.dentist);
        map.put("department_store", R.drawable.department_store);
        map.put("doctor", R.drawable.doctor);
        map.put("electrician", R.drawable.electrician);
        map.put("electronics_store", R.drawable.electronic_store);
        map.put("embassy", R.drawable.embasy);
        map.put("fire_station", R.drawable.fire_station);
        map.put("florist", R.drawable.flower_shop);
        map.put("funeral_home", R.drawable.funeral_home);
        map.put("furniture_store", R.drawable.furniture_store);
        map.put("gas_station", R.drawable.gas_station);
        // The supermarket icon is reached only through the combined ID "grocery_or_supermarket",
        // not "supermarket".
        map.put("grocery_or_supermarket", R.drawable.supermarket);
        map.put("gym", R.drawable.gym);
        map.put("hair_care", R.drawable.hair_care);
        map.put("hardware_store", R.drawable.hardware_store);
        map.put("hospital", R.drawable.hospital);
        map.put("insurance_agency", R.drawable.insuarance_agency);
        map.put("jewelry_store", R.drawable.jewelry);
        map.put("laundry", R.drawable.laundry);
        map.put("lawyer", R.drawable.lawyer);
        map.put("library", R.drawable.library);
        map.put("liquor_store", R.drawable.liquor_store);
        map.put("local_government_office", R.drawable.government_office);
        map.put("locksmith", R.drawable.locksmith);
        map.put("lodging", R.drawable.hotel);
        map.put("meal_delivery", R.drawable.meal_delivery);
        map.put("meal_takeaway", R.drawable.meal_takeaway);
        map.put("movie_rental", R.drawable.movie_rental);
        map.put("movie_theater", R.drawable.cinema);
        map.put("moving_company", R.drawable.moving_company);
        map.put("museum", R.drawable.museum);
        map.put("night_club", R.drawable.club);
        map.put("painter", R.drawable.painter);
        map.put("park", R.drawable.park);
        map.put("parking", R.drawable.parking);
        map.put("pet_store", R.drawable.pet_store);
        map.put("pharmacy", R.drawable.pharmacy);
        map.put("physiotherapist", R.drawable.physiotherapist);
        map.put("plumber", R.drawable.plumber);
        map.put("police", R.drawable.police);
        map.put("post_office", R.drawable.post_office);
        map.put("real_estate_agency", R.drawable.estate_agency);
        map.put("restaurant", R.drawable.food);
        map.put("roofing_contractor", R.drawable.roofing_constructor);
        map.put("rv_park", R.drawable.rv_park);
        map.put("school", R.drawable.school);
        map.put("shoe_store", R.drawable.shoe_store);
        map.put("shopping_mall", R.drawable.mall);
        map.put("spa", R.drawable.spa);
        map.put("stadium", R.drawable.stadium);
        map.put("storage", R.drawable.storage);
        map.put("store", R.drawable.store);
        map.put("subway_station", R.drawable.underground);
        map.put("taxi_stand", R.drawable.taxi);
        map.put("train_station", R.drawable.train_station);
        map.put("travel_agency", R.drawable.travel_agency);
        map.put("university", R.drawable.university);
        // This table ends with real category IDs and has no entries for the "Custom Search" or
        // "All Places" labels.
        map.put("zoo", R.drawable.zoo);

    }

    /**
     * Function that returns the category icon drawable.
     *
     * @param name name of the category.
     * @return the category icon drawable. -1 if invalid name.
     */
    public int getIcon(String name) {
        // For example, "bowling_alley" gives R.drawable.bowling, while "Bowling", any unknown ID
        // or null gives -1, because the match is exact and case-sensitive.
        return map.containsKey(name) ? map.get(name) : -1;
    }
}
