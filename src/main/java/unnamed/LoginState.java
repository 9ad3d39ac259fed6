package unnamed;

/**
 * Whether a login has succeeded in this run.
 */
public final class LoginState {
    /**
     * Starts false; a plain static field, read and written without locking.
     */
    public static boolean loggedIn;

    private LoginState() {
    }
}
