/*
 * Preference file name and keys for the saved lock pattern and the lock state.
 */
package app.pattern.lock;

public class PatternConstants {
    public static final String PREF_NAME = "lock";
    public static final String KEY_SAVED_PATTERN = "sp_key_saved_pattern";
    public static final String KEY_LOCK_STATE = "sp_key_lock_state";
}
