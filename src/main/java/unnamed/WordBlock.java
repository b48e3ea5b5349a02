/*
 * A run of words that covers global positions start to end, inclusive.
 */
package unnamed;

class WordBlock {
	int start;
	int end;
	int count;
	String[] words;
}
