package unnamed;

/**
 * One chunk of a dictionary file: its type, block number, length and offset in the file.
 */
class Bounds {
    int offset;
    int type;
    int length;
    int block;

    Bounds() {
    }
}
