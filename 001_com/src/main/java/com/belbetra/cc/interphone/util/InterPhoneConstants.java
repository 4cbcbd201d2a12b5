/*
 * Holds the string constants that the intercom helpers share: two log prefixes, the prefix and
 * suffix wrapped around a chat-room account, the voice file extension, and directory and file
 * names used under the app path.
 */
package com.belbetra.cc.interphone.util;

public class InterPhoneConstants {
    public static final String TAG = "语音对讲:";
    public static final String TAG1 = "语音对讲：www ";
    public static final String S_201710 = "201710";
    public static final String VoiceExtName = ".amr";
    public static final String TeamVoiceCache = "TeamVoiceCache";
    public static final String Test_InterPhone = "Test_InterPhone";
    public static final String cld = "cld";
    public static final String test_interPhone_log = "test_interPhone_log.txt";
    public static final String test_interPhone_config_ip_v2 = "test_interPhone_config_ip_v2.txt";
    public static  final String manualDelete = "manualDelete.cld";
}
