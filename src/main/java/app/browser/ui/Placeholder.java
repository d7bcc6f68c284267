/*
 * Empty class with no fields or methods; it holds no state.
 */
package app.browser.ui;

public class Placeholder {
}
