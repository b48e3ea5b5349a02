/*
 * One dictionary entry: its word, its source Dictionary and its entry index.
 */
package unnamed;

public  class SearchResult {
	public String word;
	Dictionary dictionary;
	int index;

	SearchResult() {
	}
}
