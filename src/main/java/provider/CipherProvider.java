package provider;

import java.security.Provider;

/**
 * The security provider that DesCipher installs before it asks for "DES"; the cipher itself
 * comes from the platform's providers.
 */
public class CipherProvider extends Provider {

    public CipherProvider() {
        super("CipherProvider", 1.0, "DES cipher provider");
    }
}
