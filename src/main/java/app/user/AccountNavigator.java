/*
 * Declares an empty public class with no fields or methods.
 */
package app.user;

public class AccountNavigator {
}
