/*
 * Clamps a float or an int into the range min to max.
 */
package app.behavior.scroll;

public class MathUtils {
    public static float clamp(float value, float min, float max) {
        // min is checked first, so with min > max a value below min gives min, and any other value
        // above max gives max.
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

    public static int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }
}
