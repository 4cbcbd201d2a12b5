/*
 * Encrypts the license request fields into a short alphanumeric string, and decrypts server
 * replies with the same integer key. Encryption maps each character to an index from 0 to 37 with
 * GetIndexEncrypt, adds one of three key-derived offsets picked by position modulo 3, and writes
 * the sum as one of 62 characters with GetChEncrpyt. Decryption runs GetChEncrpytEx, subtracts the
 * same offset and maps back with GetIndexEncryptEx, so both sides must use the same key.
 */
package com.belbetra.kglicense;

import android.text.TextUtils;

public class CldEncryption {
	
	/**
	 * 加密用字符转换：依据加密key值对需要加密的文件进行处理，
	 * 1：先进行key值求余（24）转换成5bit数据
	 * 2：查表将原数据数字字母或‘-’转换成对应的6位bit数据
	 * 3：加上key转换后的数据得到新的bit值
	 * @param ch ：参与加密转换的字符
	 * @return 转换后的bit
	 */
	private static int GetIndexEncrypt(char ch)
	{
		// Index table: '-' is 0, ';' is 1, digits are 2–11 and uppercase letters are 12–37. Any
		// other character also becomes 0, so after decryption it comes back as '-'.
		int temp;
		if(ch == ';')
		{
			temp = 1;
		}
		else if(ch == '-')
		{
			temp = 0;
		}
		else if(ch >= '0' && ch <= '9')
		{
			temp = 2 + (ch - '0');
			
		}
		else if(ch >= 'A' && ch <= 'Z')
		{
			temp = 12 + (ch - 'A'); 
		}
		else
		{
			temp = 0;
		}
		return temp;
	}
	
	// 解密用：将bit值转换回原字符，GetIndexEncrypt的逆运算
	private static char GetIndexEncryptEx(int value)
	{
		char ch;
		if(0 == value)
		{
			ch = '-';
		}
		else if(1 == value)
		{
			ch = ';';
		}
		else if(value >= 2 && value <= 11)
		{
			ch = (char) (value - 2 + '0');
		}
		else if(value >= 2 && value <= 37)
		{
			ch = (char) (value - 12 + 'A');
		}
		else
		{
			ch = '-';
		}
		return ch;
	}
	
	/**
	 * 加密，根据加密得到的bit数据查表得到字符
	 * @param temp加密后的bit值：范围0-25，26-35，36-61
	 * @return 字符
	 */
	private static char GetChEncrpyt(int temp)
	{
		char ch;
		// The largest input is 37 + 23 = 60, so these three ranges cover every encrypted value.
		if(temp >= 0 && temp <= 25)
		{
			ch = (char) ('a' + temp);	
		}
		else if( temp >= 26 && temp <= 35)
		{
			ch = (char) ('0' + temp - 26);	
		}
		else if(temp >= 36 && temp <= 61)
		{
			ch = (char) ('A' + temp - 36);
		}else
		{
			ch = '0';
		}
		return ch;
	}
	
	// 解密用：将字符查表转换回bit值，GetChEncrpyt的逆运算
	private static int GetChEncrpytEx(char ch)
	{
		int ret;
		if(ch >= 'a' && ch <= 'z')
		{
			ret = ch - 'a';
		}else if( ch >= '0' && ch <= '9')
		{
			ret = ch + 26 - '0';
		}
		else if(ch >= 'A' && ch <= 'Z')
		{
			ret = ch + 36 - 'A';
		}
		else
		{
			ret = 48;
		}
		return ret;
	}
	
	
	/**
	 * 加密函数，根据key对参数进行拼接并加密
	 * @param params：需要加密的参数
	 * @param IsNeedType：是否拼接设备类型
	 * @return ：  key + 加密过的数据
	 */
	public static String GetLicenseEncrpytParams(LicenseGetParams params, boolean IsNeedType)
	{
		//初始化结果字符
		String dstString = "";
		// The key's decimal digits lead the output, with no separator before the encoded
		// characters.
		dstString += params.getKey();
		//获取加密的统一化。
		int kTemp[] = new int[3];
		// Each offset comes from a group of the key's digits, reduced mod 24: key 123456 gives 12,
		// then 34 % 24 = 10, then 56 % 24 = 8.
		kTemp[0] = params.getKey() / 10000 % 24;
		kTemp[1] = (params.getKey()%10000) / 100 % 24;
		kTemp[2] = (params.getKey()%100) % 24;
		//对数据进行拼接
		String srcString = "";
		srcString += params.getPversion();
		srcString += ";";
		srcString += params.getDeviceCode();
		srcString += ";";
		srcString += params.getkCode();
		srcString += ";";
		srcString += params.getSafeCode();
		srcString += ";";
		if(IsNeedType)
		{
			srcString += params.getDeviceType();
		}
		//加密
		for(int i=0; i<srcString.length();i++)
		{
			int iIndex = GetIndexEncrypt(srcString.charAt(i));
			// With key 123456, a '5' at position 0 has index 7; adding offset 12 gives 19, which
			// is written as 't'.
			char ch= GetChEncrpyt(iIndex + kTemp[i%3]);
			dstString += ch;
		}
		return dstString;
	}
	
	// 解密函数，根据key对服务器返回的数据进行解密
	public static String GetLicenseEncrpytParamsEx(int key, String srcStr)
	{
		int		kTemp[] = new int[3];
		String	dstStr = "";
		
		if (0 == key || TextUtils.isEmpty(srcStr))
		{
			return dstStr;
		}
		
		kTemp[0] = key / 10000 % 24;
		kTemp[1] = (key%10000) / 100 % 24;
		kTemp[2] = (key%100) % 24;
		
		for (int i = 0; i < srcStr.length(); i++)
		{
			// This reverses the example: 't' reads as 19, minus 12 gives 7, which maps back to
			// '5'. A negative result falls through to '-'.
			int	idex = GetChEncrpytEx(srcStr.charAt(i)) - kTemp[i % 3];
			
			char ch = GetIndexEncryptEx(idex);
			dstStr += ch;
		}
		
		return dstStr;
	}
}
