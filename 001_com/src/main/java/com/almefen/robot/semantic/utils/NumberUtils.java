/*
 * Converts spoken number words in a conversation string into Arabic numerals, with every number
 * word, unit word and decimal-point word read from a Properties object. replaceNumberWithUnit is
 * the main path: it normalises decimal-point words and digits, turns point-plus-digit and runs of
 * digit words into numerals, and then collapses number-and-unit runs into one summed integer. The
 * private replaceDigital, getNumberScale and getUnitScale helpers supply that sum. The properties
 * are used as regular expressions except by getUnitScale, which compares unit words for exact
 * equality.
 */
package com.almefen.robot.semantic.utils;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberUtils {
    private static final String TAG = "NumberUtils";

    /**
     * Returns true only when the text passes two checks: the first pattern finds a hit, and the
     * second finds no character outside Arabic digits and the listed Chinese number and unit
     * characters. Null or empty input gives false.
     */
    public static boolean isNumberGreaterThan1(String content) {
        boolean isNumber = false;
        if (content == null || content.length() == 0) {
            return false;
        }
        // The caret binds only to the [1-9] alternative, so this finds a text starting with 1 to
        // 9, or any of the listed characters anywhere. A text such as "0" or "零" alone fails here.
        Pattern pattern = Pattern.compile("^[1-9]|一|二|三|四|五|六|七|八|九|十");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            Pattern BAD = Pattern.compile("[^0-9零一二三四五六七八九十百千万亿]");
            Matcher m = BAD.matcher(content);
            if (!m.find()) {
                isNumber = true;
            }
        }
        return isNumber;
    }

    /**
     * Replaces every occurrence of the origin pattern with the destination text, but only if the
     * origin appears somewhere right after a number or unit word. Null properties or conversation
     * return the conversation unchanged.
     */
    public static String formatNumberError(Properties properties, String conversation) {
        if (properties == null || conversation == null) {
            return conversation;
        }
        String chNumber = properties.getProperty("CH_RO_NUMS");
        String chUnit = properties.getProperty("CH_RO_NUMS_UNIT");
        String chNumberOrigin = properties.getProperty("CH_RO_NUMS_REPLACE_ORIGIN");
        String chNumberDest = properties.getProperty("CH_RO_NUMS_REPLACE_DEST");

        // The four property values are pasted into the pattern as they are, so each must be valid
        // regex; a missing property becomes the literal text "null".
        String syntaxConversation = "(?:" + chNumber + "|" + chUnit + ")" + "(?:" + chNumberOrigin + ")";
        Pattern p = Pattern.compile(syntaxConversation);
        Matcher m = p.matcher(conversation);
        if (m.find()) {
            // Once one such match exists, replaceAll also rewrites occurrences that are not
            // preceded by a number or unit.
            conversation = conversation.replaceAll(chNumberOrigin, chNumberDest);
        }
        return conversation;
    }

    /**
     * The order matters: decimal points are normalised first, then point-plus-digit, then runs of
     * two or more digit words, and only then number and unit runs. Each later pattern expects the
     * earlier steps to have already removed the forms it does not handle.
     */
    public static String replaceNumberWithUnit(Properties ini, String conversation) {
        if (ini == null || conversation == null)
            return conversation;

        String strUnit, strNumber, strDot;
        String syntaxNumbers, syntaxNumberUnit, syntaxNumberDot, syntaxDotNumber;
        syntaxNumbers = syntaxNumberUnit = syntaxNumberDot = syntaxDotNumber = "";

        strUnit = ini.getProperty("CH_RO_NUMS_UNIT");
        strUnit = "(?:" + strUnit + ")"; // 单位

        strNumber = ini.getProperty("CH_RO_NUMS");
        strNumber = "(?:" + strNumber + ")"; // 数字

        strDot = ini.getProperty("CH_RO_NUMS_DOT");
        strDot = "(?:" + strDot + ")"; // 点

        // Decimal-point words become "." here. replaceBigDigitalEx then turns any Arabic digit
        // back into its first configured word, so that the patterns below, which are built from
        // the words, also catch digits typed as numerals.
        conversation = conversation.replaceAll(strDot, "\\.");

        // 0－9
        conversation = NumberUtils.replaceBigDigitalEx(ini, conversation);

        // 匹配 点+数字，转成阿拉伯数字
        syntaxDotNumber = "(" + strDot + strNumber + ")";
        Pattern p = Pattern.compile(syntaxDotNumber);
        Matcher m = p.matcher(conversation);
        while (m.find()) {
            String strSingleNumber = m.group(1);
            conversation = conversation.replace(strSingleNumber, NumberUtils.replaceDigital(ini, strSingleNumber));
        }

        // 匹配两个以上相邻的数字（可带点）：零开头的两位数去掉零，其余转成阿拉伯数字
        syntaxNumberDot = "(" + strNumber + "{2,}" + strDot + "?)";
        p = Pattern.compile(syntaxNumberDot);
        m = p.matcher(conversation);
        while (m.find()) {
            String strSingleNumber = m.group(1);
            String strZero = ini.getProperty("CH_RO_NUMS_0");
            // A run of exactly two characters that is the zero word followed by a number word,
            // optionally followed by ".", only loses the zero and keeps its word form for the unit
            // step. Any other run, such as three digit words, is converted word by word into
            // numerals.
            if ((strSingleNumber.length() == 2 && strSingleNumber.matches("(?:" + strZero + ")" + strNumber)) ||
                    (strSingleNumber.length() == 3 && strSingleNumber.matches("(?:" + strZero + ")" + strNumber + "\\."))) {
                conversation = conversation.replace(strSingleNumber, strSingleNumber.replaceAll(strZero, ""));
            } else {
                conversation = conversation.replace(strSingleNumber, NumberUtils.replaceDigital(ini, strSingleNumber));
            }
        }

        // Matches a run of alternating number and unit words, such as number, unit, number. Each
        // part may lack its number or its unit, but not both.
        syntaxNumbers = "((?:(?:" + strNumber + "?" + strUnit + ")|(?:" + strNumber + strUnit + "?))+)";
        p = Pattern.compile(syntaxNumbers);
        m = p.matcher(conversation);
        while (m.find()) {
            String strNumberUnit = m.group(1);
            syntaxNumberUnit = "(?:(" + strNumber + ")?(" + strUnit + "))|(?:(" + strNumber + ")(" + strUnit + ")?)";
            Pattern p2 = Pattern.compile(syntaxNumberUnit);
            Matcher m2 = p2.matcher(strNumberUnit);

            int result = 0;
            while (m2.find()) {
                // Each find hits one alternative, and the other alternative's groups are null,
                // which the private replaceDigital scores as 0. If a run is N1 U N2 with N1
                // meaning 3, U meaning 10 and N2 meaning 5, it yields 3*10 + 0, then 0 + 5, so the
                // result is 35. A unit alone counts as 1 times the unit.
                result = result + NumberUtils.replaceDigital(ini, m2.group(1), m2.group(2));
                result = result + NumberUtils.replaceDigital(ini, m2.group(3), m2.group(4));
            }
            // replaceFirst reads the matched run as a regex and replaces only its first occurrence
            // in the current string.
            conversation = conversation.replaceFirst(strNumberUnit, String.valueOf(result));
        }
        return conversation;
    }

    /**
     * Applies each digit property from 0 through 9 as a regex over the whole string, replacing
     * every match with that Arabic digit, and then the decimal-point property with ".". Words with
     * no matching property stay as they are.
     */
    public static String replaceDigital(Properties ini, String conversation) {
        if (ini == null || conversation == null)
            return conversation;

        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_0"), "0");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_1"), "1");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_2"), "2");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_3"), "3");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_4"), "4");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_5"), "5");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_6"), "6");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_7"), "7");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_8"), "8");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_9"), "9");
        conversation = conversation.replaceAll(ini.getProperty("CH_RO_NUMS_DOT"), ".");
        return conversation;
    }

    /**
     * Unlike the other public methods, this one has no null check on ini. A null ini throws here,
     * even though a null conversation is handled.
     */
    public static String replaceBigDigitalEx(Properties ini, String conversation) {
        if (conversation == null)
            return conversation;

        String strDot = ini.getProperty("CH_RO_NUMS_DOT");
        strDot = "(?:" + strDot + ")"; // 点
        conversation = conversation.replaceAll(strDot, "\\.");

        Pattern p = Pattern.compile("((?:0|1|2|3|4|5|6|7|8|9))");
        Matcher m = p.matcher(conversation);
        // Each digit found is replaced everywhere in the current string. A later find of the same
        // digit is then a no-op, because the matcher still scans the string as it was before.
        while (m.find()) {
            String strSingleNumber = m.group(1);
            conversation = conversation.replace(strSingleNumber, NumberUtils.replaceBigDigital(ini, strSingleNumber));
        }
        return conversation;
    }

    /**
     * Maps each Arabic digit to the first "|"-separated alternative of its property, so the
     * pattern-style properties also serve as a source of one canonical word.
     */
    public static String replaceBigDigital(Properties ini, String conversation) {
        if (conversation == null)
            return conversation;

        conversation = conversation.replaceAll("0", ini.getProperty("CH_RO_NUMS_0").split("\\|")[0]);
        conversation = conversation.replaceAll("1", ini.getProperty("CH_RO_NUMS_1").split("\\|")[0]);
        conversation = conversation.replaceAll("2", ini.getProperty("CH_RO_NUMS_2").split("\\|")[0]);
        conversation = conversation.replaceAll("3", ini.getProperty("CH_RO_NUMS_3").split("\\|")[0]);
        conversation = conversation.replaceAll("4", ini.getProperty("CH_RO_NUMS_4").split("\\|")[0]);
        conversation = conversation.replaceAll("5", ini.getProperty("CH_RO_NUMS_5").split("\\|")[0]);
        conversation = conversation.replaceAll("6", ini.getProperty("CH_RO_NUMS_6").split("\\|")[0]);
        conversation = conversation.replaceAll("7", ini.getProperty("CH_RO_NUMS_7").split("\\|")[0]);
        conversation = conversation.replaceAll("8", ini.getProperty("CH_RO_NUMS_8").split("\\|")[0]);
        conversation = conversation.replaceAll("9", ini.getProperty("CH_RO_NUMS_9").split("\\|")[0]);
        return conversation;
    }

    /**
     * A part counts as present only if it is non-null, non-empty and not the text "null" when
     * trimmed. A missing number defaults to 1 when a unit exists, and a missing unit defaults to
     * 1. When both are missing, the result is 0.
     */
    private static int replaceDigital(Properties ini, String strNumber, String strUnit) {
        int number, unit;
        if (strNumber != null && !strNumber.equals("") && !strNumber.trim().equals("null")
                && strUnit != null && !strUnit.equals("") && !strUnit.trim().equals("null")) { // 数字+单位
            number = getNumberScale(ini, strNumber);
            unit = getUnitScale(ini, strUnit);
        } else if (strNumber != null && !strNumber.equals("") && !strNumber.trim().equals("null")) { // 数字
            number = getNumberScale(ini, strNumber);
            unit = 1;
        } else if (strUnit != null && !strUnit.equals("") && !strUnit.trim().equals("null")) { // 单位
            number = 1;
            unit = getUnitScale(ini, strUnit);
        } else { // 都为空
            number = 0;
            unit = 1;
        }
        return number * unit;
    }

    /**
     * Tests the whole string against each digit property in order from 0 to 9, and the first full
     * match wins. A string matching none of them, such as a multi-word run, scores 0.
     */
    private static int getNumberScale(Properties ini, String strNumber) {
        int number = 0;
        if (ini == null || strNumber == null) {
            return number;
        }
        if (strNumber.matches(ini.getProperty("CH_RO_NUMS_0"))) {
            number = 0;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_1"))) {
            number = 1;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_2"))) {
            number = 2;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_3"))) {
            number = 3;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_4"))) {
            number = 4;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_5"))) {
            number = 5;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_6"))) {
            number = 6;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_7"))) {
            number = 7;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_8"))) {
            number = 8;
        } else if (strNumber.matches(ini.getProperty("CH_RO_NUMS_9"))) {
            number = 9;
        }
        return number;
    }

    /**
     * Units are compared with equals, not as regexes, so a property listing alternatives with "|"
     * matches only that exact text. The combined keys map to fixed scales, for example
     * CH_RO_NUMS_10_10000 to 100000; an unknown unit gives 1.
     */
    private static int getUnitScale(Properties ini, String strUnit) {
        int unit = 1;
        if (ini == null || strUnit == null) {
            return unit;
        }
        if (strUnit.equals(ini.getProperty("CH_RO_NUMS_10"))) {
            unit = 10;
        } else if (strUnit.equals(ini.getProperty("CH_RO_NUMS_100"))) {
            unit = 100;
        } else if (strUnit.equals(ini.getProperty("CH_RO_NUMS_1000"))) {
            unit = 1000;
        } else if (strUnit.equals(ini.getProperty("CH_RO_NUMS_10000"))) {
            unit = 10000;
        } else if (strUnit.equals(ini.getProperty("CH_RO_NUMS_10_10000"))) {
            unit = 100000;
        } else if (strUnit.equals(ini.getProperty("CH_RO_NUMS_100_10000"))) {
            unit = 1000000;
        } else if (strUnit.equals(ini.getProperty("CH_RO_NUMS_1000_10000"))) {
            unit = 10000000;
        } else if (strUnit.equals(ini.getProperty("CH_RO_NUMS_10000_10000"))) {
            unit = 100000000;
        } else {
            unit = 1;
        }
        return unit;
    }
}
