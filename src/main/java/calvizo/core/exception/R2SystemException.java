package calvizo.core.exception;

/**
 * A checked exception for failures of the system side, such as a package lookup.
 */
public class R2SystemException extends Exception {

    private static final long serialVersionUID = 1L;

    public R2SystemException(String message, Throwable cause) {
        super(message, cause);
    }
}
