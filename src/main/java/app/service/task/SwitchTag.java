/*
 * Declares an empty class with no fields or methods.
 */
package app.service.task;

public class SwitchTag {
}
