package unnamed;

/**
 * Thrown inside XmlTagScanner to stop the scan (end of input or end of the root element).
 */
public class ParseFailure extends Exception {

    /**
     * Carries no message; it only signals that scanning stops.
     */
    public ParseFailure() {
    }
}
