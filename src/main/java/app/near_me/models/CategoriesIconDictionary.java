/*
 * Maps human-readable category labels to drawable resource IDs so a label shown in the UI can be
 * turned into an icon. The constructor fills the table once, and getIcon only reads it. Any label
 * the table lacks gets one shared fallback drawable, so getIcon always returns a usable resource
 * ID.
 */
package app.near_me.models;

import app.near_me.R;

import java.util.HashMap;

public class CategoriesIconDictionary {
    /**
     * Filled only by the constructor, so each instance builds its own full copy of the table.
     */
    HashMap<String, Integer> map = new HashMap<>();

    public CategoriesIconDictionary() {
        // Keys are matched exactly, including case and spacing, so callers must pass the label
        // spelled as it is written here, for example "Bus station" with a lowercase s or "Atm"
        // rather than "ATM".
        map.put("Accounting", R.drawable.accounting);
        map.put("Airport", R.drawable.airport);
        map.put("Amusement Park", R.drawable.amusment_park);
        map.put("Aquarium", R.drawable.aquarium);
        map.put("Art Gallery", R.drawable.art_gallery);
        map.put("Atm", R.drawable.atm);
        map.put("Bakery", R.drawable.bakery);
        map.put("Bank", R.drawable.bank);
        map.put("Bar", R.drawable.bar);
        map.put("Beauty Salon", R.drawable.beauty_salon);
        map.put("Bicycle Store", R.drawable.bicycle);
        map.put("Book Store", R.drawable.book_store);
        map.put("Bowling", R.drawable.bowling);
        map.put("Bus station", R.drawable.bus_station);
        map.put("Cafe", R.drawable.cafe);
        map.put("Campground", R.drawable.campground);
        map.put("Car Dealer", R.drawable.car_dealer);
        map.put("Car Rental", R.drawable.car_rental);
        map.put("Car Repair", R.drawable.car_repair);
        map.put("Car Wash", R.drawable.car_wash);
        map.put("Casino", R.drawable.casino);
        map.put("Cemetery", R.drawable.cemetery);
        map.put("Church", R.drawable.church);
        // Several labels can share one drawable, as "City Hall" and "Church" do here, so an icon
        // cannot be mapped back to a single label.
        map.put("City Hall", R.drawable.church);
        map.put("Clothing Store", R.drawable.clothes_store);
        map.put("Convenience Store", R.drawable.convenience_store);
        map.put("Courthouse", R.drawable.courthouse);
        map.put("Dentist", R.drawable.dentist);
        map.put("Department Store", R.drawable.department_store);
        map.put("Doctor", R.drawable.doctor);
        map.put("Electrician", R.drawable.electrician);
        map.put("Electronics Store", R.drawable.electronic_store);
        map.put("Embassy", R.drawable.embasy);
        map.put("Fire Station", R.drawable.fire_station);
        map.put("Florist", R.drawable.flower_shop);
        map.put("Funeral Home", R.drawable.funeral_home);
        map.put("Furniture Store", R.drawable.furniture_store);
        map.put("Gas Station", R.drawable.gas_station);
        map.put("Supermarket", R.drawable.supermarket);
        map.put("Gym", R.drawable.gym);
        map.put("Hair Care", R.drawable.hair_care);
        map.put("Hardware Store", R.drawable.hardware_store);
        map.put("Hospital", R.drawable.hospital);
        map.put("Insurance Agency", R.drawable.insuarance_agency);
        map.put("Jewelry Store", R.drawable.jewelry);
        map.put("Laundry", R.drawable.laundry);
        map.put("Lawyer", R.drawable.lawyer);
        map.put("Library", R.drawable.library);
        map.put("Liquor Store", R.drawable.liquor_store);
        map.put("Government Office", R.drawable.government_office);
        map.put("Locksmith", R.drawable.locksmith);
        // The lodging label is the combined string "Hotel - Lodging", and only that exact text
        // finds the hotel icon.
        map.put("Hotel - Lodging", R.drawable.hotel);
        map.put("Meal Delivery", R.drawable.meal_delivery);
        map.put("Meal Takeaway", R.drawable.meal_takeaway);
        map.put("Movie Rental", R.drawable.movie_rental);
        map.put("Cinema", R.drawable.cinema);
        map.put("Moving Company", R.drawable.moving_company);
        map.put("Museum", R.drawable.museum);
        map.put("Night Club", R.drawable.club);
        map.put("Painter", R.drawable.painter);
        map.put("Park", R.drawable.park);
        map.put("Parking", R.drawable.parking);
        map.put("Pet Store", R.drawable.pet_store);
        map.put("Pharmacy", R.drawable.pharmacy);
        map.put("Physiotherapist", R.drawable.physiotherapist);
        map.put("Plumber", R.drawable.plumber);
        map.put("Police", R.drawable.police);
        map.put("Post Office", R.drawable.post_office);
        map.put("Real Estate Agency", R.drawable.estate_agency);
        map.put("Restaurant", R.drawable.food);
        map.put("Roofing Contractor", R.drawable.roofing_constructor);
        map.put("Rv Park", R.drawable.rv_park);
        map.put("School", R.drawable.school);
        map.put("Shoe Store", R.drawable.shoe_store);
        map.put("Shopping Mall", R.drawable.mall);
        map.put("Spa", R.drawable.spa);
        map.put("Stadium", R.drawable.stadium);
        map.put("Storage", R.drawable.storage);
        map.put("Store", R.drawable.store);
        map.put("Subway Station", R.drawable.underground);
        map.put("Taxi Stand", R.drawable.taxi);
        map.put("Train Station", R.drawable.train_station);
        map.put("Travel Agency", R.drawable.travel_agency);
        map.put("University", R.drawable.university);
        map.put("Zoo", R.drawable.zoo);
        // These two entries are not place categories like the rest but still get icons, so lists
        // that include them can use the same lookup.
        map.put("Custom Search", R.drawable.search);
        map.put("All Places", R.drawable.all);

    }

    public int getIcon(String name) {
        // Checks the key first and then reads it. For example, "Cafe" gives R.drawable.cafe, while
        // "cafe", an unknown label or null gives R.drawable.new_palce.
        return map.containsKey(name)?map.get(name) : R.drawable.new_palce;
    }
}
