package app.common;

/**
 * Request codes of the password recovery screens.
 */
public class Constants {
    public static final int CODE_111 = 111;
    public static final int CODE_112 = 112;
}
