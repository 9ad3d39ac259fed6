package unnamed;

/**
 * An advert: name is its text, clickable means it shows a Go button. The count says how often
 * it was handed out.
 */
public class Counter {
    public String name;
    public boolean clickable;
    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Starts at 0 for each Counter; each hand-out adds one.
     */
    public void increment() {
        count++;
    }
}
