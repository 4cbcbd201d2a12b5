/*
 * Converts non-negative integers, digit strings and mixed text into Chinese numeral wording.
 * numberToChinese walks the digits left to right, pairs each non-zero digit with a place unit and
 * collapses runs of zeros, then tidies the result. numberIncStrToChinese cuts digit runs out of
 * free text and sends each run through numberToChinese. The two static tables are shared lookup
 * data for both methods.
 */
package com.belbetra.cc.util;

public class Digit2Cnchars {
    /** 中文数字 */
    static String[] hanArr = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
    
    /** 单位 */
    static String[] unitArr = { "拾", "佰", "仟", "万", "拾", "佰", "仟", "亿", "拾", "佰", "仟",
    "万亿", "拾", "佰", "仟" };
    
    /**
     * 将整数转为汉字。如，145->一佰四拾五
     * @param in_iNum 要转换的数字
     * @return 转换后的汉字串
     */
    public static String numberToChinese(int in_iNum) {
        // A negative value yields the error string, because '-' fails the digit check.
        String strNum = Integer.toString(in_iNum);

        return numberToChinese(strNum);
    }
    
    /**
     * Returns "参数错误" as soon as any character is not an ASCII digit, and "" for an empty string.
     * Example 1045: 一仟, then 零 for the zero, then 四拾, then 五, giving 一仟零四拾五.
     */
    public static String numberToChinese(String in_strNum) {
        String result = "";
        
        int numLen = in_strNum.length();
        
        int num, idx;
        for (int i = 0; i < numLen; i++) {
            num = in_strNum.charAt(i) - '0';
            if (num < 0 || num >= 10) {
                result = "参数错误";
                
                return result;
            }
            // unitArr is indexed by place minus one: index 0 is tens, 3 the 万 place, 7 the 亿
            // place, 11 the 万亿 place. idx is -1 for the last digit, so that digit must take the
            // branch below and never index unitArr.
            idx = numLen - 2 - i;
            
            if (i == numLen - 1 || num == 0) { // 末位或零不添加“位”，但零前要补万、亿等单位。
                if (num == 0) {
                    
                    // Collapses a run of zeros into a single 零.
                    if (result.endsWith("零")) {
                        continue;
                    }
                    
                    // A zero standing at the 万 or 亿 place still needs that unit. For 100000, i=1
                    // has idx 3, giving 一拾万零, which is trimmed later.
                    if (3 == idx) {
                        result += unitArr[3];
                    }
                    else if (7 == idx) {
                        result += unitArr[7];
                    }
                    else if (11 == idx) {
                        result += unitArr[11];
                    }
                }
                result += hanArr[num];
            }
            else {
                result += hanArr[num] + unitArr[idx];
                
                // 后面连续两个零时，补上中间的万、亿等单位。
                if (i < numLen - 2 && '0' == in_strNum.charAt(i + 1) && '0' == in_strNum.charAt(i + 2)) {
                    // Needed because a later zero at the unit's own place is skipped once result
                    // ends in 零. Example 1000000: the 1 has idx 5 and charAt(2) is '0', so 万 is
                    // added here, giving 一佰万.
                    if (4 < idx && idx < 7 && '0' == in_strNum.charAt(i + idx - 3)) {
                        result += unitArr[3];
                    }
                    else if (8 < idx && idx < 11 && '0' == in_strNum.charAt(i + idx - 7)) {
                        result += unitArr[7];
                    }
                    else if (12 < idx && '0' == in_strNum.charAt(i + idx - 11)) {
                        result += unitArr[11];
                    }
                }
            }
        }
        
        // Trailing zeros from numbers like 10000 are dropped, but the lone 零 produced for input 0
        // is kept.
        if (result.length() > 1) {
            while (result.endsWith("零")) {
                result = result.substring(0, result.length() - 1);
            }
        }

        // 15 reads 一拾五 up to here and becomes 拾五.
        if (result.startsWith("一拾")) {
            result = result.replace("一拾", "拾");
        }
        
        // 二 before 佰, 仟, 万 or 亿 reads as 两, so 200 becomes 两佰.
        if (result.contains("二佰")) {
            result = result.replace("二佰", "两佰");
        }
        
        if (result.contains("二仟")) {
            result = result.replace("二仟", "两仟");
        }
        
        if (result.contains("二万")) {
            result = result.replace("二万", "两万");
        }

        if (result.contains("二亿")) {
            result = result.replace("二亿", "两亿");
        }
        
        return result;
    }
    
    /**
     * 将串中的数字转为中文数字，其它字符不变。如，1045米->一仟零四拾五米
     * @param in_strIncNum 要转换的串
     * @return 转换后的串
     */
    public static String numberIncStrToChinese(String in_strIncNum) {
        String result = "";
        
        char c;
        int num;
        boolean bHasDot = false;
        int len = 0;
        int start = -1, end;
        String strDigits;
        
        int iTotal = in_strIncNum.length();

        // Digit runs before any '.' are converted as whole numbers. Digits after a '.' are read
        // one by one until a character other than '.', "km" or 'm' clears the decimal state.
        // Example 1.5km: 一, 点, 五, 公里.
        for (int i = 0; i < iTotal; i++) {
            c = in_strIncNum.charAt(i);
            
            num = c - '0';
            if (num >= 0 && num < 10) {
                if (bHasDot) {
                    result += hanArr[num];
                }
                else {
                    len++;
                    if (-1 == start) {
                        start = i;
                    }
                }
                
                continue;
            }
            
            // A non-digit ends the current run, so the run is flushed through numberToChinese
            // first.
            end = i;
            if (len > 0) {
                strDigits = in_strIncNum.substring(start, end);
                result += numberToChinese(strDigits);
            }
            len = 0;
            start = -1;
            
            if (c == '.') {
                bHasDot = true;
                result += "点";
            }
            else if (c == 'k' && i + 1 < iTotal && in_strIncNum.charAt(i + 1) == 'm') {
                result += "公里";
                // Skips the 'm' already consumed as part of "km".
                i++;
            }
            else if (c == 'm') {
                result += "米";
            }
            else {
                bHasDot = false;
                result += c;
            }
        }
        
        // Flushes a digit run that reaches the end of the string.
        if (len > 0) {
            strDigits = in_strIncNum.substring(start);
            result += numberToChinese(strDigits);
        }
        
        return result;
    }
}
