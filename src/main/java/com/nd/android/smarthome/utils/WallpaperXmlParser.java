/*
 * Turns XML feeds from the online shop into item lists. parseWallpapers builds WallpaperItem
 * objects and parseThemes builds LiveWallpaperItem objects, both through the same DOM walk. Each
 * parser reads the root's first data element and collects its item elements. It then copies the
 * pageinfo counts into the caller's ShopStats and converts each item's child tags through
 * getNodeText into strings and URLs. Any exception during parsing discards the whole result and
 * yields null, and a non-null input stream is always closed. getWallpaperList instead lists the
 * local thumbnail cache directory through FileUtils.
 */
package com.nd.android.smarthome.utils;

import android.text.format.Formatter;

import com.nd.android.smarthome.core2.AppEnvironment;
import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.onlineshop.wallpaper.LiveWallpaperItem;
import com.nd.android.smarthome.onlineshop.wallpaper.WallpaperItem;
import com.nd.android.smarthome.onlineshop.wallpaper.WallpaperUrls;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 壁纸详情XML文件解析类.
 */
public final class WallpaperXmlParser {

    /**
     * 网络请求过来的所有items.
     */
    public static List items = null;

    /**
     * 获取节点内容，单层取值.
     * 
     * @param node
     *            节点
     * @return 节点内容
     */
    private static String getNodeText(Node node) {
        // Reads only the node's first child, so <id>42</id> gives "42". A missing node, an element
        // with no children, or a first child without a value gives an empty result. Text split
        // across several children is cut to the first one.
        String value = "";
        if (node == null) {
            value = "";
        } else {
            Node firstChild = node.getFirstChild();
            if (firstChild == null) {
                value = "";
            } else {
                value = StringUtils.nullToEmpty(firstChild.getNodeValue());
            }
        }
        return value;
    }

    /**
     * 获得已下载的或者具有缩略图的壁纸列表.
     * 
     * @return 本地壁纸列表.
     */
    public static List getWallpaperList() {
        // ensureDirectory creates the cache folder when it is missing. The listed names keep their
        // suffix and pass through the shared fileFilter.
        List fileNames = FileUtils.listFileNames(FileUtils.ensureDirectory(WallpaperUrls.THUMB_CACHE_DIR),
                FileUtils.fileFilter);
        return fileNames;
    }

