/*
 * Mutable request settings in public fields, enabled by default, with a field-by-field copy.
 */
package unnamed;

public final class RequestConfig {
    public double scale;
    public int timeoutSeconds;
    public String label;
    public String id;
    public int priority;
    public String name;
    public String url;
    public String method;
    public int retries;
    public boolean enabled = true;
    public int type;
    public String value;

    /**
     * All twelve fields are copied; because each is a primitive or an immutable string, the copy
     * shares no mutable state with the original. A new field must be added here or copies will
     * lose it.
     */
    public RequestConfig copy() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.name = this.name;
        requestConfig.priority = this.priority;
        requestConfig.url = this.url;
        requestConfig.timeoutSeconds = this.timeoutSeconds;
        requestConfig.retries = this.retries;
        requestConfig.scale = this.scale;
        requestConfig.method = this.method;
        requestConfig.label = this.label;
        requestConfig.id = this.id;
        requestConfig.enabled = this.enabled;
        requestConfig.type = this.type;
        requestConfig.value = this.value;
        return requestConfig;
    }
}
