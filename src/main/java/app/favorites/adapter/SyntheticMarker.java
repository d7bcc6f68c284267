/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package app.favorites.adapter;

public class SyntheticMarker {

}
