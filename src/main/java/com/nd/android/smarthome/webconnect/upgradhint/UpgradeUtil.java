/*
 * Asks update servers whether installed themes and widget packages have upgrades, and fetches a
 * theme count. getThemeUpgradeList posts pipe-joined theme ids and versions through postForm, then
 * parseUpgradeXml turns the XML reply into signed download entries. getWidgetUpgradeList builds a
 * name,version; string from getInstalledPackageList plus three fixed apps, posts it and hands the
 * JSON to parseUpgradeJson. getThemeCountList compares a server count with a locally stored one.
 * Network and JSON failures are rethrown unchecked through sneakyThrow, while XML and count parse
 * failures are printed and give null or an empty list.
 */
package com.nd.android.smarthome.webconnect.upgradhint;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.nd.android.smarthome.theme.ThemeItem;
import com.nd.android.smarthome.theme.ThemeManager;
import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.theme.ThemeUrls;
import com.nd.android.smarthome.pandabox.util.FormatUtil;
import com.nd.android.smarthome.softmgr.util.ApkUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.Md5Util;
import com.nd.android.smarthome.utils.NetworkUtils;
import com.nd.android.smarthome.utils.AppUtils2;
import com.nd.android.smarthome.utils.data.json.JsonNode2;
import com.nd.android.smarthome.webconnect.WebUrl;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * @desc 获取升级列表工具类
 */
public final class UpgradeUtil {

    // ------------------------- Upgrade list -------------------------------

    /**
     * 获取主题升级列表
     * 
     * @return
     */
    public static List getThemeUpgradeList() {
        // The host follows the locale: the Chinese host when FormatUtil reports a Chinese locale,
        // otherwise the international one.
        String domain = "update-intl.example";
        if (FormatUtil.isChineseLocale()) {
            domain = "update-cn.example";
        }
        final String url = String.format("http://%s/theme.ashx/ThemeUpdate", domain);
        final List list = new ArrayList();
        try {
            List themes = ThemeManager.getAllThemes();
            // With no installed themes there is nothing to ask about, so no request is sent and
            // the empty list is returned.
            if (themes.size() == 0) {
                return list;
            }
            StringBuffer packagenames = new StringBuffer();
            StringBuffer versionlist = new StringBuffer();
            for (int i = 0; i < themes.size(); i++) {
                ThemeItem item = (ThemeItem) themes.get(i);
                packagenames.append(item.packageId).append("|");
                versionlist.append(item.version).append("|");
            }
            // Strips the trailing separator, so the buffer a|b| becomes a|b. The theme list is
            // non-empty here, so lastIndexOf always finds a bar.
            String joinedPackages = packagenames.replace(packagenames.lastIndexOf("|"), packagenames.length(), "").toString();
            String joinedVersions = versionlist.replace(versionlist.lastIndexOf("|"), versionlist.length(), "").toString();

            HashMap params = new HashMap();
            // mt and spectfv are fixed values. The two lists stay aligned by index: the nth
            // version belongs to the nth package.
            params.put("mt", String.valueOf(4));
            params.put("spectfv", String.valueOf(40009));
            params.put("packagelist", joinedPackages);
            params.put("versionlist", joinedVersions);
            // postForm returns null on any status other than 200, and parseUpgradeXml returns null
            // on a parse failure; both leave the list empty without an error.
            HttpEntity entity = postForm(url, params);
            if (entity != null) {
                byte[] data = EntityUtils.toByteArray(entity);
                final List upgrades = parseUpgradeXml(new ByteArrayInputStream(data));
                if (upgrades != null) {
                    list.addAll(upgrades);
                    upgrades.clear();
                }
            }
        } catch (Exception e) {
            Log.e("BeautyUpgradeUtil", "get theme upgrade list error,msg as : " + e.getMessage());
            // Logs the failure, then rethrows the original exception unchecked, so callers receive
            // checked I/O failures without a throws clause.
            throw sneakyThrow(e);
        }
        return list;
    }

