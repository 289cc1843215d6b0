package pk;

import java.io.Serializable;

public class PkVoiceSetting implements Serializable {
    public String type;
    public int value;

    /**
     * The PK voice volume last chosen, from 20 to 100.
     */
    public static int volume = 100;

    public PkVoiceSetting(int value, String type) {
        this.value = value;
        this.type = type;
    }
}
