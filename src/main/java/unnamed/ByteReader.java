/*
 * Decodes big-endian values from a byte array through one cursor that every read advances, so
 * values must be read back in the order they were written. Strings come in two layouts: readString
 * takes a two-byte length and then that many two-byte chars, while readNullableString takes a
 * four-byte length, the layout ByteWriter.writeString produces, where a negative length gives
 * null.
 */
package unnamed;

class ByteReader {
    private byte[] _b;
    private int _pos;

    ByteReader(byte[] b) {
        this._b = b;
        this._pos = 0;
    }

    byte readByte() {
        return this._b[this._pos++];
    }

    char readChar() {
        // Masking with 255 stops sign extension of the signed byte, so bytes 0x00 0x41 give 65,
        // which is 'A'.
        return (char) (((this._b[this._pos++] & 255) << 8) | (this._b[this._pos++] & 255));
    }

    int readInt() {
        return ((((this._b[this._pos++] & 255) << 24) | ((this._b[this._pos++] & 255) << 16)) | ((this._b[this._pos++] & 255) << 8)) | (this._b[this._pos++] & 255);
    }

    String readString() {
        int len = readChar();
        char[] carr = new char[len];
        for (int i = 0; i < len; i++) {
            carr[i] = readChar();
        }
        return new String(carr);
    }

    char[] readChars(int len) {
        char[] carr = new char[len];
        for (int i = 0; i < len; i++) {
            carr[i] = readChar();
        }
        return carr;
    }

    // A negative length stands for a null string
    String readNullableString() {
        String ret = null;
        int len = readInt();
        if (len >= 0) {
            char[] carr = new char[len];
            for (int i = 0; i < len; i++) {
                carr[i] = readChar();
            }
            ret = new String(carr);
        }
        return ret;
    }

    boolean readBoolean() {
        return readByte() != 0;
    }
}
