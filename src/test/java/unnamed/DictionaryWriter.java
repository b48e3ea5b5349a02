/*
 * Sorts entries with the app's own Dictionary.compareWords under a case-folding char map and cuts
 * them into blocks of blockSize. It writes a header, a deflated index encoded with a key, and then
 * a words chunk and a meanings chunk for each block. Public fields may be changed between
 * construction and write; build reads them all in one pass and keeps nothing between calls. The
 * same code makes test fixtures and, through main, the two bundled files.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Writes dictionaries in the format that Dictionary.open and loadIndex read. Its main method
 * writes the two bundled dictionaries into the folder given (src/main/assets).
 */
public class DictionaryWriter {
    /**
     * UPPER and LOWER pair up by position into the fold map, so É maps to e, Ñ to ñ and á to a.
     * Both strings must stay the same length.
     */
    static final String UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZÁÉÍÓÚÜÑáéíóúü";
    static final String LOWER = "abcdefghijklmnopqrstuvwxyzaeiouuñaeiouu";

    /**
     * Written into the header. A first char of 'X' makes build add deviceId to the index key.
     */
    public String type = "DVer1.0d";
    public String key;
    public String sourceLanguage;
    public String targetLanguage;
    public String website = "";
    /**
     * Entries per block; the last block holds whatever is left over.
     */
    public int blockSize = 5;
    /** Alternating word and meaning. */
    public List<String> entries = new ArrayList<>();
    /** Each: mode, fromChars, toChars. */
    public List<String[]> caseFilters = new ArrayList<>();
    /** Each: attribute name, then key and value pairs. */
    public List<String[]> attributes = new ArrayList<>();

    /**
     * The same BundleTitle is set on both bundled dictionaries.
     */
    static final String BUNDLE = "Irregular verbs English-Spanish";
    static final String SHOP = "http://www.dictionary-vendor.example/buy?uin=";

    public static void main(String[] args) throws IOException {
        DictionaryWriter en = new DictionaryWriter("IrrVerbs EN-ES", "English", "Spanish");
        en.add("be", "ser, estar (was/were, been)").add("begin", "empezar (began, begun)")
            .add("break", "romper (broke, broken)").add("buy", "comprar (bought, bought)")
            .add("come", "venir (came, come)").add("do", "hacer (did, done)")
            .add("eat", "comer (ate, eaten)").add("give", "dar (gave, given)")
            .add("go", "ir (went, gone)").add("know", "saber, conocer (knew, known)")
            .add("make", "hacer (made, made)").add("see", "ver (saw, seen)")
            .add("take", "tomar (took, taken)");
        DictionaryWriter es = new DictionaryWriter("IrrVerbs ES-EN", "Spanish", "English");
        es.add("comer", "eat (ate, eaten)").add("comprar", "buy (bought, bought)")
            .add("conocer", "know (knew, known)").add("dar", "give (gave, given)")
            .add("empezar", "begin (began, begun)").add("estar", "be (was/were, been)")
            .add("hacer", "do (did, done); make (made, made)").add("ir", "go (went, gone)")
            .add("romper", "break (broke, broken)").add("saber", "know (knew, known)")
            .add("ser", "be (was/were, been)").add("tomar", "take (took, taken)")
            .add("venir", "come (came, come)").add("ver", "see (saw, seen)");
        // Each char of the third string replaces the char at the same place in the second, so ";"
        // types ñ and "1" to "5" type á é í ó ú.
        es.caseFilters.add(new String[] {"Spanish", "abcdefghijklmn;opqrstuvwxyz12345",
            "abcdefghijklmnñopqrstuvwxyzáéíóú"});
        for (DictionaryWriter d : new DictionaryWriter[] {en, es}) {
            d.website = SHOP;
            d.attribute("BundleTitle", "value", BUNDLE);
        }
        // Both bundled files are type 'D', so the deviceId 0 passed here changes nothing.
        en.write(new File(args[0], "IrrEnSpa.bdct"), 0);
        es.write(new File(args[0], "IrrSpaEn.bdct"), 0);
    }

