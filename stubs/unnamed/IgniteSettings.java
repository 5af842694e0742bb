// Stand-in for the Fyber SDK's Ignite settings, which the project only passes on.
package unnamed;

public class IgniteSettings {
}
