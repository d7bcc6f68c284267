/*
 * Abstract Runnable base with no members of its own; subclasses supply run.
 */
package app.device;

public abstract class AbstractTask implements Runnable {

}
