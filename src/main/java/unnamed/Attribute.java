/*
 * Holds a named list of key/value strings paired by index; lookups ignore case and return the
 * first matching key's value.
 */
package unnamed;

class Attribute {
	String key;
	String[] keys;
	String[] values;

	final String findValue(String name) {
		if (keys!=null) {
			for (int i = 0; i < keys.length; i++)
				if (keys[i].equalsIgnoreCase(name))
					return values[i];
			return null;
		}
		else 
			return null;
	}

	/**
	 * An absent key gives 0; a non-numeric value makes parseInt throw.
	 */
	final int findIntValue(String name) {
		String s = findValue(name);
		if (s == null)
			return 0;
		else
			return Integer.parseInt(s);
	}
}
