/*
 * Base form giving three slide-in transitions that differ only in the first two createSlide
 * arguments, each with 200 as the last argument. Each one first resets both the in and out
 * transitions to empty through setTransitions, so no earlier out transition stays set. It then
 * installs the chosen slide as the in transition.
 */
package unnamed;

public abstract class BaseActionScreen extends Form {
    public final void showCloseTransition() {
        Transitions transition = Transitions.createSlide(0, false, 200);
        this.setTransitions();
        this.setTransitionIn(transition);
    }

    public final void showOpenTransition() {
        Transitions transition = Transitions.createSlide(1, false, 200);
        this.setTransitions();
        this.setTransitionIn(transition);
    }

    /**
     * Same first argument as showCloseTransition, but true as the second.
     */
    public final void showReplaceTransition() {
        Transitions transition = Transitions.createSlide(0, true, 200);
        this.setTransitions();
        this.setTransitionIn(transition);
    }

    /**
     * Applies the same Transitions value to both transition slots before the specific one is set.
     */
    private void setTransitions() {
        this.setTransitionIn(Transitions.createEmpty());
        this.setTransitionOut(Transitions.createEmpty());
    }

    public BaseActionScreen(String title) {
        super(title);
    }

    public BaseActionScreen() {
    }
}
