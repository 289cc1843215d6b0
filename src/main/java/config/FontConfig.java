package config;

/**
 * Whether the public chat draws its text in bold.
 */
public class FontConfig {
    public static boolean fakeBold = false;
}
