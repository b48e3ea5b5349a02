package unnamed;

/**
 * Holds four int edges; every field starts at zero.
 */
class Bounds {
    int bottom;
    int left;
    int right;
    int top;

    Bounds() {
    }
}
