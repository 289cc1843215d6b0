/*
 * Holds a source name fixed at construction and a URL set later.
 */
package config;

public class Source {
    private String name;
    private String url;

    public Source(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
