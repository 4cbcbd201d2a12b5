/*
 * One static method scans a recognition result with a pull parser and returns the text of its
 * rawtext element.
 */
package com.almefen.engine.recog.kdxfplus;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the text out of an iFlytek recognition result in XML form (local grammar results of the
 * speech service): the content of the first rawtext element.
 */
public class XmlParser {

	public static String parserIatResult(String xml) {
		if (xml == null) {
			return "";
		}
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Stops at the first rawtext tag; any later ones are ignored.
				if (event == XmlPullParser.START_TAG && "rawtext".equals(parser.getName())) {
					// nextText returns the element's text, but it throws if the element holds
					// child tags, and that lands in the catch below.
					return parser.nextText();
				}
				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Empty string when the input is null, has no rawtext or fails to parse, so callers never
		// receive null.
		return "";
	}
}
