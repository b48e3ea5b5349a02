package unnamed;

// Generic key/value pair of strings
public class KeyValue
{
	public String key,value;
}
