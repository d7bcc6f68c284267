/*
 * Holds no state and has only a public no-argument constructor.
 */
package app.favorites.adapter;

public class EmptyPlaceholder {

    public EmptyPlaceholder() {}
}
