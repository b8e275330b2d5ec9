/*
 * Fetches software listings from a remote market over HTTP and parses the XML replies into
 * SoftItem, SoftInfo or DownloadBatch objects. It also keeps a serialized map of items in the
 * app's files directory. queryUpdates gathers non-system installed packages with their version
 * codes, posts them as pipe-joined lists and parses the reply with parseAppList. fetchAppPage,
 * loadAppDetail, fetchDescription and fetchCategories each open one connection and parse one XML
 * reply; the last three use openConnection's two-try connect. readCache, saveCache, addToCache,
 * removeCachedApp(s) and getCachedApps share the UnNotify.cache file, and each change rereads the
 * whole map, edits it and writes it back.
 */
package com.nd.android.smarthome.softmgr;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.nd.android.moborobo.launcher.R;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.softmgr.util.ApkUtils;
import com.nd.android.smarthome.softmgr.util.DownloadBatch;
import com.nd.android.smarthome.softmgr.util.DownloadService;
import com.nd.android.smarthome.softmgr.util.FileSizeFormatter;
import com.nd.android.smarthome.softmgr.util.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SoftwareUpdateUtil {
	
	private static long idSeed = 0;

	/**
	 * Turns a paged listing into a batch: the first recordnum element gives totalSize, and each
	 * item element becomes a SoftItem with its download state filled in. Each item needs every
	 * looked-up child element except identifier, since item(0) on a missing tag returns null and
	 * the next getFirstChild call then throws. Any failure is rethrown unchecked, and the stream
	 * is closed either way.
	 */
	private static DownloadBatch parseRecordPage(InputStream is, Context context) {
		DownloadBatch searchResult = null;
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element element = doc.getDocumentElement();
			
			Node node = element.getElementsByTagName("recordnum").item(0);
			String nodeValue = node.getFirstChild() == null ? "0" : node.getFirstChild().getNodeValue();
			// Non-digits are stripped before parsing, so "1,234" gives 1234; an empty element
			// falls back to "0", but text with no digits at all leaves "" and Long.parseLong
			// throws.
			long totalSize = Long.parseLong(nodeValue.replaceAll("\\D", ""));
			
			searchResult = new DownloadBatch();
			searchResult.totalSize = totalSize;
			
			NodeList nl = element.getElementsByTagName("item");
			
			int length = nl.getLength();
		
			for (int index = 0; index < length; index++) {
				Element child = (Element) nl.item(index);
				Node idNode = child.getElementsByTagName("f_id").item(0);
				Node urlNode = child.getElementsByTagName("marketurl").item(0);
				Node nameNode = child.getElementsByTagName("title").item(0);
				Node versionNameNode = child.getElementsByTagName("versionname").item(0);//versionname
				Node versionCodeNode = child.getElementsByTagName("version").item(0);//version
				Node iconUrlNode = child.getElementsByTagName("iconurl").item(0);//iconurl
				Node downloadUrlNode = child.getElementsByTagName("downloadurl").item(0);//downloadurl
				Node fileSizeNode = child.getElementsByTagName("size").item(0);//size
				Node rateNode = child.getElementsByTagName("rate").item(0);//rate
				Node publishTimeNode = child.getElementsByTagName("publishdate").item(0);//publishdate
				Node downloadCountNode = child.getElementsByTagName("download").item(0);//download
				Node feeNode = child.getElementsByTagName("fee").item(0);//fee
                Node previewPathNode = child.getElementsByTagName("previewurl").item(0);
				Node identifierNode = child.getElementsByTagName("identifier").item(0);
				
                // An empty f_id falls back to the current millisecond time cast to int, which
                // keeps only the low 32 bits and can be negative.
                String id = idNode.getFirstChild() == null ? ""+(int) System.currentTimeMillis() : idNode.getFirstChild().getNodeValue();
                String url = urlNode.getFirstChild() == null ? "" : urlNode.getFirstChild().getNodeValue();
				String versionName = versionNameNode.getFirstChild() == null ? "0" : versionNameNode.getFirstChild().getNodeValue();
				String versionCode = versionCodeNode.getFirstChild() == null ? "0" : versionCodeNode.getFirstChild().getNodeValue();
				String name = nameNode.getFirstChild() == null ? "" : nameNode.getFirstChild().getNodeValue();
				String iconUrl = iconUrlNode.getFirstChild() == null ? "" : iconUrlNode.getFirstChild().getNodeValue();
				String pkgUrl = downloadUrlNode.getFirstChild() == null ? "" : downloadUrlNode.getFirstChild().getNodeValue();
				String packageSize = fileSizeNode.getFirstChild() == null ? "0" : fileSizeNode.getFirstChild().getNodeValue();
				// Only digits are kept, so a size of "1,048,576" parses as 1048576 bytes before it
				// is formatted for display.
				packageSize = packageSize == null ? "0" : packageSize.replaceAll("\\D", "");
				long fileSize = Long.parseLong(packageSize);
				String humanFileSize = FileSizeFormatter.formatFileSize(fileSize);
				String rate = rateNode.getFirstChild() == null ? "0" : rateNode.getFirstChild().getNodeValue();
				String publishTime = publishTimeNode.getFirstChild() == null ? "" : publishTimeNode.getFirstChild().getNodeValue();
				// Dots become underscores, so versionname "1.2.3" gives the prefix "1_2_3", and
				// two versions fetched from the same download URL map to different cache files.
				String versionPrefix = versionName.replaceAll("\\.", "_");
				String cachePath = DownloadService.downloadCacheDir + versionPrefix + FileUtils.sanitizeName(pkgUrl);
				String downloadCount = downloadCountNode.getFirstChild() == null ? "0" : downloadCountNode.getFirstChild().getNodeValue();
				// An empty fee element falls back to the localized common_fee string rather than
				// to an empty value.
				String fee = feeNode.getFirstChild() == null ? context.getString(R.string.common_fee) : feeNode.getFirstChild().getNodeValue();
				String previewPathUrl = previewPathNode.getFirstChild() == null? null:previewPathNode.getFirstChild().getNodeValue();
                String previewPath = DownloadService.downloadCacheDir + FileUtils.sanitizeName(previewPathUrl);
				String identifier = identifierNode == null || identifierNode.getFirstChild() == null ? "" : identifierNode.getFirstChild().getNodeValue();
				
				SoftItem item = new SoftItem();
				item.setId(id);
				item.setPackageName(identifier);
				item.setMarketUrl(url);
				item.setVersionName(versionName);
				// The version code has its non-digits stripped before parsing, while rate on the
				// later line must already be a plain integer or parseInt throws.
				item.setVersionCode(Integer.parseInt(versionCode.replaceAll("\\D", "")));
				item.setTitle(name);
				item.setIconUrl(iconUrl);
				item.setDownloadUrl(pkgUrl);
				item.setSizeText(humanFileSize);
				item.setFileSize(fileSize);
				item.setRate(Integer.parseInt(rate));
				item.setPublishDate(publishTime);
				item.setCachePath(cachePath);
				// The state is looked up only after the URLs and cache path have been set on the
				// item that getDownloadState receives.
				int state = DownloadService.getDownloadState(context, item);
				item.setDownloadState(state);
				item.setDownloadCount(downloadCount);
				item.setFee(fee);
				item.setPreviewUrl(previewPathUrl);
                item.setPreviewPath(previewPath);
				
				searchResult.items.add(item);
			}
		} catch (Exception e) {
			// sneakyThrow raises the original checked exception unchanged; the throw keyword only
			// tells the compiler this branch ends.
			throw sneakyThrow(e);
		}  finally {
			try {
				if (is != null) is.close();
			} catch (Exception closeException) {
			}
		}		
		return searchResult;
	}
	
	/**
	 * Connects with a 60 s connect timeout and a 30 s read timeout, parses the body with
	 * parseRecordPage and disconnects in finally. A reported length of 0 is treated as an
	 * IOException, while -1 (length unknown) passes through to parsing. Every failure is logged
	 * under the SoftMgrUtil tag and rethrown.
	 */
	public static DownloadBatch fetchAppPage(String url, Context context) throws IOException {
		
		
		HttpURLConnection conn = null;
		
		try {
			URL _url = new URL(url);
			conn = (HttpURLConnection) _url.openConnection();
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(30000);
			conn.setDoInput(true);
			conn.connect();
			
			if (conn.getContentLength() == 0) throw new IOException();

			InputStream is = conn.getInputStream();
			
			DownloadBatch batch = parseRecordPage(is, context);
			return batch;
		} catch (MalformedURLException e) {
			Log.e("SoftMgrUtil", String.valueOf(e.getMessage()));
            throw e;
		} catch (IOException e) {
            Log.e("SoftMgrUtil", String.valueOf(e.getMessage()));
            throw e;
		} catch (Exception e) {
            Log.e("SoftMgrUtil", String.valueOf(e.getMessage()));
            throw e;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
	
	/**
	 * Tries to connect up to two times and returns the first connection that succeeds. Its 5 s
	 * read timeout is shorter than fetchAppPage's. The caller owns the returned connection and
	 * must close its stream and disconnect it.
	 */
	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = null;
		int tryConnCount = 2;

		for (int i = 0; i < tryConnCount; i++)
		{
			try {
				URL _url = new URL(url);
				conn = (HttpURLConnection) _url.openConnection();
				conn.setDoInput(true);
				conn.setConnectTimeout(60*1000);
				conn.setReadTimeout(5000);
				conn.connect();
				
                break;
            } catch (Exception e) {
            	// Earlier failures are dropped and retried at once with no delay; only the
            	// exception from the final attempt escapes.
            	if ( i == tryConnCount - 1 )
            		throw e;
            }
		}
		
		return conn;
	}
	
	/**
	 * Returns the cached items in the HashMap's iteration order, which is not defined. The result
	 * is null when there is no cache file or it cannot be read, and an empty list when the map is
	 * empty.
	 */
	public static List getCachedApps() {
		try {
			List result = null;
			HashMap hs = SoftwareUpdateUtil.readCache();
			
			if (hs != null) {
				Iterator iterator = hs.keySet().iterator();
				result = new ArrayList();
				
				while (iterator.hasNext()) {
					SoftItem item = (SoftItem) hs.get(iterator.next());
					result.add(item);
				}
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Builds one StringPair of package name and decimal version code for each installed package
	 * that has applicationInfo and that ApkUtils.isSystemApp does not flag.
	 */
	private static List collectInstalledApps(Context context) {
		List<PackageInfo> installedApps = context.getPackageManager().getInstalledPackages(0);

		List result = new ArrayList();
		
		for (PackageInfo packageInfo : installedApps) {
			ApplicationInfo appInfo = packageInfo.applicationInfo;
			
			if (appInfo != null && !ApkUtils.isSystemApp(appInfo)) {
				String packageName = appInfo.packageName;
				String versionCode = packageInfo.versionCode + "";
				
				if ( versionCode == null )
					versionCode = "0";
				
				StringPair sp = new StringPair();
				sp.first = packageName;
				sp.second = versionCode;
				result.add(sp);
			}
		}
		
		return result;
	}
	
	/**
	 * Parses an update reply with fewer fields than parseRecordPage: no rate, fee, preview or
	 * download state. A null stream returns null, and any parse failure prints the error and
	 * returns null instead of throwing. The stream is closed in every case.
	 */
	private static List parseAppList(InputStream inputStream) {
		if (inputStream == null) {
			return null;
		}
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		List<SoftItem> resultList = null;
		
		try {
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			Element element = doc.getDocumentElement();
			NodeList nl = element.getElementsByTagName("item");
			int length = nl.getLength();
		
			resultList = new ArrayList<SoftItem>();
			for (int index = 0; index < length; index++) {
				Element child = (Element) nl.item(index);
                Node idNode = child.getElementsByTagName("f_id").item(0);
                Node versionNameNode = child.getElementsByTagName("versionname").item(0);//versionname
				Node versionCodeNode = child.getElementsByTagName("version").item(0);//version
				Node urlNode = child.getElementsByTagName("marketurl").item(0);//marketurl
				Node pkgUrlNode = child.getElementsByTagName("downloadurl").item(0);//downloadurl
				Node fileSizeNode = child.getElementsByTagName("size").item(0);//size
				Node publishTimeNode = child.getElementsByTagName("publishdate").item(0);//publishdate
				Node identifierNode = child.getElementsByTagName("identifier").item(0);
				
                String id = idNode.getFirstChild() == null ? "" + (int) System.currentTimeMillis() : idNode.getFirstChild().getNodeValue();
                // An empty versionname stays null here, and the prefix below then becomes ""
                // instead of failing on replaceAll.
                String versionName = versionNameNode.getFirstChild() == null ? null : versionNameNode.getFirstChild().getNodeValue();
				String versionCode = versionCodeNode.getFirstChild() == null ? "0" : versionCodeNode.getFirstChild().getNodeValue();
				String url = urlNode.getFirstChild() == null ? "" : urlNode.getFirstChild().getNodeValue();
				String pkgUrl = pkgUrlNode.getFirstChild() == null ? "" : pkgUrlNode.getFirstChild().getNodeValue();
				String packageSize = fileSizeNode.getFirstChild() == null ? "0" : fileSizeNode.getFirstChild().getNodeValue();
				packageSize = packageSize == null ? "0" : packageSize.replaceAll("\\D", "");
				long fileSize = Long.parseLong(packageSize);
				String humanFileSize = FileSizeFormatter.formatFileSize(fileSize);
				String publishTime = publishTimeNode.getFirstChild() == null ? "" : publishTimeNode.getFirstChild().getNodeValue();
				String versionPrefix = versionName == null ? "" : versionName.replaceAll("\\.", "_");
				String cachePath = DownloadService.downloadCacheDir + versionPrefix + FileUtils.sanitizeName(pkgUrl);
				String identifier = identifierNode == null || identifierNode.getFirstChild() == null ? "" : identifierNode.getFirstChild().getNodeValue();
				
				SoftItem item = new SoftItem();
				item.setId(id);
				item.setPackageName(identifier);
				item.setVersionName(versionName);
				// Unlike parseRecordPage, the version code is not stripped of non-digits first, so
				// it must be a plain integer.
				item.setVersionCode(Integer.parseInt(versionCode));
				item.setMarketUrl(url);
				item.setDownloadUrl(pkgUrl);
				item.setSizeText(humanFileSize);
				item.setFileSize(fileSize);
				item.setPublishDate(publishTime);
				item.setCachePath(cachePath);
				
				resultList.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultList = null;
		} finally {
			try {
				if (inputStream != null) inputStream.close();
			} catch (Exception closeException) {
			}
		}
		return resultList;
	}
	
	/**
	 * Removes one item by its getKey() value and rewrites the file; nothing happens when no cache
	 * exists yet.
	 */
	public static void removeCachedApp(SoftItem item) {
		HashMap<String, Object> map = readCache();
		
		if (map != null) {
			map.remove(item.getKey());
			
			saveCache(map);
		}
	}
	
	/**
	 * Requests url followed by the item's id and copies desc, descLength and language from the
	 * first item element onto the given item. The description text goes into setTempPath. An empty
	 * language falls back to the common_other string. Errors propagate, and the stream is closed
	 * before the connection is dropped.
	 */
	public static void loadAppDetail(String url, Context context, SoftItem item) throws IOException, ParserConfigurationException, SAXException {
		HttpURLConnection conn = null;
		InputStream is = null;
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		
		try {
			conn = openConnection(url + item.getId());
			is = conn.getInputStream();
			
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element element = doc.getDocumentElement();
			NodeList nl = element.getElementsByTagName("item");
			element = (Element) nl.item(0);
			
			Node summaryNode = element.getElementsByTagName("desc").item(0);
			Node descLengthNode = element.getElementsByTagName("descLength").item(0);
			Node languageNode = element.getElementsByTagName("language").item(0);
			
			String summary = summaryNode.getFirstChild() == null ? "" : summaryNode.getFirstChild().getNodeValue();
			String descLengthText = descLengthNode.getFirstChild() == null ? "0" : descLengthNode.getFirstChild().getNodeValue();
			// With non-digits removed, "1,024" becomes 1024; a value with no digits leaves "" and
			// makes parseLong throw.
			descLengthText = descLengthText.replaceAll("\\D", "");
			long descLength = Long.parseLong(descLengthText);
			String language = languageNode.getFirstChild() == null ? context.getString(R.string.common_other) : languageNode.getFirstChild().getNodeValue();
			
			item.setTempPath(summary);
			item.setDescLength(descLength);
			item.setLanguage(language);
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (is != null) 
					is.close();
				if (conn != null)
					conn.disconnect();
			} catch (Exception closeException) {
				Log.e("SoftMgrUtil", closeException.getMessage());
			}
		}
	}
	
	/**
	 * Serializes the whole map over UnNotify.cache in the files directory, replacing what was
	 * there. Every value must be Serializable for writeObject to succeed. Failures are swallowed,
	 * and because opening the stream truncates the file, a failed write can leave it empty or
	 * partly written.
	 */
	private static void saveCache(HashMap map) {
		File cacheFile = new File(AppEnvironment.getContext().getFilesDir() + "/UnNotify.cache");
		ObjectOutputStream os = null;
		
		try {
			os = new ObjectOutputStream(new FileOutputStream(cacheFile));
			os.writeObject(map);
		} catch (Exception e) {
			// write failures are ignored
		} finally {
			if (os != null ) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Merges the items into the existing map by getKey(), so an item whose key is already cached,
	 * or repeats within the list, replaces the earlier one; a null list does nothing.
	 */
	public static void addToCache(List list) {
		if (list != null) {
			HashMap<String, Object> hs = readCache();
			
			if (hs == null) {
				hs = new HashMap<String, Object>();
			}
			
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				SoftItem item = (SoftItem) iterator.next();
				
				hs.put(item.getKey(), item);
			}
			
			saveCache(hs);
		}
	}
	
	/**
	 * Returns the text of desc in the reply's first item, or null when that element is empty.
	 */
	public static String fetchDescription(String url) throws IOException, ParserConfigurationException, SAXException {
		String desc = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		
		try {
			conn = openConnection(url);
			is = conn.getInputStream();
			
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element element = doc.getDocumentElement();
			NodeList nl = element.getElementsByTagName("item");
			element = (Element) nl.item(0);
			
			Node summaryNode = element.getElementsByTagName("desc").item(0);
			desc = summaryNode.getFirstChild() == null? null : summaryNode.getFirstChild().getNodeValue();
		}  catch (Exception e) {
			throw e;
		} finally {
			try {
				if (is != null) is.close();
				if (conn != null) conn.disconnect();
			} catch (Exception closeException) {
				Log.e("SoftMgrUtil", closeException.getMessage());
			}
		}
		
		return desc;
	}
	
	/**
	 * Deserializes the map that saveCache wrote. It returns null when the file is missing or
	 * cannot be read, and in the second case the stack trace is printed.
	 */
	public static HashMap readCache() {
		String cacheFilePath = AppEnvironment.getContext().getFilesDir() + "/UnNotify.cache";

		if (FileUtils.exists(cacheFilePath)) {
			ObjectInputStream is = null;
			HashMap result = null;
			try {
				is = new ObjectInputStream(new FileInputStream(cacheFilePath));
				result = (HashMap) is.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * 查询是否有可升级的程序
	 */
	public static List queryUpdates(String url, Context context) {
		InputStream inputStream;
		HttpResponse response;

		// Posts the installed packages to url and returns the items the server lists as updates.
		// The list is empty when the server answers with a status other than 200 or the reply
		// cannot be parsed.
		List<SoftItem> result = new ArrayList<SoftItem>();
		
		try {
			List installedApps = collectInstalledApps(context);
			HttpPost httpRequest = new HttpPost(url);

			StringBuffer pkgLst = new StringBuffer();
			StringBuffer versionLst = new StringBuffer();
			int len = installedApps.size();
			for (int i = 0; i < len; i++) {
				StringPair pair = (StringPair) installedApps.get(i);
				pkgLst.append(pair.first).append("|");
				versionLst.append(pair.second).append("|");
			}

			// The trailing separator is cut, so packages a and b with codes 3 and 7 give "a|b" and
			// "3|7"; with no packages both stay empty strings.
			if (pkgLst.length() > 0) {
				pkgLst = pkgLst.replace(pkgLst.lastIndexOf("|"), pkgLst.length(), "");
				versionLst = versionLst.replace(versionLst.lastIndexOf("|"), versionLst.length(), "");
			}
			String packageList = pkgLst.toString();
			String versionList = versionLst.toString();

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("mt", "4"));
			params.add(new BasicNameValuePair("fwv", "40000"));
			params.add(new BasicNameValuePair("packagelist", packageList));
			params.add(new BasicNameValuePair("versionList", versionList));
			
			// The form fields are URL-encoded as UTF-8 in the POST body.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

			DefaultHttpClient httpClient = new DefaultHttpClient();
			try {
				response = httpClient.execute(httpRequest);
				// Only a 200 reply is read; the whole body is buffered into memory before parsing.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					
					byte[] buff = EntityUtils.toByteArray(response.getEntity());
					
					inputStream = new ByteArrayInputStream(buff);
					
					// parseAppList returns null on malformed XML, and then nothing is added.
					List updatedApps = parseAppList(inputStream);
					
					if (updatedApps != null)
						result.addAll(updatedApps);
				}
			} finally {
				// The client's connections are shut down whether execute succeeds or throws.
				httpClient.getConnectionManager().shutdown();
			}
		}catch (Exception e) {
			// Network and parse errors leave as their original checked type even though the method
			// declares none.
			throw sneakyThrow(e);
		}
		return result;
	}
	
	/**
	 * Removes each listed item by key in one read and one write of the cache; the list must hold
	 * SoftItem objects, and nothing happens when no cache exists.
	 */
	public static void removeCachedApps(List pkgs) {
		HashMap<String, Object> map = readCache();
		
		if (map != null) {
			int size = pkgs.size();
			for (int i = 0; i < size; i++) {
				SoftItem item = (SoftItem) pkgs.get(i);
				map.remove(item.getKey());
			}
			
			saveCache(map);
		}
	}
	
	/**
	 * Maps each item element to a SoftInfo whose path is cateId, label is cateName and size is
	 * softCount. softCount must be plain digits, and an empty one counts as 0.
	 */
	public static List<SoftInfo> fetchCategories(String url) throws IOException, ParserConfigurationException, SAXException {
		
		HttpURLConnection conn = null;
		InputStream is = null;
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		
		try {
			conn = openConnection(url);
			is = conn.getInputStream();
			
			DocumentBuilder builder = docBuilderFactory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element element = doc.getDocumentElement();
			NodeList nl = element.getElementsByTagName("item");
			int length = nl.getLength();
			List<SoftInfo> result = new ArrayList<SoftInfo>(length);
			
			for (int index = 0; index < length; index++) {
				Element child = (Element) nl.item(index);
				
				Node cateIdNode = child.getElementsByTagName("cateId").item(0);
				Node cateNameNode = child.getElementsByTagName("cateName").item(0);
				Node softCountNode = child.getElementsByTagName("softCount").item(0);
				
				String id = cateIdNode.getFirstChild() == null? "" : cateIdNode.getFirstChild().getNodeValue();
				String cateName = cateNameNode.getFirstChild() == null? "" : cateNameNode.getFirstChild().getNodeValue();
				String softCountS = softCountNode.getFirstChild() == null ? "0" : softCountNode.getFirstChild().getNodeValue();
				long softCount = Long.parseLong(softCountS);
				
				SoftInfo softInfo = new SoftInfo();
				softInfo.setPath(id);
				softInfo.setLabel(cateName);
				softInfo.setSize(softCount);
				
				result.add(softInfo);
			}
			
			return result;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (is != null) is.close();
				if (conn != null) conn.disconnect();
			} catch (Exception closeException) {
				Log.e("SoftMgrUtil", closeException.getMessage());
			}
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Callers let T be inferred as RuntimeException, so the erased cast passes the compiler's
		// checks while the original throwable is thrown as is; the method never returns normally.
		throw (T) thrown;
	}
}
