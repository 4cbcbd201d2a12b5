/*
 * Defines three fixed-size binary records, each kept as raw byte arrays and filled either from an
 * InputStream or from a byte array. Each record can also be written back into a caller's array at
 * a given offset. Text fields are turned into Strings with the platform charset and String.trim,
 * which strips NUL padding and spaces, because trim removes every char up to U+0020. Int fields
 * are decoded with CldSerializer.bytesToInt. Each static getLength is the sum of its field sizes:
 * 32+4=36, 32+4*4=48 and 32+32=64. It must change whenever a field size changes.
 */
package com.belbetra.nv.mapmgr;

import com.belbetra.utils.CldSerializer;

import java.io.InputStream;

public class DataListProtocal {
	/**
	 * The record is a 32-byte text field followed by a 4-byte count, 36 bytes in all.
	 */
	public static class DataListAppHead
	{
		byte szVersion[] = new byte[32];
		byte lDataCount[] = new byte[4];

		public DataListAppHead()
		{
            
		}
        /**
         * Reads the fields in declaration order. Any exception is printed, not thrown, so the
         * caller gets no error signal and the arrays keep whatever was read.
         */
        public void setData(InputStream inputDataStream)
		{
			try
			{
				inputDataStream.read(szVersion);
				inputDataStream.read(lDataCount);

			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

        /**
         * The destination must hold at least offset+36 bytes. For example, offset 10 puts the
         * version at 10..41 and the count at 42..45.
         */
        public void getData(byte[] in_out_byteData, int offset)
		{
			System.arraycopy(szVersion, 0, in_out_byteData, (0 + offset),
					32);
			System.arraycopy(lDataCount, 0, in_out_byteData, (szVersion.length + offset),
					4);
		}

        /**
         * The mirror of getData: it reads 32 bytes at start and 4 bytes at start+32, so the source
         * must hold start+36 bytes.
         */
        public void setData(byte[] in_byteData, int start)
		{
			System.arraycopy(in_byteData, start, szVersion, 0, 32);
			System.arraycopy(in_byteData, (szVersion.length + start), lDataCount, 0,
					4);
		}

		public String getSZMarker()
		{
			return new String(szVersion).trim();
		}

		/**
		 * Decodes the 4 count bytes as one int, in whatever byte order CldSerializer.bytesToInt
		 * uses.
		 */
		public int getDataCount()
		{
			return CldSerializer.bytesToInt(lDataCount);
		}

		public static int getLength()
		{
			return 36;
		}
	}

	/**
	 * The record is a 32-byte marker followed by four 4-byte ints at offsets 32, 36, 40 and 44, 48
	 * bytes in all.
	 */
	public static class DataListProtocalHead
	{
		byte szMarker[] = new byte[32];
		byte lMajorVersion[] = new byte[4];
		byte lMinorVersion[] = new byte[4];
		byte lPatchVersion[] = new byte[4];
		byte lAppCount[] = new byte[4];

		public DataListProtocalHead()
		{
            
		}
        /**
         * Writes every field at offset plus its fixed position. With offset 100, the app count
         * lands at 144..147.
         */
        public void getData(byte[] in_out_byteData, int offset)
		{

			System.arraycopy(szMarker, 0, in_out_byteData, (0 + offset), 32);
			System.arraycopy(lMajorVersion, 0, in_out_byteData, (32 + offset), 4);
			System.arraycopy(lMinorVersion, 0, in_out_byteData, (36 + offset), 4);
			System.arraycopy(lPatchVersion, 0, in_out_byteData, (40 + offset), 4);
			System.arraycopy(lAppCount, 0, in_out_byteData, (44 + offset), 4);

		}

		/**
		 * Reads the five fields in order, and exceptions are printed and swallowed as in the other
		 * stream readers.
		 */
		public void setData(InputStream inputDataStream)
		{
			try
			{
				inputDataStream.read(szMarker);
				inputDataStream.read(lMajorVersion);
				inputDataStream.read(lMinorVersion);
				inputDataStream.read(lPatchVersion);
				inputDataStream.read(lAppCount);
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

        /**
         * Unlike the other array readers it has no start parameter, so the record must begin at
         * index 0 of the array.
         */
        public void setData(byte[] in_byteData)
		{
			System.arraycopy(in_byteData, 0, szMarker, 0, 32);
			System.arraycopy(in_byteData, 32, lMajorVersion, 0, 4);
			System.arraycopy(in_byteData, 36, lMinorVersion, 0, 4);
			System.arraycopy(in_byteData, 40, lPatchVersion, 0, 4);
			System.arraycopy(in_byteData, 44, lAppCount, 0, 4);
		}

		/**
		 * Trim removes the NUL bytes that pad a shorter marker to 32 bytes.
		 */
		public String getSZMarker()
		{
			return new String(szMarker).trim();
		}

		public int getMajorVersion()
		{
			return CldSerializer.bytesToInt(lMajorVersion);
		}

		public int getMinorVersion()
		{
			return CldSerializer.bytesToInt(lMinorVersion);
		}

		public int getPatchVersion()
		{
			return CldSerializer.bytesToInt(lPatchVersion);
		}

		public int getAppCount()
		{
			return CldSerializer.bytesToInt(lAppCount);
		}

		/**
		 * Must match the 32+4+4+4+4 layout used by getData and setData.
		 */
		public static int getLength()
		{
			return 48;
		}
	}

	/**
	 * The record is two 32-byte text fields, a version and a license, 64 bytes in all.
	 */
	public static class DataListData
	{

		byte szVersion[] = new byte[32];
		byte szLicense[] = new byte[32];

		public DataListData()
		{
            
		}
        /**
         * Reads the version, then the license. A failure is printed and swallowed.
         */
        public void setData(InputStream inputDataStream)
		{
			try
			{
				inputDataStream.read(szVersion);
				inputDataStream.read(szLicense);
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
		}

        public void getData(byte[] in_out_byteData, int offset)
		{
			System.arraycopy(szVersion, 0, in_out_byteData, (0 + offset),
					32);
			System.arraycopy(szLicense, 0, in_out_byteData, (szVersion.length + offset),
					32);
		}

        /**
         * Reads 32 bytes at start and 32 at start+32, so the source must hold start+64 bytes.
         */
        public void setData(byte[] in_byteData, int start)
		{
			System.arraycopy(in_byteData, start, szVersion, 0, 32);
			System.arraycopy(in_byteData, (szVersion.length + start), szLicense, 0,
					32);
		}

		public String getVersion()
		{
			return new String(szVersion).trim();
		}
		public String getLicense()
		{
			return new String(szLicense).trim();
		}

		/**
		 * Must stay equal to szVersion.length + szLicense.length.
		 */
		public static int getLength()
		{
			return 64;
		}
	}

}
