/*
 * Declares an empty public class with no fields or methods beyond the default constructor.
 */
package app.device2;

public class AppInfo {
}
