/*
 * Decodes the charge-station data file through the platform file API, one fixed-size field at a
 * time. Integers are converted by CldSerializer, and text is stored as 2-byte characters. The
 * order of use is getFileHeaderFormFile, then getProvInfoFormFile using the header's index
 * position and count, then getAllItemFormFile with the matched entry, then getPluginDetailFormFile
 * for each item. Each method seeks to its own start offset. Return codes: 0 for success, -1 for a
 * null handle or no match, -2 for a short read, and -3 from the header reader for a wrong version.
 */
package com.belbetra.nv.chargestation;

import com.belbetra.nv.chargestation.bean.NavCsPluginDetail;
import com.belbetra.nv.chargestation.bean.NavCsPluginFileHeader;
import com.belbetra.nv.chargestation.bean.NavCsPluginItem;
import com.belbetra.nv.chargestation.bean.NavCsPluginProvIndex;
import com.belbetra.nv.env.CldNvBaseEnv;
import com.belbetra.utils.CldSerializer;

import hmi.packages.HPDefine;
import hmi.packages.HPOSEXAPI;

import java.util.List;

/**
 * 类描述：用于收集点数据包查询的辅助类
 */
public class CsPluginUtils {
	/**
	 * Only a header whose Version equals this value is accepted; any other value makes
	 * getFileHeaderFormFile return -3.
	 */
	public static final long L_4S_PLUGIN_HEADER_VERSION = 201211061;