    public DictionaryWriter(String key, String sourceLanguage, String targetLanguage) {
        this.key = key;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public DictionaryWriter add(String word, String meaning) {
        entries.add(word);
        entries.add(meaning);
        return this;
    }

    public DictionaryWriter attribute(String... nameAndPairs) {
        attributes.add(nameAndPairs);
        return this;
    }

    /** deviceId counts only for type 'X', whose index key adds it. */
    public byte[] build(int deviceId) throws IOException {
        // Starts as the identity over all 65536 chars, then the fold pairs are written over it.
        char[] map = new char[65536];
        for (int i = 0; i < map.length; i++) map[i] = (char) i;
        for (int i = 0; i < UPPER.length(); i++) map[UPPER.charAt(i)] = LOWER.charAt(i);
        // This Dictionary is built only to use compareWords, so the file's order matches how the
        // app compares words.
        Dictionary order = new Dictionary("");
        order.charMap = map;
        String[][] sorted = new String[entries.size() / 2][];
        for (int i = 0; i < sorted.length; i++)
            sorted[i] = new String[] {entries.get(2 * i), entries.get(2 * i + 1)};
        Arrays.sort(sorted, (a, b) -> order.compareWords(a[0], b[0]));
        // Rounds up: 13 entries with blocks of 5 give 3 blocks of 5, 5 and 3.
        int blockCount = (sorted.length + blockSize - 1) / blockSize;

        ByteArrayOutputStream indexBytes = new ByteArrayOutputStream();
        DataOutputStream index = new DataOutputStream(indexBytes);
        for (int b = 0; b < blockCount; b++) {
            int last = Math.min(sorted.length, (b + 1) * blockSize) - 1;
            // Each index record holds a count, the first word and the last word. For block 2 of 13
            // entries, last = min(13, 15) - 1 = 12, so the count is 12 - 10 + 1 = 3.
            index.writeInt(last - b * blockSize + 1);
            chars(index, sorted[b * blockSize][0]);
            chars(index, sorted[last][0]);
        }
        // The fold map is stored as a char count and then both strings, without a length for each.
        index.writeChar(UPPER.length());
        index.writeChars(UPPER);
        index.writeChars(LOWER);
        // Nine strings, each with its length: the languages first and the website eighth; the rest
        // are empty.
        for (String s : new String[] {sourceLanguage, targetLanguage, "", "", "", "", "", website, ""})
            chars(index, s);
        index.writeByte(caseFilters.size());
        // Each filter is written as its name and its input chars, both with lengths, then the
        // output chars with no length of their own.
        for (String[] f : caseFilters) {
            chars(index, f[0]);
            chars(index, f[1]);
            index.writeChars(f[2]);
        }
        index.writeByte(0);
        index.writeChar(attributes.size());
        for (String[] a : attributes) {
            chars(index, a[0]);
            // The pair count leaves out the name: ["BundleTitle", "value", "Bundle FG"] has length
            // 3, giving 1.
            index.writeChar(a.length / 2);
            for (int i = 1; i < a.length; i++) chars(index, a[i]);
        }
        // A fixed int and an empty string close the index.
        index.writeInt(1459238787);
        chars(index, "");

        ByteArrayOutputStream chunkBytes = new ByteArrayOutputStream();
        DataOutputStream table = new DataOutputStream(chunkBytes);
        List<byte[]> chunks = new ArrayList<>();
        // A table entry for each block and type (1 for words, 2 for meanings) gives the block
        // index and the chunk length. The chunk bodies follow the whole table in the same order.
        for (int b = 0; b < blockCount; b++) {
            String[][] block = Arrays.copyOfRange(sorted, b * blockSize, Math.min(sorted.length, (b + 1) * blockSize));
            for (int type = 1; type <= 2; type++) {
                byte[] chunk = packed(table(block, type - 1), false, 0);
                table.writeByte(type);
                table.writeChar(b);
                table.writeInt(chunk.length);
                chunks.add(chunk);
            }
        }
        for (byte[] chunk : chunks) table.write(chunk);

        ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(fileBytes);
        // Header strings in modified UTF-8; the key is written twice.
        for (String s : new String[] {"BDicty", type, key, key}) out.writeUTF(s);
        // The entry count, block count and block size are each passed through unhash, so that
        // DataCodec.hashStep gives back the true value.
        out.writeInt(unhash(sorted.length, -1028266700, 1387214453, 77466421));
        out.writeInt(unhash(blockCount, 7590285, 187875, 218112));
        out.writeInt(unhash(blockSize, 4874865, 3588158, 82146482));
        int keyHash = key.hashCode();
        // Only type 'X' makes the index key depend on deviceId, which binds the file to that id.
        if (type.charAt(0) == 'X') keyHash = keyHash + deviceId - 234435;
        out.write(packed(indexBytes.toByteArray(), true, keyHash));
        // Two chunks for each block, using the same constants as the entry count.
        out.writeInt(unhash(2 * blockCount, -1028266700, 1387214453, 77466421));
        out.write(chunkBytes.toByteArray());
        return fileBytes.toByteArray();
    }

    public void write(File file, int deviceId) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(build(deviceId));
        }
    }

    /**
     * A char holding the length, then each char as two bytes.
     */
    private static void chars(DataOutputStream out, String s) throws IOException {
        out.writeChar(s.length());
        out.writeChars(s);
    }

    /** Words (column 0, one length byte each) or meanings (column 1, two length bytes each). */
    private static byte[] table(String[][] block, int column) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder all = new StringBuilder();
        for (String[] entry : block) {
            // Meanings get a high length byte first. write keeps only the low byte, so a word must
            // be shorter than 256 chars; a meaning of 300 chars is stored as 1, 44.
            if (column == 1) out.write(entry[1].length() >> 8);
            out.write(entry[column].length());
            all.append(entry[column]);
        }
        // The low byte of every char comes first, then all the high bytes, in a second pass.
        for (int i = 0; i < all.length(); i++) out.write(all.charAt(i));
        for (int i = 0; i < all.length(); i++) out.write(all.charAt(i) >> 8);
        return out.toByteArray();
    }

    /** Deflated, and encoded with key if asked, behind its raw and packed lengths. */
    private static byte[] packed(byte[] raw, boolean encode, int key) throws IOException {
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        // One deflate call fills this buffer, and the result is cut to the bytes written. The
        // compressed data has to fit in raw.length + 64.
        byte[] buffer = new byte[raw.length + 64];
        byte[] data = Arrays.copyOf(buffer, deflater.deflate(buffer));
        // Encoding happens in place and after deflating, so the reader has to decode before it
        // inflates.
        if (encode) DataCodec.encodeBytes(data, key);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The raw length comes before the packed length, so a reader can size both buffers before
        // reading the data.
        out.writeInt(raw.length);
        out.writeInt(data.length);
        out.write(data);
        return bytes.toByteArray();
    }

    /** The value that DataCodec.hashStep turns into number. */
    private static int unhash(int number, int multiplier, int seed, int cr) {
        return (((number ^ 0xc4def05e) + multiplier) ^ seed) - cr;
    }
}
