package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Growable big-endian buffer.
 */
class ByteWriter {
    private byte[] buffer = new byte[1024];
    private int capacity = 1024;
    private int size = 0;

    private void ensureCapacity(int len) {
        if (this.size + len > this.capacity) {
            // Capacity doubles until it fits: from 1024 and empty, needing 1500 bytes grows to
            // 2048.
            while (this.size + len > this.capacity) {
                this.capacity *= 2;
            }
            byte[] nb = new byte[this.capacity];
            for (int i = 0; i < this.size; i++) {
                nb[i] = this.buffer[i];
            }
            this.buffer = nb;
        }
    }

    void writeBoolean(boolean b) {
        writeByte(b ? 1 : 0);
    }

    void writeByte(int b) {
        ensureCapacity(1);
        this.buffer[this.size++] = (byte) b;
    }

    void writeInt(int i) {
        ensureCapacity(4);
        this.buffer[this.size++] = (byte) ((i >> 24) & 255);
        this.buffer[this.size++] = (byte) ((i >> 16) & 255);
        this.buffer[this.size++] = (byte) ((i >> 8) & 255);
        this.buffer[this.size++] = (byte) (i & 255);
    }

    void writeShort(int i) {
        ensureCapacity(2);
        // Only the low 16 bits are kept; higher bits are dropped.
        this.buffer[this.size++] = (byte) ((i >> 8) & 255);
        this.buffer[this.size++] = (byte) (i & 255);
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
        // The whole backing array is passed, but only the first size bytes are written out.
        DataCodec.encodeBytes(this.buffer, key);
        out.write(this.buffer, 0, this.size);
    }
}
