package app.service.local;

/**
 * Has no fields or methods; it exists only as a type.
 */
public class LocalServiceTag {
}
