/*
 * Holds the words and meanings of a block of dictionary entries as packed byte tables and answers
 * lookups and searches over them. Each table starts with per-entry lengths, then the low bytes of
 * all characters, then the high bytes. A character is rebuilt from two bytes a fixed distance
 * apart. loadWordTable must run before getWord or collectMatches, and loadMeaningTable before
 * searchMeanings or getMeaningChars; reset drops only the meaning data.
 */
package unnamed;

import java.util.Vector;

class WordIndex
{
	String firstWord;
	String lastWord;
	int entryCount;
	private int highByteOffset;
	boolean hasWordTable;
	boolean hasMeaningTable;
	private int[] wordOffsets;
	private byte[] wordBytes;
	private byte[] meaningBytes;
	private int[] meaningOffsets;
	private int meaningHighOffset;

	/**
	 * Decodes each word through aTranslatedChars into the matcher's reusable buffer, ends it with
	 * a 0 char and records one result per match. Words shorter than aMinLength are skipped without
	 * decoding but still advance the offset. Returns the number of results added.
	 */
	final int collectMatches(WildcardMatcher aMatcher, char[] aTranslatedChars, int aMinLength, Vector someResults,
			Dictionary aDictionary, int aBaseIndex)
	{
		int countResults = 0;
		int aCount = entryCount;
		int aOffset = wordOffsets[0];
		byte[] someBytes = wordBytes;
		int someHigh = highByteOffset;
		for (int i = 0; i < aCount; i++) { // Wordlist loop
			int aLength = wordOffsets[i + 1] - aOffset;
			if (aLength >= aMinLength) {
				// Grows the buffer so the terminator fits at index aLength.
				if (aLength >= aMatcher.text.length) aMatcher.text = new char[aLength + 1];
				for (int j = 0; j < aLength; j++) {
					int aLow = someBytes[aOffset + j];
					int aHigh = someBytes[aOffset + someHigh + j];
					aMatcher.text[j] = aTranslatedChars[(aLow & 0xff) | ((aHigh & 0xff) << 8)];
				}
				aMatcher.text[aLength] = 0;
				if (aMatcher.matches()) {
					SearchResult s = new SearchResult();
					s.dictionary = aDictionary;
					s.index = aBaseIndex + i;
					s.word = getWord(i);
					someResults.add(s);
					countResults++;
				}
			}
			aOffset += aLength;
		}
		return countResults;
	}

	/**
	 * Substring search over lowercased meanings. aText is compared exactly as given, so only
	 * lowercase search text can match.
	 */
	final int searchMeanings(String aText, Vector someResults, Dictionary aDictionary, int aBaseIndex)
	{
		int countResults = 0;
		int aCount = entryCount;
		for (int i = 0; i < aCount; i++) { // Wordlist loop
			int aStart = meaningOffsets[i];
			int aLength = meaningOffsets[i + 1] - aStart;
			char[] aChars = new char[aLength];
			for (int j = 0; j < aLength; j++) {
				aChars[j] = (char) ((meaningBytes[aStart + j] & 0xff) | ((meaningBytes[aStart + j + meaningHighOffset] & 0xff) << 8));
			}
			String aMeaning = new String(aChars).toLowerCase();
			if (aMeaning.indexOf(aText) != -1) {
				SearchResult s = new SearchResult();
				s.dictionary = aDictionary;
				s.index = aBaseIndex + i;
				s.word = getWord(i);
				someResults.add(s);
				countResults++;
			}
		}
		return countResults;
	}

	final void reset()
	{
		meaningBytes = null;
		meaningOffsets = null;
		meaningHighOffset = 0;
		hasMeaningTable = false;
	}

	/**
	 * Word lengths take one byte each, so a word has at most 255 characters. With 3 entries of
	 * lengths 2, 4 and 1, offsets start after the 3 length bytes: 3, 5 and 9, ending at 10. The
	 * high bytes then sit 7 bytes later (10 - 3).
	 */
	final void loadWordTable(byte[] someBytes)
	{
		wordBytes = someBytes;
		// Offsets are computed only on the first load; later loads just swap in the new byte array
		// and keep the old offsets.
		if (wordOffsets == null) {
			wordOffsets = new int[entryCount + 1];
			int aPosition = entryCount;
			for (int i = 0; i < entryCount; i++) {
				int aLength = someBytes[i] & 0xff;
				wordOffsets[i] = aPosition;
				aPosition += aLength;
			}
			wordOffsets[entryCount] = aPosition;
			highByteOffset = aPosition - entryCount;
			hasWordTable = true;
		}
	}

	final char[] getMeaningChars(int aPosition)
	{
		int aIndex = meaningOffsets[aPosition];
		int aLength = meaningOffsets[aPosition + 1] - aIndex;
		char[] aField = new char[aLength];
		for (int i = 0; i < aLength; i++) {
			aField[i] = (char) ((meaningBytes[aIndex + i] & 0xff) | ((meaningBytes[aIndex + i + meaningHighOffset] & 0xff) << 8));
		}
		return aField;
	}

	/**
	 * Out-of-range positions are clamped to the first or last entry instead of failing.
	 */
	final String getWord(int aPosition)
	{
		if (aPosition < 0)
			aPosition = 0;
		if (aPosition >= entryCount)
			aPosition = entryCount - 1;
		int aIndex = wordOffsets[aPosition];
		int aLength = wordOffsets[aPosition + 1] - aIndex;
		char[] aField = new char[aLength];
		for (int i = 0; i < aLength; i++) {
			aField[i] = (char) ((wordBytes[aIndex + i] & 0xff) | ((wordBytes[aIndex + i + highByteOffset] & 0xff) << 8));
		}
		return new String(aField);
	}

	/**
	 * Meaning lengths are two bytes each, big-endian, so the low bytes start at entryCount * 2.
	 * The high bytes follow after the sum of all lengths.
	 */
	final void loadMeaningTable(byte[] someBytes)
	{
		meaningBytes = someBytes;
		meaningOffsets = new int[entryCount + 1];
		int aPosition = entryCount * 2;
		for (int i = 0; i < entryCount; i++) {
			int aLength = ((someBytes[i * 2] & 0xff) << 8) | (someBytes[i * 2 + 1] & 0xff);
			meaningOffsets[i] = aPosition;
			aPosition += aLength;
		}
		meaningOffsets[entryCount] = aPosition;
		meaningHighOffset = aPosition - entryCount * 2;
		hasMeaningTable = true;
	}
};
