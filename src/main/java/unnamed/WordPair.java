/*
 * Plain holder that pairs a word with its definition string; both fields start null.
 */
package unnamed;

class WordPair {
    String definition;
    String word;

    WordPair() {
    }
}
