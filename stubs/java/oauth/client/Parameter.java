// Stand-in for the Yahoo OAuth client library class oauth.client.Parameter (not served by any
// registry): one name/value pair of an OAuth request.
package oauth.client;

public class Parameter {
    final String name;
    final String value;

    public Parameter(String name, String value) {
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
