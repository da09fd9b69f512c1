package unnamed;

/**
 * A command line that does not match the registered options.
 */
public class ParseException2 extends Exception {
    public ParseException2(String message, Throwable cause) {
        super(message, cause);
    }
}
