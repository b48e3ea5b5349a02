package unnamed;

class WildcardMatcher {
    char[] pattern;
    char[] text;

    public WildcardMatcher(String pattern, char[] index) {
        this.pattern = new char[100];
        this.text = new char[100];
        int len = pattern.length();
        if (len > 99) {
            len = 99;
        }
        int dst = 0;
        this.pattern[dst++] = index[pattern.charAt(0)];
        // Runs of '*' are collapsed into a single '*'
        for (int src = 1; src < len; src++) {
            char ch = pattern.charAt(src);
            if (ch != '*' || pattern.charAt(src - 1) != '*') {
                this.pattern[dst] = index[ch];
                this.pattern[dst + 1] = '\u0000';
                dst++;
            }
        }
    }

    // '*' matches any run of characters, '?' matches any single character
    boolean matches() {
        int srch = 0;
        int pati = 0;
        while (true) {
            boolean star;
            if (this.pattern[pati] == '*') {
                pati++;
                star = true;
            } else {
                star = false;
            }
            segment:
            while (true) {
                int i;
                for (i = 0; this.pattern[pati + i] != '\u0000' && this.pattern[pati + i] != '*'; i++) {
                    if (this.text[srch + i] != this.pattern[pati + i]) {
                        if (this.text[srch + i] == '\u0000') {
                            return false;
                        }
                        if (this.pattern[pati + i] != '?') {
                            if (!star) {
                                return false;
                            }
                            srch++;
                            continue segment;
                        }
                    }
                }
                if (this.pattern[pati + i] == '*') {
                    srch += i;
                    pati += i;
                    break;
                }
                if (this.text[srch + i] == '\u0000') {
                    return true;
                }
                if (i > 0 && this.pattern[i + pati - 1] == '*') {
                    return true;
                }
                if (!star) {
                    return false;
                }
                srch++;
            }
        }
    }

    int countLiterals() {
        int i = 0;
        int n = 0;
        while (true) {
            if (this.pattern[i] != '\u0000') {
                if (this.pattern[i] != '*') {
                    n++;
                }
                i++;
            } else {
                return n;
            }
        }
    }
}
