package ucd.pacc.main;

/**
 * Signals a bad command-line argument given by the user.
 */
class BadArgumentException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so that execute reports it as "Bad command-line argument" and exits with status 1.
     */
    BadArgumentException() {
        super();
    }

    BadArgumentException(String message) {
        super(message);
    }

    BadArgumentException(Throwable cause) {
        super(cause);
    }

    BadArgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
