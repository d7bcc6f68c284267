/*
 * An empty class that declares no members.
 */
package app.browser.ui;

public class ReservedMarker {}
