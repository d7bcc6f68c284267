/*
 * Declares an abstract, empty subclass of AbstractTask that adds no members.
 */
package app.device;

public abstract class DefaultLocationProvider extends AbstractTask {
}
