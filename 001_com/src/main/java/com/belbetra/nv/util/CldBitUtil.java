/*
 * Bit-level helpers. They test, set and clear single bits in ints and longs, swap the four bytes
 * of an int between little- and big-endian order, extract a bit range, and unpack a ZIP-style
 * packed date-time into a java.util.Date. The byte[] date overload first builds the int with
 * little2big, then passes it to the int overload, which slices the fields with getBitsValFromInt.
 * Bit positions differ by method: get counts from 1, while b, b1 and B count from 0.
 */
package com.belbetra.nv.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * bit级处理
 * 
 */

public class CldBitUtil {

    /**
     * 获取指定位置的BIT位是0还是1
     * 
     * @param n
     *            1-32
     * @param s
     *            待判断的整型
     */
    public static boolean get(int n, int s) {

        // n counts from 1, so n = 1 tests the lowest bit. For s = 6 (binary 110) and n = 2, (6 >>
        // 1) & 1 = 1, so the result is true. Any n above 32 returns false.
        if (n < 0 || n > 32) {
            return false;
        }
        if (((s >> ((n - 1)) & 1)) == 1) {
            return true;
        } else {
            return false;
        }

    }

    public static int b(int bit, int origin) {
        // Zero-based: returns bit number bit of origin as 0 or 1.
        return (origin >> bit) & 1;
    }

    public static int b0(int len, int origin) {
        // -2 shifted left by len has its lowest len + 1 bits clear, so those bits of origin are
        // cleared. With len = 2, 0xFF becomes 0xF8.
        return (origin & (-2 << len));
    }

    public static int b1(int bit, int origin) {
        // Sets the zero-based bit and keeps the other bits; setting bit 3 on 0x01 gives 0x09.
        return (1 << bit) | origin;
    }

    public static boolean B(int bit, int origin) {
        return ((origin >> bit) & 1) != 0;
    }

    /**
     * Unlike the other methods this one is an instance method, and it accepts n from 1 to 64 for a
     * long. Bits are counted the same way as in the int version.
     */
    public boolean get(int n, long s) {

        if (n < 0 || n > 64) { // [1~64bit] long是64bit
            return false;
        }
        if (((s >> ((n - 1)) & 1)) == 1) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 低字节在前转高字节在前
     * 
     * @param data
     * @return
     */
    public static int little2big(byte[] data) {
        // data[0] is the lowest byte, and only the first four bytes are read. The & 0xff stops
        // negative bytes from sign-extending over the higher bytes. {0x78, 0x56, 0x34, 0x12} gives
        // 0x12345678.
        return (((int) data[3] & 0xff) << 24) | (((int) data[2] & 0xff) << 16)
                | (((int) data[1] & 0xff) << 8) | (((int) data[0] & 0xff));
    }

    public static int little2big(int[] data) {
        // The elements are combined without masking, so each one is expected to be in 0..255.
        return (data[3] << 24) | (data[2] << 16) | (data[1] << 8) | (data[0]);
    }

    public static int little2big(int data) {

        // Reverses the four bytes, so 0x12345678 becomes 0x78563412. The final & 0xFF drops the
        // sign bits that the arithmetic shift copies down.
        return (((data & 0xFF) << 24) | ((0xFF00 & data) << 8)
                | ((0xFF0000 & data) >> 8) | (data >> 24) & 0xFF);
    }

    /**
     * 静态函数：用于从一个int类型中获取指定位数(start到end)的值；
     * **/
    public static int getBitsValFromInt(int value, int start, int end) {
        // Builds a mask of end - start + 1 one-bits and applies it after shifting. Value 108
        // (binary 1101100) with start 2 and end 4 gives 27 & 7 = 3.
        int len = end - start + 1;
        double x = Math.pow(2, len) - 1;
        return (int)x & (value >> start);
    }

    public static Date convertZipDateTime(int nTime) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // The fields follow the packed ZIP date-time layout. Bits 0-4 hold seconds halved (15
        // means 30 s), 5-10 the minute and 11-15 the hour. Bits 16-20 hold the day and 21-24 a
        // 1-based month, turned 0-based for Calendar. Bits 25-31 hold the year counted from 1980.
        int second = CldBitUtil.getBitsValFromInt(nTime, 0, 4) * 2;
        int minute = CldBitUtil.getBitsValFromInt(nTime, 5, 10);
        int hour = CldBitUtil.getBitsValFromInt(nTime, 11, 15);
        int day = CldBitUtil.getBitsValFromInt(nTime, 16, 20);
        int month = CldBitUtil.getBitsValFromInt(nTime, 21, 24) - 1;
        int year = CldBitUtil.getBitsValFromInt(nTime, 25, 31) + 1980;
        calendar.set(year, month, day, hour, minute, second);
        // Calendar.set keeps the milliseconds of the current time, so they are cleared to make the
        // result exact to the second.
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 将低字节在前的4字节数组转成日期
     * 
     * @param dataBegin
     * @return Date
     */
    public static Date convertZipDateTime(byte[] dataBegin) {
        // The four bytes are little-endian, as little2big reads them.
        int nTime = CldBitUtil.little2big(dataBegin);
        return convertZipDateTime(nTime);
    }

}
