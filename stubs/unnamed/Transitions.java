// Stand-in for the app's UI toolkit (an obfuscated LWUIT that no registry serves): screen transitions.
package unnamed;

/**
 * Transition value; the stand-in does not animate.
 */
public class Transitions {
    private Transitions() {
    }

    public static Transitions createEmpty() {
        return new Transitions();
    }

    public static Transitions createSlide(int type, boolean forward, int speed) {
        return new Transitions();
    }
}