	/**
	 * The header starts at offset 0: a 36-byte name, then ten 4-byte integers, 76 bytes in all.
	 * Fields are filled in file order, so after a failure the earlier fields are still set.
	 */
	public static int getFileHeaderFormFile(HPDefine.HPFile fileHandle,
			NavCsPluginFileHeader in_out_FileHeader) {
		int ret = -2;
		if (fileHandle == null) {
			ret = -1;
		} else {
			HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
			byte[] buffer36 = new byte[36];
			byte[] buffer4 = new byte[4];

			osexAPI.seekFile(fileHandle, 0, 0);

			ret = -2;
			if (osexAPI.readFile(buffer36, 1, buffer36.length, fileHandle) == buffer36.length) {
				// Unlike the 2-byte text fields, the name is decoded with the platform default
				// charset and keeps all 36 bytes, including trailing zero bytes.
				in_out_FileHeader.FileName = new String(buffer36);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.ReservedA = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.FileLen = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.Version = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			// This check comes right after Version is read, so on a mismatch the fields after it
			// stay unfilled.
			if (L_4S_PLUGIN_HEADER_VERSION != in_out_FileHeader.Version) {
				return -3;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.TypeCode = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.ProvIndexLen = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.ProvIndexNum = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.ProvIndexPos = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.DataLen = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.DataNum = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
				in_out_FileHeader.DataPos = BigEndianByteBufToInt(buffer4);
			} else {
				return -2;
			}

			ret = 0;
		}

		return ret;
	}

	/**
	 * Scans ProvIndexNum 16-byte entries (ID, length, count, position) starting at ProvIndexPos,
	 * and stops at the first entry whose ProvinceID equals in_provID. in_out_ProvInfo is written
	 * only on a match; otherwise the method returns -1. Example: with three entries and the match
	 * in the second, 32 bytes are read.
	 */
	public static int getProvInfoFormFile(HPDefine.HPFile fileHandle,
			NavCsPluginFileHeader in_FileHeader, long in_provID,
			NavCsPluginProvIndex in_out_ProvInfo) {
		if (fileHandle != null) {
			HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();

			int ret = -1;
			// One scratch entry is overwritten on each pass; after the break it holds the matched
			// entry.
			NavCsPluginProvIndex tmpProvInfo = new NavCsPluginProvIndex();
			boolean isMatch = false;
			byte[] buffer4 = new byte[4];
			osexAPI.seekFile(fileHandle, in_FileHeader.ProvIndexPos, 0);
			for (int i = 0; i < in_FileHeader.ProvIndexNum; i++) {
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpProvInfo.ProvinceID = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpProvInfo.DataLen = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpProvInfo.DataNum = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpProvInfo.DataPos = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (tmpProvInfo.ProvinceID == in_provID) {
					isMatch = true;
					break;
				}
			}
			if (isMatch) {
				in_out_ProvInfo.ProvinceID = tmpProvInfo.ProvinceID;
				in_out_ProvInfo.DataLen = tmpProvInfo.DataLen;
				in_out_ProvInfo.DataNum = tmpProvInfo.DataNum;
				in_out_ProvInfo.DataPos = tmpProvInfo.DataPos;
				ret = 0;
			} else {
				ret = -1;
			}
			return ret;
		}

		return -1;
	}

	/**
	 * Reads DataNum records of 456 bytes each, starting at DataPos, and adds each complete record
	 * to itemList. A short read returns -2, and the records read before it stay in the list. A
	 * DataNum of 0 returns 0 and adds nothing.
	 */
	public static int getAllItemFormFile(HPDefine.HPFile fileHandle,
			NavCsPluginProvIndex in_ProvInfo, List<NavCsPluginItem> itemList) {
		if (fileHandle != null) {
			HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();

			int ret = -1;
			byte[] buffer2 = new byte[2];
			byte[] buffer4 = new byte[4];
			byte[] buffer64 = new byte[64];
			byte[] buffer40 = new byte[40];
			byte[] buffer20 = new byte[20];
			byte[] buffer100 = new byte[100];

			int i, n = 0;
			NavCsPluginItem tmpItem = null;

			osexAPI.seekFile(fileHandle, in_ProvInfo.DataPos, 0);
			for (i = 0; i < in_ProvInfo.DataNum; i++) {

				// n is set back to 0 at the end of every pass, so each record gets a new item
				// object.
				if (n == 0) {
					tmpItem = new NavCsPluginItem();
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpItem.DistrictID = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}

				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpItem.DetailPos = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				// Text fields have fixed widths: 64 bytes (32 characters) for Name, 40 bytes (20)
				// for ByName, 20 bytes (10) for KCode, and 100 bytes (50) for each fee.
				if (osexAPI.readFile(buffer64, 1, buffer64.length, fileHandle) == buffer64.length) {
					tmpItem.Name = BigEndianByteBufToString(buffer64);
				} else {
					return -2;
				}

				if (osexAPI.readFile(buffer40, 1, buffer40.length, fileHandle) == buffer40.length) {
					tmpItem.ByName = BigEndianByteBufToString(buffer40);
				} else {
					return -2;
				}

				if (osexAPI.readFile(buffer20, 1, buffer20.length, fileHandle) == buffer20.length) {
					tmpItem.KCode = BigEndianByteBufToString(buffer20);
				} else {
					return -2;
				}
				// ID is read with the unsigned conversion into a long; the integer fields around
				// it are read as signed.
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpItem.ID = BigEndianByteBufToUInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpItem.X = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpItem.Y = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpItem.Source = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer4, 1, buffer4.length, fileHandle) == buffer4.length) {
					tmpItem.SupportStandard = BigEndianByteBufToInt(buffer4);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer2, 1, buffer2.length, fileHandle) == buffer2.length) {
					tmpItem.FastCharge = BigEndianByteBufToShort(buffer2);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer2, 1, buffer2.length, fileHandle) == buffer2.length) {
					tmpItem.SlowCharge = BigEndianByteBufToShort(buffer2);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer100, 1, buffer100.length, fileHandle) == buffer100.length) {
					tmpItem.ChargeFee = BigEndianByteBufToString(buffer100);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer100, 1, buffer100.length, fileHandle) == buffer100.length) {
					tmpItem.ServiceFee = BigEndianByteBufToString(buffer100);
				} else {
					return -2;
				}
				if (osexAPI.readFile(buffer100, 1, buffer100.length, fileHandle) == buffer100.length) {
					tmpItem.ParkFee = BigEndianByteBufToString(buffer100);
				} else {
					return -2;
				}

				itemList.add(tmpItem);

				n = 0;
				tmpItem = null;

			}

			ret = 0;
			return ret;
		}

		return -1;
	}

	private static short BigEndianByteBufToShort(byte[] in_buffer) {
		return CldSerializer.bytesToShort(in_buffer);
	}

	private static int BigEndianByteBufToInt(byte[] in_buffer) {
		return CldSerializer.bytesToInt(in_buffer);
	}

	private static long BigEndianByteBufToUInt(byte[] in_buffer) {
		return CldSerializer.bytesToUint(in_buffer);
	}

	/**
	 * Builds text from 2-byte units, with the first byte as the low byte and the second as the
	 * high byte, and stops at the first zero unit. Example: bytes 0x41 0x00 0x42 0x00 0x00 0x00
	 * give "AB". The buffer length must be even, and every caller passes an even length.
	 */
	private static String BigEndianByteBufToString(byte[] in_buffer) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < in_buffer.length; i += 2) {
			char tmp = (char) ((in_buffer[i] & 0xFF) | ((in_buffer[i + 1] & 0xFF) << 8));
			if (tmp == '\0') {
				break;
			}
			sb.append(tmp);
		}
		return sb.toString();
	}

	/**
	 * Reads one 456-byte detail record at in_Item.DetailPos, all as 2-byte text: a 120-byte
	 * address, a 16-byte mail field, three 64-byte fields (two phone numbers and others) and a
	 * 128-byte full name.
	 */
	public static int getPluginDetailFormFile(HPDefine.HPFile fileHandle,
			NavCsPluginItem in_Item, NavCsPluginDetail out_Detail) {
		int ret = -2;
		if (fileHandle == null) {
			ret = -1;
		} else {
			HPOSEXAPI osexAPI = CldNvBaseEnv.getHpSysEnv().getOSEXAPI();
			byte[] buffer60X2 = new byte[60 * 2];
			byte[] buffer8X2 = new byte[8 * 2];
			byte[] buffer32X2 = new byte[32 * 2];
			byte[] buffer128 = new byte[128];

			// This moves the shared handle, so any later sequential read on it must seek first.
			osexAPI.seekFile(fileHandle, in_Item.DetailPos, 0);

			ret = -2;
			if (osexAPI.readFile(buffer60X2, 1, buffer60X2.length, fileHandle) == buffer60X2.length) {
				out_Detail.Address = (BigEndianByteBufToString(buffer60X2));
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer8X2, 1, buffer8X2.length, fileHandle) == buffer8X2.length) {
				out_Detail.Mail = BigEndianByteBufToString(buffer8X2);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer32X2, 1, buffer32X2.length, fileHandle) == buffer32X2.length) {
				out_Detail.SalTelNo = BigEndianByteBufToString(buffer32X2);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer32X2, 1, buffer32X2.length, fileHandle) == buffer32X2.length) {
				out_Detail.AfterSalTelNo = BigEndianByteBufToString(buffer32X2);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer32X2, 1, buffer32X2.length, fileHandle) == buffer32X2.length) {
				out_Detail.Others = BigEndianByteBufToString(buffer32X2);
			} else {
				return -2;
			}
			if (osexAPI.readFile(buffer128, 1, buffer128.length, fileHandle) == buffer128.length) {
				out_Detail.FullName = BigEndianByteBufToString(buffer128);
			} else {
				return -2;
			}

			ret = 0;
		}

		return ret;
	}

}
