package unnamed;

/**
 * Looks up values by name.
 */
public interface ValueLookup {
	/**
	 * Returns the value stored under the given name.
	 * @param variableName The variable name to return
	 * @return The value of the variable
	 */
	Object get(String variableName);
}
