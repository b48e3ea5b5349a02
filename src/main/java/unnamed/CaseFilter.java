/*
 * An Android InputFilter that rewrites typed text by finding each character in fromChars and
 * substituting the toChars entry at the same index. Both arrays start empty, so nothing is mapped
 * until they are filled, and toChars must be at least as long as fromChars.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

// Replaces typed characters from fromChars with the matching toChars entry, keeping their case
public class CaseFilter implements InputFilter {
    public char[] fromChars = new char[0];
    public String mode = "none";
    public char[] toChars = new char[0];

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (this.fromChars == null) {
            return source;
        }
        // Deletions (end 0) and edits that replace a selection pass through unchanged, so only
        // plain insertions are rewritten.
        if (end <= 0 || dstart != dend) {
            return source;
        }
        if (!(source instanceof String)) {
            return source;
        }
        String s = "";
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c > ' ') {
                int j = 0;
                while (true) {
                    if (j >= this.fromChars.length) {
                        break;
                    } else if (c == this.fromChars[j]) {
                        char lc = this.fromChars[j];
                        char rc = this.toChars[j];
                        // The output's case follows the fromChars entry and not the typed
                        // character: with 'a' mapped to 'X', typing 'a' yields 'x'.
                        if (Character.isUpperCase(lc)) {
                            c = Character.toUpperCase(rc);
                        } else {
                            c = Character.toLowerCase(rc);
                        }
                        break;
                    } else {
                        j++;
                    }
                }
            }
            s = s + c;
        }
        return s;
    }
}
