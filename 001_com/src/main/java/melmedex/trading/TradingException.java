package melmedex.trading;

/**
 * A trading call that failed: a rejected login, an unknown session ID or a failed order.
 */
public class TradingException extends Exception {
    public TradingException(String message) {
        super(message);
    }
}
