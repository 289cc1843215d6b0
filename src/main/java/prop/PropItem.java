/*
 * A serializable base whose url has no setter here, only a getter.
 */
package prop;

import java.io.Serializable;

public class PropItem implements Serializable {
    protected String url;

    public String getUrl() {
        return url;
    }
}
