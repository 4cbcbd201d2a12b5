/*
 * Static string helpers whose only shared state is two ICU transliterators, each created on first
 * use inside a synchronized method. Highlighting builds a SpannableString and adds colour spans
 * either for each whole keyword match or for each keyword character, comparing in lower case. The
 * reflective toString walks the fields of an object and its superclasses, recursing down to a
 * depth limit, and prints library types and plain values with their own toString.
 */
package com.belbetra.nv.util;

import android.icu.text.Transliterator;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.belbetra.ols.search.bean.Spec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;

/**
 * String helpers of the navigation layer: keyword highlighting, Chinese checks and conversions,
 * address trimming, and a field dump of objects for logs.
 */
public class StringUtil {

    /**
     * Created on the first s2t call, reused afterwards, and only touched inside the synchronized
     * s2t.
     */
    private static Transliterator sS2T;

    /**
     * Created and used only inside the synchronized toHanyuPinyinStringArray.
     */
    private static Transliterator sHan2Latin;

    /**
     * 两个字符串是否相等（都为null时相等）
     */
    public static boolean equal(String s1, String s2) {
        if (s1 == null) {
            return s2 == null;
        }
        return s1.equals(s2);
    }

    /**
     * src 是否包含 key；ignoreCase 为 true 时不区分大小写。任一为空时返回 false。
     */
    public static boolean isContainIgnoreCase(String src, String key, boolean ignoreCase) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)) {
            return false;
        }
        if (ignoreCase) {
            // Both sides are lower-cased in the default locale, so "Park" contains "ARK".
            return src.toLowerCase().contains(key.toLowerCase());
        }
        return src.contains(key);
    }

    /**
     * 字符串是否全部为汉字（空串返回 false）
     */
    public static boolean isChinese(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Stops at the first non-ideograph, so a digit, a Latin letter or CJK punctuation
            // makes the result false.
            if (!isChinese(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isChinese(char c) {
        // Only the basic, Extension A and compatibility ideograph blocks count. Characters outside
        // the BMP arrive as surrogate halves and never match.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS;
    }

    /**
     * 竖排：每个字符占一行
     */
    public static String toVertical(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder sb = new StringBuilder();
        // A newline goes before every character except the first, so "abc" becomes a, b and c on
        // three lines with no trailing newline.
        for (int i = 0; i < str.length(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(str.charAt(i));
        }
        return sb.toString();
    }

    /**
     * 简体转繁体
     */
    public static synchronized String s2t(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (sS2T == null) {
            sS2T = Transliterator.getInstance("Simplified-Traditional");
        }
        return sS2T.transliterate(str);
    }

    /**
     * 汉字的拼音（不带声调）；不是汉字时返回 null
     */
    public static synchronized String[] toHanyuPinyinStringArray(char c) {
        if (!isChinese(c)) {
            return null;
        }
        if (sHan2Latin == null) {
            // ICU chain: Han to Latin pinyin, then accents stripped to ASCII, then lower case,
            // which is why tone marks disappear.
            sHan2Latin = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        String pinyin = sHan2Latin.transliterate(String.valueOf(c)).trim();
        // An empty result, or one that still starts with an ideograph, means the transform had no
        // reading. Only one reading is ever returned.
        if (pinyin.length() == 0 || isChinese(pinyin.charAt(0))) {
            return null;
        }
        return new String[] { pinyin };
    }

    /**
     * POI 地址去掉开头的省名和市名
     */
    public static String getNoProvinceAndCityAddress(Spec.PoiSpec poi) {
        if (poi == null || TextUtils.isEmpty(poi.getAddress())) {
            return "";
        }
        String address = poi.getAddress();
        // The province is stripped before the city. With province P, city C and address PCX the
        // result is X, but PX with city C stays as X after the province only.
        if (poi.hasPcd()) {
            String province = poi.getPcd().getProvince();
            if (!TextUtils.isEmpty(province) && address.startsWith(province)) {
                address = address.substring(province.length());
            }
            String city = poi.getPcd().getCity();
            if (!TextUtils.isEmpty(city) && address.startsWith(city)) {
                address = address.substring(city.length());
            }
        }
        return address;
    }

    public static String toString(Object obj) {
        // At depth 1 the object's own fields are listed, and field values of project classes are
        // printed with their own toString.
        return toString(obj, 1);
    }

    /**
     * Lists the object's non-static fields as name=value, descending into field objects of the
     * project's own classes up to depth levels. Collections are listed element by element.
     */
    public static String toString(Object obj, int depth) {
        StringBuilder sb = new StringBuilder();
        appendObject(sb, obj, depth);
        return sb.toString();
    }

    private static void appendObject(StringBuilder sb, Object obj, int depth) {
        if (obj == null) {
            sb.append("null");
            return;
        }
        // Elements use the same depth, not depth - 1, so a collection held in a field is expanded
        // at that field's level.
        if (obj instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) obj) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                appendObject(sb, item, depth);
            }
            sb.append(']');
            return;
        }
        Class<?> cls = obj.getClass();
        String name = cls.getName();
        // Depth exhausted, value types, enums, and JDK, Android and Google classes are all printed
        // with toString. At depth 1, a field that holds a project object is appended at depth 0
        // and so lands here.
        if (depth <= 0 || cls.isPrimitive() || obj instanceof CharSequence || obj instanceof Number
                || obj instanceof Boolean || obj instanceof Character || cls.isEnum()
                || name.startsWith("java.") || name.startsWith("android.") || name.startsWith("com.google.")) {
            sb.append(obj);
            return;
        }
        sb.append(cls.getSimpleName()).append('{');
        boolean first = true;
        // Walks up the hierarchy, subclass fields first, and stops before Object.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields and compiler-generated ones, such as an inner class's reference to
                // its outer instance, are left out.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(field.getName()).append('=');
                try {
                    // Needed to read private fields; any failure prints ? for that field instead
                    // of aborting the whole dump.
                    field.setAccessible(true);
                    appendObject(sb, field.get(obj), depth - 1);
                } catch (Exception e) {
                    sb.append('?');
                }
            }
        }
        sb.append('}');
    }

    /**
     * Text in which every occurrence of the keyword is coloured.
     */
    public static class HighLightText extends SpannableString {

        /**
         * 高亮 source 中关键字的每个字符
         */
        public HighLightText(int color, String keyword, String source) {
            this(color, keyword, source, false);
        }

        /**
         * @param wholeWord true 时高亮整个关键字的每次出现，false 时高亮关键字中每个字符的出现
         */
        public HighLightText(int color, String keyword, String source, boolean wholeWord) {
            // A null source becomes empty text, so the span calls always get valid bounds.
            super(source == null ? "" : source);
            highLight(this, color, keyword, 0, wholeWord);
        }

        /**
         * prefix 原样显示在前（如序号），其后的 source 中高亮关键字
         */
        public HighLightText(int color, String keyword, String prefix, String source) {
            super((prefix == null ? "" : prefix) + (source == null ? "" : source));
            // The search starts after the prefix, so keyword characters in the prefix stay
            // uncoloured; a prefix of "1. " gives start 3.
            highLight(this, color, keyword, prefix == null ? 0 : prefix.length(), false);
        }

        private static void highLight(SpannableString text, int color, String keyword, int start,
                boolean wholeWord) {
            // A null or empty keyword leaves the text unstyled.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            // Indexes are found in lower-cased copies and the spans go on the original text, so
            // matching ignores case.
            String str = text.toString().toLowerCase();
            String key = keyword.toLowerCase();
            if (wholeWord) {
                int index = str.indexOf(key, start);
                while (index >= 0) {
                    text.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Searching resumes after the match, so matches never overlap: key "aa" in
                    // "aaa" colours only the first two characters.
                    index = str.indexOf(key, index + key.length());
                }
            } else {
                for (int i = start; i < str.length(); i++) {
                    // Each source character that appears anywhere in the keyword is coloured on
                    // its own, so keyword "ab" in "cabbage" colours a, b, b and a.
                    if (key.indexOf(str.charAt(i)) >= 0) {
                        text.setSpan(new ForegroundColorSpan(color), i, i + 1,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }
}