    /**
     * 获取插件升级列表
     * 
     * @param context
     * @return
     */
    public static List getWidgetUpgradeList(final Context context) {
        final String url = WebUrl.WIDGET_UPDATEURL;
        final List list = new ArrayList();
        // Runs outside the try, so a PackageManager failure propagates without the log line below.
        final List packageList = getInstalledPackageList(context);
        try {
            StringBuffer packageVersions = new StringBuffer();
            // 集合中的元素转为字符串,做为POST中的参数。在封装的参数中
            for (Iterator iterator = packageList.iterator(); iterator.hasNext();) {
                PackageEntry entry = (PackageEntry) iterator.next();
                // This one widget package is never sent, even when it is installed.
                if ("com.nd.android.widget.pandahome.smsmanage".equals(entry.packageName)) {
                    continue;
                }

                // Each entry is written as name,version; so two packages give p1,3;p2,7; and the
                // trailing semicolon is kept.
                packageVersions.append(entry.packageName + ",");
                packageVersions.append(entry.versionCode + ";");
            }

            // Three companion apps are appended when installed, whether or not they answer the
            // widget category intent.
            if (AppUtils2.isPackageInstalled(context, "com.nd.android.pandalock")) {
                packageVersions.append("com.nd.android.pandalock,");
                packageVersions.append(AppUtils2.getVersionCode(context, "com.nd.android.pandalock") + ";");
            }

            if (AppUtils2.isPackageInstalled(context, "com.nd.android.smarthome.filemanager")) {
                packageVersions.append("com.nd.android.smarthome.filemanager,");
                packageVersions.append(AppUtils2.getVersionCode(context, "com.nd.android.smarthome.filemanager") + ";");
            }

            if (AppUtils2.isPackageInstalled(context, "com.nd.android.smartdialer")) {
                packageVersions.append("com.nd.android.smartdialer,");
                packageVersions.append(AppUtils2.getVersionCode(context, "com.nd.android.smartdialer") + ";");
            }

            List formparams = new ArrayList();
            formparams.add(new BasicNameValuePair("installedSofts", packageVersions.toString()));
            // Unlike postForm, this request sets no charset on the form and no timeouts on the
            // client.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams);
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(entity);
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response = client.execute(httpPost);
                if (response != null) {
                    // Only a 200 reply is read; any other status returns the empty list without
                    // error.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        HttpEntity httpEntity = response.getEntity();
                        byte[] data = EntityUtils.toByteArray(httpEntity);
                        // Decoded with the platform default charset.
                        String body = new String(data);
                        final List upgrades = parseUpgradeJson(body);
                        if (upgrades != null) {
                            list.addAll(upgrades);
                            upgrades.clear();
                        }
                        httpEntity.consumeContent();
                    }
                }
            } finally {
                // Shuts the connection manager down on success and failure alike, after the body
                // has been fully read.
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            Log.e("BeautyUpgradeUtil", "get widget upgrade list error,msg as : " + e.getMessage());
            throw sneakyThrow(e);
        }
        return list;
    }

    /**
     * Turns each item element into an UpgradeItem of type 2. Returns null for a null stream or for
     * any failure, after printing the stack trace, and closes the stream once parsing starts.
     */
    private static List parseUpgradeXml(final InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            // 禁止DOCTYPE声明，防止外部实体注入
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // 解析器不支持该特性时沿用默认设置
        }
        try {
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            final Document document = builder.parse(inputStream);
            final Element element = document.getDocumentElement();// 获取根节点
            // getElementsByTagName searches all descendants, so nested item elements are collected
            // too.
            final NodeList nodeList = element.getElementsByTagName("item");
            final int length = nodeList.getLength();

            final List list = new ArrayList();
            UpgradeItem entity;
            for (int i = 0; i < length; i++) {
                final Element item = (Element) nodeList.item(i);
                // item(0) is null when a child tag is missing, and the dereferences below then
                // throw, so one incomplete item makes the whole parse return null.
                final Node f_id = item.getElementsByTagName("f_id").item(0);
                final Node versioncode = item.getElementsByTagName("versioncode").item(0);
                final Node identifier = item.getElementsByTagName("identifier").item(0);
                final Node name = item.getElementsByTagName("name").item(0);
                final Node largePostersUrl = item.getElementsByTagName("largePostersUrl").item(0);
                final Node downloadUrl = item.getElementsByTagName("downloadurl").item(0);

                // An empty f_id falls back to the current time cut to int and written as a decimal
                // string, so it still parses as an integer below.
                final String itemId = f_id.getFirstChild() == null ? "" + (int) System.currentTimeMillis() : f_id.getFirstChild().getNodeValue();
                // An empty versioncode leaves versionCode null, overriding UpgradeItem's default.
                final String versionCode = versioncode.getFirstChild() == null ? null : versioncode.getFirstChild().getNodeValue();
                final String idf = identifier.getFirstChild() == null ? "" : identifier.getFirstChild().getNodeValue();

                // The text of every child node is joined, so a url split across several text or
                // CDATA nodes comes back as one string.
                NodeList childs = downloadUrl.getChildNodes();
                StringBuffer urlsb = new StringBuffer("");
                for (int j = 0; j < childs.getLength(); j++) {
                    urlsb.append(childs.item(j).getTextContent());
                }
                final String url = urlsb.toString();

                final String title = name.getFirstChild() == null ? "" : name.getFirstChild().getNodeValue();

                final String posterUrl = largePostersUrl.getFirstChild() == null ? "" : largePostersUrl.getFirstChild().getNodeValue();
                entity = new UpgradeItem();
                entity.type = 2;
                entity.itemId = itemId;
                entity.versionCode = versionCode;
                entity.identifier = idf;
                entity.name = title;
                entity.posterUrl = posterUrl;
                // 下载地址拼接
                int appid = Integer.parseInt(itemId);
                // The url is passed as a format argument, so a url u becomes
                // u&ts=T&sign=S&imei=I&imsi=M, and characters in u are not read as format codes.
                StringBuffer formatUrl = new StringBuffer("%s");
                int time = StringUtils.getTimestamp();
                String imei = NetworkUtils.getImei(AppEnvironment.getContext());
                String imsi = NetworkUtils.getImsi(AppEnvironment.getContext());
                // The signature is the MD5 of appid, imei, imsi, the timestamp and
                // StringUtils.signSuffix(time), joined in that order. For appid 12 and time 100,
                // the string is 12, then imei, imsi, then 100, then the suffix.
                String signParam = appid + imei + imsi + time + StringUtils.signSuffix(time);
                formatUrl.append("&ts=").append(time).append("&sign=").append(Md5Util.md5(signParam)).append("&imei=")
                        .append(imei).append("&imsi=").append(imsi);
                entity.downloadUrl = String.format(formatUrl.toString(), url);

                list.add(entity);

            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
        }
        return null;
    }

    /**
     * Expects an object with an integer Code and an array Result. Only Code 0 reads the array; any
     * other code yields an empty list. Malformed input, or an element lacking identifier,
     * downloadUrl or versionCode, is rethrown unchecked.
     */
    private static List parseUpgradeJson(final String in) {
        final String KEY_CODE = "Code";
        final String KEY_RESULT = "Result";
        final String key_versioncode = "versionCode";
        final String key_downloadUrl = "downloadUrl";
        final String KEY_IDENTIFIER = "identifier";

        final JSONObject json;
        try {
            // The whole response body is logged at debug level before parsing.
            Log.d("com.nd.android.smarthome", in);
            json = new JSONObject(in);
            final List list = new ArrayList();
            if (json.getInt(KEY_CODE) == 0) {
                final JSONArray ja = json.getJSONArray(KEY_RESULT);
                for (int i = 0; i < ja.length(); i++) {
                    final JSONObject jo = ja.getJSONObject(i);
                    final UpgradeItem ui = new UpgradeItem();
                    ui.type = 5;
                    ui.identifier = jo.getString(KEY_IDENTIFIER);
                    ui.downloadUrl = jo.getString(key_downloadUrl);
                    ui.versionCode = jo.getString(key_versioncode);
                    list.add(ui);
                }
            }
            return list;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // ---------------------------Theme Count------------------------------------

    /**
     * 获取主题数量列表
     * 
     * @return
     */
    public static List getThemeCountList(final boolean useChinaHost) {
        // The host fills the placeholder of ThemeUrls.resCountOnlyThemeUrl. The text read is
        // passed to parseThemeCount, which turns a null result into an empty list.
        final String result = HttpUtils.readText(
                useChinaHost ? String.format(ThemeUrls.resCountOnlyThemeUrl, "update-cn.example") : String.format(ThemeUrls.resCountOnlyThemeUrl, "update-intl.example"));
        return parseThemeCount(result);
    }

    /**
     * Sends params as a UTF-8 form with 5000 ms connect and read timeouts. It returns the body
     * wrapped in a BufferedHttpEntity on status 200, and null for other statuses or a missing
     * body. Buffering reads the body into memory before the finally block shuts the connection
     * manager down, so the entity stays readable afterwards. Failures are logged and rethrown
     * unchecked.
     */
    private static HttpEntity postForm(final String url, final HashMap params) {
        try {
            HttpPost httpRequest = new HttpPost(url);
            // 添加表单参数
            List postparams = new ArrayList();
            // HashMap iteration has no fixed order, so the form fields may be sent in any order.
            Iterator it = params.keySet().iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                String value = (String) params.get(key);
                postparams.add(new BasicNameValuePair(key, value));
            }
            httpRequest.setEntity(new UrlEncodedFormEntity(postparams, HTTP.UTF_8));
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                // 获得响应信息
                client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5000);
                client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 5000);
                HttpResponse httpResponse = client.execute(httpRequest);
                HttpEntity entity = null;
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    entity = httpResponse.getEntity();
                    if (entity != null) {
                        entity = new BufferedHttpEntity(entity);
                    }
                }
                // The status code is logged at error level for every response, successful or not.
                Log.e("BeautyUpgradeUtil", "Post response status code :" + httpResponse.getStatusLine().getStatusCode());
                return entity;
            } finally {
                client.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            Log.e("BeautyUpgradeUtil", "error show up when posting http request . error message as following :" + e.getMessage());
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns a PackageEntry with name and version code for each installed non-system package that
     * has an activity answering the widget category intent with the default category.
     */
    private static List getInstalledPackageList(final Context context) {
        final List result = new ArrayList();

        final List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        // 判断是应用程序，再判断是否在widget列表里，把它放到结果列表里
        final List curWidgetList = new ArrayList();
        PackageManager packageManager = context.getPackageManager();
        Intent mainIntent = new Intent("com.nd.android.pandahome.widget.category", null);
        mainIntent.addCategory(Intent.CATEGORY_DEFAULT);
        List<ResolveInfo> widgetApps = packageManager.queryIntentActivities(mainIntent, 0);
        // A package with several matching activities is listed more than once here, but the check
        // below only tests membership, so it still yields one entry.
        for (ResolveInfo resolveInfo : widgetApps) {
            curWidgetList.add(resolveInfo.activityInfo.packageName);
        }

        for (PackageInfo info : packageInfos) {
            ApplicationInfo appInfo = info.applicationInfo;
            // Packages without applicationInfo, and system apps as judged by ApkUtils, are
            // skipped.
            if (appInfo == null || ApkUtils.isSystemApp(appInfo)) {
                continue;
            }
            final String pkName = appInfo.packageName;
            int position = curWidgetList.indexOf(pkName);
            if (position >= 0) {
                String version = info.versionCode + "";
                if (version == null) {
                    version = "0";
                }
                final PackageEntry entry = new PackageEntry();
                entry.packageName = pkName;
                entry.versionCode = version;
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Reads result.data.item.themecount from the JSON and returns a one-element list holding a
     * type 1 item. Null input or any parse failure gives an empty list instead.
     */
    private static List parseThemeCount(final String in) {
        final List result = new ArrayList();
        if (in != null) {
            try {
                JsonNode2 resultJson = JsonNode2.parse(in);
                JsonNode2 item = resultJson.getChild("result").getChild("data").getChild("item");

                UpgradeItem ui = new UpgradeItem();
                ui.type = 1;
                // A missing themecount counts as 0.
                ui.themeCount = Integer.parseInt(item.getString("themecount", "0"));
                // 获取本地记录的主题数量
                int localcount = LauncherHintDao.getHintAmount(1);
                // newCount is the amount by which the server count exceeds the locally stored type
                // 1 count: server 30 and local 25 give 5. When the server count is equal or lower,
                // newCount stays 0.
                if (ui.themeCount > localcount) {
                    ui.newCount = ui.themeCount - localcount;
                }

                result.add(ui);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /** Java没有throw的声明也可以抛出异常。 **/
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

}
