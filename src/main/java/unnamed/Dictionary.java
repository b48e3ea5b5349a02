package unnamed;

import android.content.res.AssetManager;

import com.zaltaza.bd_IrrEnSpa_ZALTAZA.BDicty;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Dictionary {
	String type;
	String description;
	public String key;
	public String sourceLanguage;
	public String targetLanguage;
	String copyright;
	String author;
	String creationDate;
	String comments;
	String edition;
	String contact;
	String website;
	String note;
	public int wordCount;
	int blockCount;
	int blockSize;
	WordIndex[] blocks;
	WordIndex currentBlock;
	char[] sourceChars;
	char[] targetChars;
	char[] charMap;
	CaseFilter[] caseFilters;
	WordBlock[] groups;
	Attribute[] attributes;
	Bounds[] chunks;
	public String path;
	private InputStream stream ;
	private int position;
	private static String cachedName = null;
	AssetManager assets;

	Dictionary(String pth) {
		path = pth;
	}

	Dictionary(String pth, AssetManager mgr) {
		path = pth;
		assets = mgr;
	}

	private final void seekTo(int pos) throws IOException {
		int dist;
		if (pos == position)
			return;
		if (pos > position) {
			dist = pos - position;
			while (dist > 0)
				dist -= stream.skip(dist);
			position = pos;
		} else {
			if (stream.markSupported())
				stream.reset();
			else {
				stream.close();
				if (assets!=null)
				{
					stream=assets.open(path);
				}
				else
				{
					stream = new FileInputStream(path);
				}
			}
			dist = pos;
			while (dist > 0)
				dist -= stream.skip(dist);
			position = pos;
		}

	}
	private void seekToChunk(int type, int blockNum) {
		try {
			for (int i = 0; i < chunks.length; i++)
				if (chunks[i].type == type && chunks[i].block == blockNum) {
					seekTo(chunks[i].offset);
					return;
				}
			throw new Exception("Unknown chunk referenced");
		} catch (Throwable throwable) {
			throw rethrow(throwable);
		}
	}
	private final byte readByte() throws IOException {
		byte b = (byte)stream.read();
		++position;
		return b;
	}
	private void releaseBlocks() {
		if (currentBlock != null) {
			currentBlock.reset();
			currentBlock = null;
		}
		for (int i = 0; i < blockCount; i++)
			if (blocks[i].hasMeaningTable)
				blocks[i].reset();		
	}
	private final int readInt() throws IOException {
		int b1 = stream.read() & 255;
		int b2 = stream.read() & 255;
		int b3 = stream.read() & 255;
		int b4 = stream.read() & 255;
		position += 4;
		return (b1 << 24) | (b2 << 16) | (b3 << 8) | b4;
	}

	private final char readChar() throws IOException {
		int b1 = stream.read() & 255;
		int b2 = stream.read() & 255;
		position += 2;
		return (char) ((b1 << 8) | b2);
	}
	private void makeCurrentBlock(int index) throws IOException {		
		WordIndex block = blocks[index];
		if (block != currentBlock && !block.hasMeaningTable) {
			seekToChunk(2, index);
			block.loadMeaningTable(this.readRawBlock());
			currentBlock = block;
		}
	}
	private byte[] readBlockData(int len) throws IOException {
		if (len < 0)
			throw new IOException("Unsupported file");
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] buf = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = stream.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0)
				throw new IOException("Unsupported file");
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	private final byte[] readDecoded(int key) throws IOException {
		int compressionType = readInt();
		int blockLen = readInt();
		byte[] data = readBlockData(blockLen);
		position += blockLen;
		DataCodec.decodeBytes(data, key);
		return DataCodec.inflate(data, compressionType);
	}
	private void loadIndex() throws IOException {
		int keyHash = this.key.hashCode();			
		if (type.charAt(0) == 'X')
			keyHash = keyHash + BDicty.deviceId - 234435;
		
		byte[] indexData = this.readDecoded(keyHash);
		ByteReader br = new ByteReader(indexData);
		this.blocks = new WordIndex[this.blockCount];

		for (int i = 0; i < this.blockCount; ++i) {
			WordIndex  index = new WordIndex();
			this.blocks[i] = index;
			index.entryCount = br.readInt();
			index.firstWord = br.readString();
			index.lastWord = br.readString();
		}

		char mapCount = br.readChar();
		this.sourceChars = br.readChars(mapCount);
		this.targetChars = br.readChars(mapCount);
		this.charMap = new char[65536];

		for (int i = 0; i < 65536; ++i) {
			this.charMap[i] = (char) i;
		}

		for (int i = 0; i < mapCount; ++i) {
			char source = this.sourceChars[i];
			char target = this.targetChars[i];
			this.charMap[source] = target;
		}

		this.sourceLanguage = br.readString();
		this.targetLanguage = br.readString();
		this.copyright = br.readString();
		this.author = br.readString();
		this.creationDate = br.readString();
		this.comments = br.readString();
		this.edition = br.readString();
		this.website = br.readString();
		this.contact = br.readString();

		byte filterCount = br.readByte();
		this.caseFilters = new CaseFilter[filterCount];

		for (int i = 0; i < filterCount; ++i) {
			CaseFilter filter = new CaseFilter();
			this.caseFilters[i] = filter;
			filter.mode = br.readString();
			char count = br.readChar();
			filter.fromChars = br.readChars(count);
			filter.toChars = br.readChars(count);
		}

		byte groupCount = br.readByte();
		this.groups = new WordBlock[groupCount];

		int start = 0;
		for (int i = 0; i < groupCount; ++i) {
			WordBlock block = new WordBlock();
			this.groups[i] = block;
			block.count = br.readChar();
			block.words = new String[block.count];
			block.start = start;
			block.end = block.start + block.count - 1;

			for (int j = 0; j < block.count; ++j) {
				String word = br.readString().trim();
				block.words[j] = word;
			}

			start += block.count;
		}

		for (int i = 0; i < this.groups.length; ++i) {
			WordBlock block = this.groups[i];
		}

		char attributeCount = br.readChar();
		this.attributes = new Attribute[attributeCount];

		for (int i = 0; i < attributeCount; ++i) {
			Attribute attribute = new Attribute();
			attributes[i] = attribute;
			attribute.key = br.readString();
			char count = br.readChar();
			attribute.keys = new String[count];
			attribute.values = new String[count];

			for (int j = 0; j < count; ++j) {
				attribute.keys[j] = br.readString();
				attribute.values[j] = br.readString();
			}
		}

		if (br.readInt() != 1459238787) {
			throw new IOException("Unsupported file");
		}

		br.readString();
		// 'D' files may come from assets or the file system, 'X' files only from the file system
		boolean supported = (this.assets != null && this.type.charAt(0) == 'D')
				|| (this.assets == null && this.type.charAt(0) == 'X')
				|| (this.assets == null && this.type.charAt(0) == 'D');

		if (!supported) {
			throw new IOException("Unsupported file");
		}
	}
	private final byte[] readRawBlock() throws IOException {
		int compressionType = readInt();
		int blockLen = readInt();
		byte[] data = readBlockData(blockLen);
		position += blockLen;
		return DataCodec.inflate(data, compressionType);
	}
	private void loadBlock(int index) throws IOException {
		if (!blocks[index].hasWordTable) {
			seekToChunk(1, index);
			blocks[index].loadWordTable(readRawBlock());
		}
	}
	private final String readString() throws IOException {
		int len = readChar();
		byte[] chars = new byte[len];
		stream.read(chars);
		position += len;
		return new String(chars,"UTF-8");
	}	
	static void log(String text) {
		System.out.println(text);
	}
	final int compareWords(String term, String word) {
		char c1, c2;
		int len1 = term.length();
		int len2 = word.length();
		int len = len1 >= len2 ? len1 : len2;
		for (int i = 0; i < len; i++) {
			c1 = (i < len1) ? term.charAt(i) : (char) 0;
			c2 = (i < len2) ? word.charAt(i) : (char) 0;
			int result = charMap[c1] - charMap[c2];
			if (result != 0)
				return result;
		}
		return 0;
	}	

	private String getTaggedWord(int loc) {
		String word=null;
		for (int i = 0; i < groups.length; i++) {
			WordBlock wb = groups[i];
			if (wb.count == 0 || wb.start > loc || wb.end < loc) continue;			
				word=wb.words[loc - wb.start];
				switch (i) {
					case 0: break;
					case 1: word="<font color=blue>"+word+"</font>"; break;
					case 2: word="<font color=red>"+word+"</font>"; break;			
				}	
				return word;
		}
		return "*noResolve*";
	}
	public final void searchContaining(String term, Vector results) 	{
		if (term==null) {return;}
		if (term.length()<1) {return;}
		term=term.toLowerCase();
		long startTime=System.currentTimeMillis();
		int count=0;
		for (int i=0;i<blockCount;i++) {
			if (results.size()>=200) {break;}
			try {			
				loadBlock(i);
				makeCurrentBlock(i);
				count+=blocks[i].searchMeanings(term,results,this,i*blockSize);			
			}catch (Exception e) {System.out.println(e);}
		}	
	}

	public final void search(String term, Vector results)	{
		if (term==null) {return;}
		if (term.length()<1) {return;}
		long startTime=System.currentTimeMillis();
		int count=0;
		int first=0;
		WildcardMatcher matcher=new WildcardMatcher(term,charMap);
		first=matcher.countLiterals();

		for (int i=0;i<blockCount;i++) {
			if (results.size()>=200) {break;}
			try {			
				loadBlock(i);				
				count+=blocks[i].collectMatches(matcher,charMap,first,results,this,i*blockSize);	
				
			}
			catch (Exception e) {System.out.println(e);}
		}
		System.out.println("matching done, found: "+count);
		long timeElapsed=System.currentTimeMillis()-startTime;
		System.out.println("Time taken: "+timeElapsed);			
	}
	public final SearchResult[] getRange(int from, int limit) {
		SearchResult result;
		Vector words = new Vector();
		for (int i=from;i<(from+limit);i++)	{
			if (i<wordCount) {
				result=getResult(i);
				words.add(result);							
			}				
		}
		SearchResult[] wordresults=new SearchResult[words.size()];
		for (int i=0;i<wordresults.length;i++) {
			wordresults[i]=(SearchResult)words.elementAt(i);
		}
		return wordresults;
	}
	final Attribute findAttribute(String name) {
		if (attributes!=null) {
			for (int i = 0; i < attributes.length; i++)
				if (attributes[i].key.equalsIgnoreCase(name))
					return attributes[i];
			return null;
		}
		else
			return null;
	}
	/*
	 *  get closest match to given word in vocab
	 */
	public final int findIndex(String word) {
		try {
			int c;
			if (compareWords(word, blocks[0].firstWord) <= 0) return 0;						
			if (compareWords(word, blocks[blockCount-1].lastWord) >= 0) return wordCount - 1;				
			WordIndex block = null;		
			int start = 0;
			for (int i = 0; i < blockCount; i++) {
				block = blocks[i];
				c = compareWords(word, block.lastWord);
				if (c <= 0) { start = i; break; }
			}
			if (start == blockCount) start--;
			block = blocks[start];
			int end = 0;
			c = compareWords(word, block.firstWord);
			if (c <= 0)	return (start * blockSize) + end;
			else {
				c = compareWords(word, block.lastWord);
				if (c < 0) {
					loadBlock(start);
					end = block.entryCount;
					for (int i = 0; i < block.entryCount; i++) {
						String test = block.getWord(i);
						c = compareWords(word, test);	
						String nxt=block.getWord(i+1);
						int cc1=countMatchingChars(word,test);
						int cc2=countMatchingChars(word,nxt);
						if (cc2>cc1) 	continue;
						if (c==0 || c<0) {end=i;break;}
					}
					if (end == block.entryCount)
						end--;
					if (end < 0)
						end = 0;
				} else
					end = block.entryCount - 1;
				
			}
			return  (start * blockSize) + end;
		} catch (Exception e) {
			log(e.toString());
			return 0;
		}	
			
	}
	final String formatText(char[] data) {
		if (data==null) return "";
		StringBuffer buffer=new StringBuffer();
		int dlen=data.length;
		char[] word=new char[2000];
		int len=0; int c;
		for (int i=0;i<dlen;) {
			c=data[i++];
			if (c>='A' && c<='z'
					|| c>='À' && c<'\uD800'
					|| c>'\uDFFF'
					)	{
					word[len++]=(char)c;
					continue;
			}
			if (len!=0)  { 						
				buffer.append("<a href='");
				buffer.append(word,0,len);
				buffer.append("'>");
				buffer.append(word,0,len);
				buffer.append("</a>");
				len=0;
			}
			switch (c)
			{
				case '\u0001': 
					buffer.append("<a href=\"");
					for (int j=i;j<dlen;j++) {
						c=data[j];
						if (c=='\u0002') break;
						if (c>='\uD800' && c<='\uDFFF') {
							buffer.append(getGroupWord(c-0xD800));
						}
						else {
						 	buffer.append((char)c);
						}
					}
					buffer.append("\">");
					for (;i<dlen;++i) {
						c=data[i];
			            if(c=='\u0002') break;
						if(c>='\uD800' && c<='\uDFFF') {
							String sub=getTaggedWord(c-0xD800);
							buffer.append(sub);
						}
						else {
							buffer.append((char)c);
						}
					}							
					buffer.append("</a>");
					break;
				case '\u0002': break;
				case '\n': 
					buffer.append("<br><br><br>");
					break;
				default: 
					if (c>='\uD800' && c<='\uDFFF') {
						buffer.append(getTaggedWord(c-0xD800));
					}
					else 
						buffer.append((char)c); 
					break;
			}			
		}
		if (len!=0) {			
			buffer.append("<a href='");
			buffer.append(word,0,len);
			buffer.append("'>");
			buffer.append(word,0,len);
			buffer.append("</a>");
		}	
		return buffer.toString();			
	}	
	private String getGroupWord(int loc) {
		for (int i = 0; i < groups.length; i++) {
			WordBlock wb = groups[i];
			if (wb.count == 0 || wb.start > loc || wb.end < loc) continue;			
				return wb.words[loc - wb.start];				
		}
		return "*noResolve*";
	}
	public final CaseFilter getCaseFilter()	{
		if (caseFilters==null || caseFilters.length==0)
			return new CaseFilter();
			return caseFilters[0];
	}

	public void close()	{
		releaseBlocks();		
	}	
	public final String getWord(int index) {
		
		if (index>=wordCount)	index=wordCount-1;
		if (index<0) index=0;
		int blockNo=index/blockSize;
		try {
			loadBlock(blockNo);
		}
		catch (Exception e) {
			log(e.toString());
			return "**GetWord Error**";
		}
		int wordNo=index%blockSize;
		String word=blocks[blockNo].getWord(wordNo);
		return word;
	}
	public final String getMeaningHtml(int index) {
	
		if (index>=wordCount)	index=wordCount-1;
		if (index<0) index=0;		
		int blockNo=index/blockSize;
		try {
			makeCurrentBlock(blockNo);
		}
		catch (Exception e) {
			log(e.toString());
			return "**FileReadError**";
		}
		int wordNo=index%blockSize;
		return formatText(blocks[blockNo].getMeaningChars(wordNo));
	}
	final SearchResult getResult(int index) {
		if (index>=wordCount)	index=wordCount-1;
		if (index<0) index=0;
		int blockNo=index/blockSize;
		SearchResult result=new SearchResult();
		result.dictionary=this;
		result.index=index;
		try {
			loadBlock(blockNo);
		}
		catch (Exception e) {
			log(e.toString());
			result.word="**GetWord Error**";
			return result;
		}
		int wordNo=index%blockSize;
		String word=blocks[blockNo].getWord(wordNo);
		result.word=word;
		return result;
	}
   public final int countMatchingChars(String word1,String word2) {
		int mlen1=word1.length();
		int mlen2=word2.length();
		int minlen=mlen1<=mlen2?mlen1:mlen2;
		int res1;
		char c1,c2;
		int count=0;
		for (int mlen=0;mlen<minlen;mlen++) {
			c1=word1.charAt(mlen);
			c2=word2.charAt(mlen);
			res1=charMap[c1]-charMap[c2];
			if (res1==0)
				++count;
		}
		return count;
	
	}
   
   void open() throws IOException {
	   if(assets!=null)
	   {
	   	stream=assets.open(path);
	   }
	   else {	   
		   stream = new FileInputStream(path);	   
	   }
		if (!readString().equals("BDicty")) { stream.close(); throw new IOException("Unsupported file"); }
	   type = readString();
	   description = readString();
	   key = readString();
	  
	if (!type.substring(1).equals("Ver1.0d")) {
			stream.close();
			throw new IOException("Unsupported dictionary file-format: "+type+". Please update BDicty. ");
		}
		wordCount = DataCodec.hashStep(readInt(), -1028266700, 1387214453, 77466421);
		blockCount = DataCodec.hashStep(readInt(), 7590285, 187875, 218112);
		blockSize = DataCodec.hashStep(readInt(), 4874865, 3588158, 82146482);
		loadIndex();		
		int i = DataCodec.hashStep(readInt(), -1028266700, 1387214453, 77466421);
		chunks = new Bounds[i];
		int pos = 0;
		for (int j = 0; j < i; j++) {
			Bounds bounds = new Bounds();
			chunks[j] = bounds;
			bounds.type = readByte();
			bounds.block = readChar();
			bounds.length = readInt();
			bounds.offset = pos;		
			pos += bounds.length;
		}
		
		for(int k=0;k<i;k++)
			chunks[k].offset+=position;
	
   }

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
