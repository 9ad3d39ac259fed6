package unnamed;

/**
 * An advert: name is its text, selected means it has a clickable button. The count says how often
 * it was handed out.
 */
public class Counter {
    public String name;
    public boolean selected;
    private int count;

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }
}
