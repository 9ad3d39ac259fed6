package unnamed;

/**
 * Screen base that sets the transition before switching to the screen, all with a 200 ms duration.
 */
public abstract class BaseActionScreen extends ff {
    public final void showCloseTransition() {
        gd transition = gd.b(0, false, 200);
        this.setTransitions();
        this.a(transition);
    }

    public final void showOpenTransition() {
        gd transition = gd.b(1, false, 200);
        this.setTransitions();
        this.a(transition);
    }

    public final void showReplaceTransition() {
        gd transition = gd.b(0, true, 200);
        this.setTransitions();
        this.a(transition);
    }

    /**
     * Applies the same gd value to both transition slots before the specific one is set.
     */
    private void setTransitions() {
        this.a(gd.a_4());
        this.b(gd.a_4());
    }

    public BaseActionScreen(String title) {
        super(title);
    }

    public BaseActionScreen() {
    }
}
