package com.nornezo.kunshan.bean;

import android.util.Xml;

import com.google.gson.GsonBuilder;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request bodies for the user API and the parser of the server's XML answers.
 */
public class RequestAndParserXml {

	public static String requestLogin(String userCode, String password, String captchaId, String captcha) {
		return userRequest(userCode, password, captchaId, captcha);
	}

	public static String requestRegister(String userCode, String password, String captchaId, String captcha) {
		return userRequest(userCode, password, captchaId, captcha);
	}

	private static String userRequest(String userCode, String password, String captchaId, String captcha) {
		Map<String, String> body = new LinkedHashMap<String, String>();
		body.put("user_code", userCode);
		body.put("password", password);
		body.put("captcha_id", captchaId);
		body.put("captcha", captcha);
		return new GsonBuilder().serializeNulls().create().toJson(body);
	}

	public static String requestCode() {
		return "{}";
	}

	/** The text of the first type element of the answer, or null when it has none. */
	public static String parserIP(String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "type".equals(parser.getName())) {
					return parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
