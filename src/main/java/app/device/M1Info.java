/*
 * Holds an identifier value with its priority, cache key, step counter and ready flag, with no
 * logic beyond getters and setters.
 */
package app.device;

public class M1Info {
    public String cacheKey;
    /**
     * The fields are public, so callers can change them without going through the setters.
     */
    public int step;
    public String m1;
    public boolean ready;
    public int priority;

    public String getM1() {
        return m1;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setM1(String m1) {
        this.m1 = m1;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getStep() {
        return step;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isReady() {

        return ready;
    }
}