    /**
     * 解析壁纸详情.
     * 
     * @param is
     *            网络输入流
     * @param stats
     *            壁纸详情页数据
     * @return 详情属性列表.
     */
    public static List parseWallpapers(final InputStream is, ShopStats stats) {
        List data = null;
        Document doc = null;
        // A null stream skips parsing and returns null, the same value used for failures and empty
        // feeds.
        if (is != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Disallowing DOCTYPE makes the parser reject any document that declares one. A parser
            // lacking the feature keeps its defaults, and parsing goes on.
            try {
                // 禁止DOCTYPE声明，防止外部实体注入
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 解析器不支持该特性时沿用默认设置
            }
            try {
                // 把xml文件转换成一个树
                DocumentBuilder builder = factory.newDocumentBuilder();
                // Item tags are collected from all descendants of the first data element. A feed
                // without a data element makes item(0) null, the following call throws, and the
                // catch turns that into null.
                doc = builder.parse(is);
                // 获取根节点
                Element rootNode = doc.getDocumentElement();
                // 获得所有节点header
                NodeList dataListNode = ((Element) rootNode.getElementsByTagName("data").item(0))
                        .getElementsByTagName("item");

                // 指定的节点项为空，不再解析后面的
                int size = dataListNode.getLength();
                // An empty item list returns null rather than an empty list. The finally block
                // still closes the stream on this return.
                if (size == 0) {
                    return null;
                }

                // 获取分页信息
                NodeList pageinfoList = rootNode.getElementsByTagName("pageinfo");
                // pageinfo is optional. When present, each of recordnum, pagesize and pageindex
                // must exist with a text child, or the exception discards the whole parse. Their
                // text goes through StringUtils.parseInt with 0 as the fallback into totalCount,
                // localCount and pendingCount, so stats must be non-null here.
                if (pageinfoList.getLength() != 0) {
                    String temp;
                    // 获取上一页 和下一页
                    Element pageinfoNodeList = (Element) pageinfoList.item(0);
                    temp = pageinfoNodeList.getElementsByTagName("recordnum").item(0).getFirstChild().getNodeValue();
                    stats.totalCount = StringUtils.parseInt(temp, 0);
                    temp = pageinfoNodeList.getElementsByTagName("pagesize").item(0).getFirstChild().getNodeValue();
                    stats.localCount = StringUtils.parseInt(temp, 0);
                    temp = pageinfoNodeList.getElementsByTagName("pageindex").item(0).getFirstChild().getNodeValue();
                    stats.pendingCount = StringUtils.parseInt(temp, 0);
                }

                data = new ArrayList();
                Element subElement = null;
                for (int i = 0; i < size; i++) {
                    subElement = (Element) dataListNode.item(i);
                    // 获取所要的数据
                    final Node idNode = subElement.getElementsByTagName("id").item(0);
                    final Node nameNode = subElement.getElementsByTagName("name").item(0);
                    final Node largePostersUrlNode = subElement.getElementsByTagName("largePostersUrl").item(0);
                    final Node downloadUrlNode = subElement.getElementsByTagName("downloadUrl").item(0);
                    final Node authorNode = subElement.getElementsByTagName("author").item(0);
                    final Node downloadsNode = subElement.getElementsByTagName("downloads").item(0);
                    final Node sizeNode = subElement.getElementsByTagName("size").item(0);

                    String id = getNodeText(idNode);
                    // 放大后图片的路径 网络(默认用该图片当缩略图)
                    String bigPoster = getNodeText(largePostersUrlNode);
                    // 对应原始大图下载路径
                    String downLoadUrl = getNodeText(downloadUrlNode);
                    String author = getNodeText(authorNode);
                    String downloads = getNodeText(downloadsNode);
                    // 图片大小
                    String picSize = getNodeText(sizeNode).equals("") ? "0" : getNodeText(sizeNode);
                    // An empty size becomes "0". Any other non-numeric text makes parseLong throw
                    // and drops the whole list. The byte count is formatted into a readable size
                    // using AppEnvironment's context.
                    String showSize = Formatter.formatFileSize(AppEnvironment.getContext(), Long.parseLong(picSize));
                    WallpaperItem aWallpaper = new WallpaperItem();
                    aWallpaper.name = getNodeText(nameNode);
                    // 判断网络图片的有效性
                    URL poster = null;
                    URL downLoad = null;
                    // Blank poster text leaves thumbUrl null. Otherwise the trimmed text must form
                    // a valid URL, because a MalformedURLException also discards every item.
                    if (bigPoster == null || bigPoster.trim().length() == 0) {
                        poster = null;
                    } else {
                        poster = new URL(bigPoster.trim());
                    }
                    // The download link is checked for blankness the same way but is passed to URL
                    // as read, without trimming.
                    if (downLoadUrl == null || downLoadUrl.trim().length() == 0) {
                        downLoad = null;
                    } else {
                        downLoad = new URL(downLoadUrl);
                    }
                    aWallpaper.thumbUrl = poster;
                    aWallpaper.downloadUrl = downLoad;
                    aWallpaper.id = id;
                    aWallpaper.author = author;
                    aWallpaper.sizeText = showSize;
                    aWallpaper.downloadCount = downloads;
                    // Items keep feed order. Because one bad item aborts the loop, the list is
                    // all-or-nothing.
                    data.add(aWallpaper);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Resetting data matters because items may already have been added before the
                // failure.
                data = null;
            } finally {
                // This check always passes, since the enclosing branch requires a non-null stream.
                // Close errors are ignored.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return data;
    }

    /**
     * 解析主题详情.
     * 
     * @param is
     *            网络输入流
     * @param stats
     *            壁纸详情页数据
     * @return 详情属性列表.
     */
    public static List parseThemes(final InputStream is, ShopStats stats) {
        List data = null;
        Document doc = null;
        if (is != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止DOCTYPE声明，防止外部实体注入
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException e) {
                // 解析器不支持该特性时沿用默认设置
            }
            // Same document walk and failure rules as parseWallpapers, including null for a
            // missing stream, a missing data element or zero items.
            try {
                // 把xml文件转换成一个树
                DocumentBuilder builder = factory.newDocumentBuilder();
                doc = builder.parse(is);
                // 获取根节点
                Element rootNode = doc.getDocumentElement();
                // 获得所有节点header
                NodeList dataListNode = ((Element) rootNode.getElementsByTagName("data").item(0))
                        .getElementsByTagName("item");

                // 指定的节点项为空，不再解析后面的
                int size = dataListNode.getLength();
                if (size == 0) {
                    return null;
                }

                // 获取分页信息
                NodeList pageinfoList = rootNode.getElementsByTagName("pageinfo");
                // Page counts fill the same three ShopStats fields as for wallpapers, with the
                // same all-or-nothing rule for missing tags.
                if (pageinfoList.getLength() != 0) {
                    String temp;
                    // 获取上一页 和下一页
                    Element pageinfoNodeList = (Element) pageinfoList.item(0);
                    temp = pageinfoNodeList.getElementsByTagName("recordnum").item(0).getFirstChild().getNodeValue();
                    stats.totalCount = StringUtils.parseInt(temp, 0);
                    temp = pageinfoNodeList.getElementsByTagName("pagesize").item(0).getFirstChild().getNodeValue();
                    stats.localCount = StringUtils.parseInt(temp, 0);
                    temp = pageinfoNodeList.getElementsByTagName("pageindex").item(0).getFirstChild().getNodeValue();
                    stats.pendingCount = StringUtils.parseInt(temp, 0);
                }

                data = new ArrayList();
                Element subElement = null;
                for (int i = 0; i < size; i++) {
                    subElement = (Element) dataListNode.item(i);
                    // 获取所要的数据
                    final Node idNode = subElement.getElementsByTagName("f_id").item(0);
                    final Node marketUrlNode = subElement.getElementsByTagName("marketurl").item(0); 
                    final Node titleNode = subElement.getElementsByTagName("title").item(0);
                    final Node iconUrlNode = subElement.getElementsByTagName("iconurl").item(0);
                    final Node previewUrlNode = subElement.getElementsByTagName("previewurl").item(0);
                    final Node downloadUrlNode = subElement.getElementsByTagName("downloadurl").item(0);
                    final Node sizeNode = subElement.getElementsByTagName("size").item(0);
                    final Node downloadsNode = subElement.getElementsByTagName("download").item(0);
                    final Node feeNode = subElement.getElementsByTagName("fee").item(0);
                    final Node rateNode = subElement.getElementsByTagName("rate").item(0);
                    final Node nameSlugNode = subElement.getElementsByTagName("name_slug").item(0);
                    final Node versionNametNode = subElement.getElementsByTagName("versionname").item(0);
                    
                    String id = getNodeText(idNode);
                    String marketUrl = getNodeText(marketUrlNode);
                    String iconUrl = getNodeText(iconUrlNode);
                    String previewUrl = getNodeText(previewUrlNode);
                    String downloadUrl = getNodeText(downloadUrlNode);
                    String downloads = getNodeText(downloadsNode);
                    // Size stays raw text here, neither parsed nor formatted, so a non-numeric
                    // size does not fail the theme parse.
                    String fileSize = getNodeText(sizeNode);
                    String fee = getNodeText(feeNode);
                    String rate = getNodeText(rateNode);
                    String nameSlug = getNodeText(nameSlugNode);
                    String versionName = getNodeText(versionNametNode);
                    
                    LiveWallpaperItem aWallpaper = new LiveWallpaperItem();
                    aWallpaper.title = getNodeText(titleNode);
                    // 判断网络图片的有效性
                    URL iconPoster = null;
                    URL previewPoster = null;
                    URL downLoad = null;
                    // Only the icon URL is trimmed before conversion, while preview and download
                    // text is passed as read. A blank value gives a null URL, and a malformed one
                    // discards the whole list.
                    if (iconUrl == null || iconUrl.trim().length() == 0) {
                    	iconPoster = null;
                    } else {
                    	iconPoster = new URL(iconUrl.trim());
					}
                    if (previewUrl == null || previewUrl.trim().length() == 0) {
                    	previewPoster = null;
                    } else {
                    	previewPoster = new URL(previewUrl);
                    }
                    if (downloadUrl == null || downloadUrl.trim().length() == 0) {
                        downLoad = null;
                    } else {
                        downLoad = new URL(downloadUrl);
                    }
                    aWallpaper.iconUrl = iconPoster;
                    aWallpaper.previewUrl = previewPoster;
                    aWallpaper.downloadUrl = downLoad;
                    aWallpaper.id = id;
                    aWallpaper.marketUrl = marketUrl;
                    // summary is always set empty, because no tag is read for it.
                    aWallpaper.summary = "";
                    aWallpaper.size = fileSize;
                    aWallpaper.downloads = downloads;
                    aWallpaper.fee = fee;
                    aWallpaper.rate = rate;
                    aWallpaper.nameSlug = nameSlug;
                    aWallpaper.versionName = versionName;
                    // Each item is appended in feed order. A later failure still discards all
                    // earlier items.
                    data.add(aWallpaper);
                }
            } catch (Exception e) {
                e.printStackTrace();
                data = null;
            } finally {
                // Once parsing has started, the stream is closed on every exit, including the
                // early null return for an empty item list.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return data;
    }
}
