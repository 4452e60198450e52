package e.a.i.m;

/**
 * Stand-in for the VPN SDK's exception, handed to a failed callback.
 */
public class o extends Exception {
    public o(String message) {
        super(message);
    }
}
