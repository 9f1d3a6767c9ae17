/*
 * Holds a custom permission name as a nested compile-time string constant.
 */
package app.near_me;

public final class Manifest {
    public static final class permission {

        public static final String MAPS_RECEIVE = "app.near_me.MAPS_RECEIVE";
    }
}
