package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Growable big-endian buffer: _c is the capacity, _s the count of bytes written.
 */
class ByteWriter {
    private byte[] _b = new byte[1024];
    private int _c = 1024;
    private int _s = 0;

    private void ensureCapacity(int len) {
        if (this._s + len > this._c) {
            // Capacity doubles until it fits: from 1024 and empty, needing 1500 bytes grows to
            // 2048.
            while (this._s + len > this._c) {
                this._c *= 2;
            }
            byte[] nb = new byte[this._c];
            for (int i = 0; i < this._s; i++) {
                nb[i] = this._b[i];
            }
            this._b = nb;
        }
    }

    void writeBoolean(boolean b) {
        writeByte(b ? 1 : 0);
    }

    void writeByte(int b) {
        ensureCapacity(1);
        byte[] bArr = this._b;
        int i = this._s;
        this._s = i + 1;
        bArr[i] = (byte) b;
    }

    void writeInt(int i) {
        ensureCapacity(4);
        byte[] bArr = this._b;
        int i2 = this._s;
        this._s = i2 + 1;
        bArr[i2] = (byte) ((i >> 24) & 255);
        byte[] bArr2 = this._b;
        int i3 = this._s;
        this._s = i3 + 1;
        bArr2[i3] = (byte) ((i >> 16) & 255);
        byte[] bArr3 = this._b;
        int i4 = this._s;
        this._s = i4 + 1;
        bArr3[i4] = (byte) ((i >> 8) & 255);
        byte[] bArr4 = this._b;
        int i5 = this._s;
        this._s = i5 + 1;
        bArr4[i5] = (byte) (i & 255);
    }

    void writeShort(int i) {
        ensureCapacity(2);
        byte[] bArr = this._b;
        int i2 = this._s;
        this._s = i2 + 1;
        // Only the low 16 bits are kept; higher bits are dropped.
        bArr[i2] = (byte) ((i >> 8) & 255);
        byte[] bArr2 = this._b;
        int i3 = this._s;
        this._s = i3 + 1;
        bArr2[i3] = (byte) (i & 255);
    }

    // A null string is written as length -1
    void writeString(String s) {
        if (s == null) {
            writeInt(-1);
            return;
        }
        int len = s.length();
        // Each char is written as two bytes after a 4-byte length, the layout readNullableString
        // reads.
        writeInt(len);
        for (int i = 0; i < len; i++) {
            writeShort(s.charAt(i));
        }
    }

    // The buffer is encoded in place before it is written out
    void writeToFile(FileOutputStream out, int key) throws IOException {
        // The whole backing array is passed, but only the first _s bytes are written out.
        DataCodec.encodeBytes(this._b, key);
        out.write(this._b, 0, this._s);
    }
}
