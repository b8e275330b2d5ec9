/*
 * Builds signed feedback request urls and sends feedback over HTTP. The constructor reads the
 * device id, Android version and app version once. buildUrl appends them, the product code, the
 * optional contact and content, and an MD5 sign to a base url. submitFeedback fetches that url,
 * parses the XML reply and reports success when its first code element is "0".
 */
package com.nd.android.smarthome.widget.feedback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.nd.android.smarthome.utils.Md5Util;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class FeedbackHelper {

	private static String resourceUrl = "http://feedback.example/GetResourceData.aspx";
	/**
	 * Base of the reply list page; public so FeedbackReplyActivity can add a language parameter
	 * before calling buildUrl.
	 */
	public static  String feedbackListUrl = "http://feedback.example/FeedBackList.aspx";
	private String deviceId;
	private String phoneVersion;
	private String softVersion;
	private Context context;

	public FeedbackHelper(Context context) {
		this.context = context;
		
		TelephonyManager tm 		= (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
		// Used both as the imei parameter and as the fallback contact.
		this.deviceId 				= tm.getDeviceId();
		this.phoneVersion 			= VersionUtils.getAndroidVersion();
		this.softVersion 			= VersionUtils.getAppVersionName(this.context);
	}

	/**
	 * Text of the first child of the first element named tag; null when there is no such element,
	 * the element is empty, or any exception occurs, including a null doc.
	 */
	private static String getXmlValue(Document doc, String tag) {
		try{
			NodeList nodeList = doc.getElementsByTagName(tag);
			if(nodeList.getLength() > 0){
				Node node = nodeList.item(0).getFirstChild();
				if(node != null){
					return node.getNodeValue();
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds key=value for each value unless key already appears as ?key= or &key=; e.g. a base with
	 * no query gets ?itemcode=v, and every later key is joined with &.
	 */
	private static void appendParam(StringBuffer url, String key, String... valueIds) {
		try{
			if (url.indexOf("?" + key + "=") == -1 && url.indexOf("&" + key + "=") == -1) {
				for(String vId : valueIds){
					if (url.indexOf("?") == -1) {
						url.append("?");
					} 
					else {
						url.append("&");
					}
					url.append(key).append("=").append(vId);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public final String buildUrl(String contact, String content, String url) {
		String userId 			= deviceId;
		String phoneVersion 	= this.phoneVersion;
		String softVersion 		= this.softVersion;
		
		StringBuffer buf = new StringBuffer(url);
		String productCode = "YOUR_ITEM_CODE";
		appendParam(buf, "itemcode", productCode);
		// Contact and content are added only when non-blank and are URL-encoded; the version
		// values go in unencoded.
		if (contact != null && contact.trim().length() > 0) {
			appendParam(buf, "usercontact", URLEncoder.encode(contact));
		}
		if (content != null && content.trim().length() > 0) {
			appendParam(buf, "bugcontent", URLEncoder.encode(content));
		}
		appendParam(buf, "phoneversion", phoneVersion);
		appendParam(buf, "softversion", softVersion);
		
		String imsi = "";

		appendParam(buf, "imsi", imsi);
		appendParam(buf, "imei", userId);
		appendParam(buf, "pt", "0");
		
		// The sign is the MD5 of product code, imsi, device id, a blank slot, phone version and
		// soft version joined by slashes, then lower-cased; contact and content are not part of
		// it.
		StringBuilder sign = new StringBuilder(productCode);
		sign.append("/");
		sign.append(imsi).append("/");
		sign.append(userId).append("/");
		sign.append("").append("/");
		sign.append(phoneVersion).append("/");
		sign.append(softVersion);
		String md5 = Md5Util.md5(sign.toString());
		md5 = md5.toLowerCase();
		appendParam(buf, "sign", md5);

		return buf.toString();
	}
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network counts as unavailable.
		if (activeNetInfo != null)
			return activeNetInfo.isConnected();
		return false;
	}
	
	/**
	 * Returns false on any exception, such as a timeout, bad XML or a missing code element.
	 */
	public final boolean submitFeedback(String content, String contact) {
		boolean success = false;
		
		try{			
			contact = new String(contact);
			// An empty contact is replaced by the device id.
			if (contact == null || "".equals(contact)) {
				contact = deviceId;
			}
			String url = buildUrl(contact, content, resourceUrl);
			Log.d("FeedBackUtil", "url=" + url);
			URL xmlURL = new URL(url);
			URLConnection connection = xmlURL.openConnection();
			connection.setConnectTimeout(2000);
			InputStream input = connection.getInputStream();
			
			Document document = null;
			if(input == null){
				// no response body: document stays null
			}
			else {
				try {
					DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
					document = builder.parse(new InputSource(input));
				}
				finally {
					input.close(); 
				}
			}
			
			String code = FeedbackHelper.getXmlValue(document, "code");
			
			if ("0".equals(code)) {
				success = true;
			}
		}
		catch(Exception e){
			e.printStackTrace(); 
		}
		
		return success;
	}
}
