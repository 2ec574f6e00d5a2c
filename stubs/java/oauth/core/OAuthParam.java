// Stand-in for the Yahoo OAuth library class oauth.core.OAuthParam (not served by any registry):
// one name/value pair of an OAuth request.
package oauth.core;

public class OAuthParam {
    private final String name;
    private final String value;

    public OAuthParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
