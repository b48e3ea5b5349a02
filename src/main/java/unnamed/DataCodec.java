/*
 * Byte helpers: a rolling-key byte encoder and decoder that step the same key sequence, so
 * decoding with the starting key restores encoded bytes; a hash mixing step; and an inflate that
 * accepts only an exact output size.
 */
package unnamed;

import java.util.zip.Inflater;

class DataCodec
{
	/**
	 * One step of a running hash: adds cr, then mixes in seed, multiplier and a fixed constant.
	 */
	static final int hashStep(int hash,int hashMultiplier,int hashSeed,int cr)
	{
		int hash1=hash+cr;

		//MixBits
		hash1=hash1^hashSeed;
		hash1=hash1-hashMultiplier;
		hash1=hash1^0xc4def05e;
		return hash1;
	}

	/**
	 * Works in place; returns the key after the last byte, so a following buffer can continue the
	 * same key sequence.
	 */
	static final int encodeBytes(byte[] data,int keyA)
	{
		int i,n;

		n=data.length;
		for (i=0;i<n;++i)
		{
			//C=((D+V)^V)+179
			data[i]=(byte)(((data[i]+keyA)^keyA)+179);
			keyA=((keyA*213)+624315)^0x8a697d;
		}
		return keyA;
	}


	/**
	 * Subtraction and xor undo encodeBytes' steps in reverse order, in 8-bit arithmetic.
	 */
	static final int decodeBytes(byte[] data,int keyA)
	{
		int i,n,k;

		n=data.length;
		for (i=0;i<n;++i)
		{
			//D=((C-179)^V)-V
			k=data[i];
			k-=179;
			k=(k^keyA)-keyA;
			data[i]=(byte)k;

			keyA=((keyA*213)+624315)^0x8a697d;
		}
		return keyA;
	}

	static final byte[] inflate(byte[] data,int npc) //Decompress
	{
		byte[] out;
		int n;
		Inflater cmp;

		cmp=new Inflater();
		cmp.setInput(data);
		out=new byte[npc];
		try
		{
			n=cmp.inflate(out);
			// A short stream counts as failure, like an exception; either way the Inflater is
			// ended.
			if (n!=npc) out=null;
		}
		catch (Exception ex)
		{
			out=null;
			System.out.println("**Decompress error"+ex);
		}
		cmp.end();
		return out;
	}
}
