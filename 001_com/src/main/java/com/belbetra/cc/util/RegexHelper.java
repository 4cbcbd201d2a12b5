/*
 * Regex utilities for extracting phone numbers from free text and for finding sensitive words from
 * a word list. The word list is read once, turned into a single alternation pattern by
 * makePattern, and cached in a static field that every later containSensitiveWord call reuses.
 * doFilter then collects all matches as newline-joined text.
 */
package com.belbetra.cc.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHelper {

	private static RegexHelper mRegexHelper = null;
	
	private static Pattern sensitWordPattern = null;

	private RegexHelper() {
	}

	/**
	 * Lazily creates the one instance on the first call.
	 */
	public static RegexHelper getInstance() {
		if (mRegexHelper == null)
			mRegexHelper = new RegexHelper();
		return mRegexHelper;
	}

	/**
	 * Example "010-12345678,87654321": area code 010 is found, and the dashed number becomes
	 * 01012345678. The bare 87654321 is not 11 digits, so it becomes 01087654321. Returns null
	 * when nothing matches.
	 */
	public static String[] parsePhoneNumbers(String phoneString) {

		String s = phoneString.replaceAll("\\(|\\)", "");

		// First pass: takes the first group of 1 to 5 digits that starts the text or follows a
		// non-digit and is followed by dashes and more digits. That group serves as the area code.
		Pattern pattern = Pattern
				.compile("(?<=^|\\D)\\(?(\\d{1,5})\\)?(?=\\-+\\d+)");
		Matcher matcher = pattern.matcher(s);
		String regionNo = null;
		while (matcher.find()) {
			regionNo = matcher.group(1);
			if (TextUtils.isEmpty(regionNo)) {
				continue;
			} else {
				System.out.println("find region : " + regionNo);
				break;
			}
		}

		// Second pass matches either a dash-joined number or a bare digit run, neither of which
		// may touch another digit or dash.
		Pattern phonePattern = Pattern
				.compile("(?<!\\d|\\-)\\(?\\d{1,5}\\)?(\\-+\\d+)+(?!\\d|\\-)|(?<!\\d|\\-)\\d+(?!\\d|\\-)");
		Matcher phonematcher = phonePattern.matcher(s);
		String tel;
		ArrayList<String> list = new ArrayList<String>();
		while (phonematcher.find()) {
			tel = phonematcher.group(0);
			if (tel != null && tel.trim().length() > 0) {
				if (tel.contains("-")) {
					tel = tel.replaceAll("-", "");
				} else {
					// Bare numbers of exactly 11 digits are left as they are; shorter or longer
					// ones get the area code in front.
					if (!TextUtils.isEmpty(regionNo)
							&& tel.trim().length() != 11) {
						tel = regionNo + tel;
					}
				}
				list.add(tel);
			}
		}

		String[] ss = null;
		if (list.size() > 0) {
			ss = new String[list.size()];
			list.toArray(ss);
		} else {
			System.out.println("no phone number!");
		}
		return ss;
	}

	/**
	 * Joins the words as (w1|w2|...), putting \s* between characters so spaced-out words still
	 * match. For example, ["ab","cd"] gives (a\s*b|c\s*d). Returns null for a null or empty list.
	 */
	private static String makePattern(List<String> list) {
		String strPattern = null;
		int length = 0;
		String str = null;
		if (list != null && list.size() > 0) {
			Iterator<String> it = list.iterator();
			int i = 0;
			StringBuffer sb = new StringBuffer(1024);
			sb.append("(");
			while (it.hasNext()) {
				str = it.next();
				length = str.length();
				for (int j = 0; j < length; j++) {
					if (j == 0) {
						sb.append(str.charAt(j));
					} else {
						sb.append("\\s*");
						sb.append(str.charAt(j));
					}
				}

				// No separator is added after the last word.
				if (sb.length() > 0 && i != list.size() - 1) {
					sb.append("|");
				}
				i++;
			}
			if (sb.length() > 1) {
				sb.append(")");
				strPattern = sb.toString();
			}
		}

		return strPattern;
	}
	
	/**
	 * 对传入字符串进行过滤。
	 * 
	 * @param strPattern
	 *            正则表达式
	 * @param inputWords
	 *            待过滤的字符串
	 * @return 匹配到的内容，以换行分隔；无匹配时返回null
	 */
	public static String doFilter(String strPattern, String inputWords) {
		Pattern pattern = Pattern.compile(strPattern);
		return doFilter(pattern, inputWords);
	}
	
	/**
	 * 对传入字符串进行过滤。
	 * 
	 * @param pattern
	 *            正则表达式
	 * @param inputWords
	 *            待过滤的字符串
	 * @return 匹配到的内容，以换行分隔；无匹配时返回null
	 */
	public static String doFilter(Pattern pattern, String inputWords) {
		StringBuffer sb = new StringBuffer(1024);
		Matcher matcher = pattern.matcher(inputWords);
		// Each match is followed by "\n", and the final one is removed afterwards. Matches ab and
		// a b in the input give "ab\na b".
		while (matcher.find()) {
			sb.append(matcher.group());
			sb.append("\n");
		}

		if (sb.length() > 0) {
			// 删除结尾多余的“\n”
			int length = sb.length();
			sb.delete(length - "\n".length(), length);
		}
		// 返回结果
		return sb.length() > 0 ? sb.toString() : null;
	}
	
	/**
	 * Opens the file and delegates. The stream is closed in finally whether or not loading worked,
	 * and errors are only printed.
	 */
	private static void initSensitWordPattern(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(path);
			initSensitWordPattern(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Each UTF-8 line is one word. A pattern is compiled only when makePattern returns one, so an
	 * empty or unreadable source leaves sensitWordPattern as it was. Closing the reader also
	 * closes the given stream.
	 */
	private static void initSensitWordPattern(InputStream input) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					input, "UTF-8"));
			List<String> list = new ArrayList<String>();
			String word = null;
			while ((word = br.readLine()) != null) {
				list.add(word);
			}
			String strPattern = makePattern(list);
			if (strPattern != null && strPattern.length() > 0) {
				sensitWordPattern = Pattern.compile(strPattern);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断字符串中是否包含敏感词
	 * 
	 * @param path
	 *            词库路径
	 * @param inputWords
	 *            输入的字符串
	 * @return 匹配到的敏感词，以换行分隔；不包含时返回null
	 */
	public static String containSensitiveWord(String path, String inputWords) {

		String containStr = null;
		// Null or empty input returns null before any word list is loaded.
		if (inputWords == null || inputWords.length() == 0) {
			return containStr;			
		}

		// The path is read only while no pattern is cached; after that, the path is ignored.
		if (sensitWordPattern == null) {
			initSensitWordPattern(path);
		}

		containStr = doFilter(sensitWordPattern, inputWords);
		return containStr;
	}
	
	/**
	 * 判断字符串中是否包含敏感词
	 * 
	 * @param is
	 *            词库输入流
	 * @param inputWords
	 *            输入的字符串
	 * @return 匹配到的敏感词，以换行分隔；不包含时返回null
	 */
	public static String containSensitiveWord(InputStream is, String inputWords) {
		
		String containStr = null;
		if (inputWords == null || inputWords.length() == 0) {
			return containStr;			
		}
		
		// The stream is consumed and closed only on the call that loads the pattern. On later
		// calls it is left untouched, and the caller must close it.
		if (sensitWordPattern == null) {
			initSensitWordPattern(is);
		}
		
		containStr = doFilter(sensitWordPattern, inputWords);
		return containStr;
	}
	
}
