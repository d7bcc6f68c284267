/*
 * Declares an empty class with no fields or methods.
 */
package app.browser.ui;

public class EmptyPlaceholder2 {
}
