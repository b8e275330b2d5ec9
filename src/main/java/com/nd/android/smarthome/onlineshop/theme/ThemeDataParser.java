/*
 * Fetches theme shop data over HTTP and turns it into model objects. Theme details, theme tags,
 * counts, categories and hot keywords arrive as JSON under result.data, read with JsonNode2. Theme
 * lists and comments arrive as XML, read with DOM. The XML parsers also copy the paging fields
 * recordnum, pagesize and pageindex into the caller's ShopStats. Each public fetch method chooses
 * a host from its boolean flag, formats a URL template from ThemeUrls, reads the response, and
 * hands the text or stream to the matching private parser. Most parsers return null on missing
 * input or failure, but the comment methods return a list that may be empty.
 */
package com.nd.android.smarthome.onlineshop.theme;

import com.nd.android.smarthome.onlineshop.ShopStats;
import com.nd.android.smarthome.onlineshop.ThemeCounts;
import com.nd.android.smarthome.utils.FileUtils;
import com.nd.android.smarthome.utils.HttpUtils;
import com.nd.android.smarthome.utils.StringUtils;
import com.nd.android.smarthome.utils.data.json.JsonNode2;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ThemeDataParser {
	/**
	 * Returns null only when json is null. Otherwise it returns an object, which may be partly
	 * filled.
	 */
	private static ThemeInfo2 parseDetail(String json) {
		ThemeInfo2 detail;
		if (json == null) {
			detail = null;
		} else {
			detail = new ThemeInfo2();
			try {
				// Reads the single object at result.data.item. If any step along that path is
				// missing, the catch block returns the still-empty detail.
				JsonNode2 item = JsonNode2.parse(json).getChild("result").getChild("data")
						.getChild("item");
				detail.id = item.getString("id", "");
				detail.description = item.getString("descript", "");
				// The entity text &#183; in the name is replaced by a hyphen.
				detail.name = item.getString("name", "").replace("&#183;", "-");
				detail.size = item.getString("size", "");
				detail.downloadCount = item.getString("downnum", "");
				detail.author = item.getString("author", "");
				// A missing URL field defaults to "", and new URL("") throws
				// MalformedURLException, so filling stops at the first URL field that is absent or
				// invalid.
				detail.downloadUrl = new URL(item.getString("downloadurl", ""));
				detail.posterUrl = new URL(item.getString("postersurl", ""));
				detail.largePosterUrl = new URL(item.getString("largepostersurl", ""));
				detail.price = item.getString("price", "");
				detail.categoryId = item.getString("cid", "");
				detail.previewUrl = new URL(item.getString("previewurl", ""));
				detail.diggCount = item.getString("diggnum", "");
				detail.starCount = item.getString("starnum", "");
				detail.commentUrl = new URL(item.getString("commenturl", ""));
			} catch (Exception exception) {
				// Fields assigned before the failure keep their values, and later fields keep
				// their defaults.
				return detail;
			}
		}
		return detail;
	}

	/**
	 * When useMainServer is true, the first host is used. Otherwise the second host is used. The
	 * theme id fills the template's second slot.
	 */
	public static ThemeInfo2 fetchDetail(String themeId, boolean useMainServer) {
		String url;
		if (useMainServer) {
			url = String.format(ThemeUrls.themeDetailUrl, new Object[] { "themes-main.example", themeId });
		} else {
			url = String.format(ThemeUrls.themeDetailUrl, new Object[] { "themes-alt.example", themeId });
		}
		return parseDetail(HttpUtils.readText(url));
	}

	/**
	 * Reads only the value of the node's first child, so <name>Blue</name> gives "Blue". A null
	 * node or an empty element such as <name/> gives "".
	 */
	private static String getNodeText(Node node) {
		String text;
		if (node == null) {
			text = "";
		} else {
			Node child = node.getFirstChild();
			if (child == null) {
				text = "";
			} else {
				text = StringUtils.nullToEmpty(child.getNodeValue());
			}
		}
		return text;
	}

	/**
	 * Makes no network request. It returns the file names that FileUtils lists in the thumbnail
	 * directory from ThemeUrls.themeThumbDir, filtered by FileUtils.fileFilter.
	 */
	public static List fetchThemeList() {
		return FileUtils.listFileNames(
				FileUtils.ensureDirectory(ThemeUrls.themeThumbDir), FileUtils.fileFilter);
	}

	/**
	 * Returns null for a null stream, for a document with no item elements, or on any parse error.
	 * Otherwise it returns one ThemeInfo for each item, in document order. The stream is closed in
	 * every case where it is not null.
	 */
	public static List parseThemeList(InputStream inputstream, ShopStats shopstats) {
		List list;
		if (inputstream != null) {
			DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory
					.newInstance();
			try {
				// Where the parser supports this feature, documents that contain a DOCTYPE are
				// rejected. Parsers that throw on setFeature continue without it.
				documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception exception) {
				// parsers without this feature are used as they are
			}
			try {
				javax.xml.parsers.DocumentBuilder documentbuilder = documentbuilderfactory
						.newDocumentBuilder();
				org.w3c.dom.Document document = documentbuilder.parse(inputstream);
				Element root = document.getDocumentElement();
				// If there is no data element, item(0) is null and the next call throws, so the
				// catch block returns null.
				Element data = (Element) root.getElementsByTagName("data").item(0);
				NodeList items = data.getElementsByTagName("item");
				int itemCount = items.getLength();
				// With zero items, shopstats is left untouched.
				if (itemCount == 0) {
					list = null;
				} else {
					NodeList pageInfos = root.getElementsByTagName("pageinfo");
					// recordnum goes to totalCount, pagesize goes to localCount, and pageindex
					// goes to pendingCount. A pageinfo element without these children throws,
					// which makes the whole result null.
					if (pageInfos.getLength() != 0) {
						Element pageInfo = (Element) pageInfos.item(0);
						NodeList recordNums = pageInfo.getElementsByTagName("recordnum");
						shopstats.totalCount = StringUtils.parseInt(recordNums.item(0).getFirstChild()
								.getNodeValue(), 0);
						NodeList pageSizes = pageInfo.getElementsByTagName("pagesize");
						shopstats.localCount = StringUtils.parseInt(pageSizes.item(0).getFirstChild()
								.getNodeValue(), 0);
						NodeList pageIndexes = pageInfo.getElementsByTagName("pageindex");
						shopstats.pendingCount = StringUtils.parseInt(pageIndexes.item(0).getFirstChild()
								.getNodeValue(), 0);
					}
					list = new ArrayList();
					for (int j = 0; j < itemCount; j++) {
						Element itemElement = (Element) items.item(j);
						Node idNode = itemElement.getElementsByTagName("id")
								.item(0);
						Node nameNode = itemElement.getElementsByTagName("name")
								.item(0);
						Node largePosterNode = itemElement.getElementsByTagName(
								"largePostersUrl").item(0);
						Node previewNode = itemElement.getElementsByTagName("previewUrl")
								.item(0);
						Node priceNode = itemElement.getElementsByTagName("price")
								.item(0);
						String id = getNodeText(idNode);
						String name = getNodeText(nameNode);
						String largePosterUrl = getNodeText(largePosterNode);
						String previewUrl = getNodeText(previewNode);
						ThemeInfo themeinfo = new ThemeInfo();
						themeinfo.id = id;
						themeinfo.name = name;
						// The large poster URL is trimmed before it is parsed, and a blank value
						// becomes null.
						if (largePosterUrl == null || largePosterUrl.trim().length() == 0) {
							themeinfo.largePosterUrl = null;
						} else {
							themeinfo.largePosterUrl = new URL(largePosterUrl.trim());
						}
						if (previewUrl == null || previewUrl.trim().length() == 0) {
							themeinfo.previewUrl = null;
						} else {
							// A non-blank preview URL is parsed as it is, without trimming. A
							// malformed value throws and discards the whole list.
							themeinfo.previewUrl = new URL(previewUrl);
						}
						// A missing or blank price element both give an empty price string.
						if (priceNode != null) {
							String price = getNodeText(priceNode);
							if (price == null || price.trim().length() == 0) {
								themeinfo.price = "";
							} else {
								themeinfo.price = price;
							}
						} else {
							themeinfo.price = "";
						}
						list.add(themeinfo);
					}
				}
			} catch (Exception exception) {
				// Items already built are discarded, because any exception turns the result into
				// null.
				exception.printStackTrace();
				list = null;
			} finally {
				// Closing happens in finally, so the stream is released after success and after
				// failure.
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			list = null;
		}
		return list;
	}

	public static List postComment(ShopComment shopcomment, ShopStats shopstats) {
		// Format slots are filled in order: comment, username, content, digg, ps. Page size is
		// fixed at 50 and page index at 1. Username and content are URL-encoded, before
		// StringUtils.normalizeUrl runs.
		String rawUrl = String.format("http://comments.example/port/common_comment_action.php?identy=sj&comment=%s&datatype=xml&charset=utf-8&charset_from=utf-8&username=%s&content=%s&digg=%s&ps=%s&pi=1&op=comment&vcode=1", new Object[] {
				shopcomment.getTime(), encodeParam(shopcomment.getNickname()), encodeParam(shopcomment.getContent()),
				shopcomment.getRating(), (new StringBuilder()).append(50).toString() });
		// Only the normalized URL is used for the request.
		String url = StringUtils.normalizeUrl(rawUrl);
		List list;
		// A null or blank normalized URL gives an empty list, and no request is sent.
		if (url == null || url.trim().equals("")) {
			list = new ArrayList();
		} else {
			// parseComments accepts a null stream and returns an empty list for it.
			InputStream inputstream = HttpUtils.openStreamQuietly(url);
			list = parseComments(inputstream, shopstats);
		}
		return list;
	}

	/**
	 * Returns the list from parseComments, so the result is never null, though it may be empty.
	 */
	public static List fetchComments(String commentUrl, int pageSize, ShopStats shopstats) {
		// pageSize is sent as the page size (ps). The page index is always 1.
		String rawUrl = String.format("http://comments.example/port/common_getinfo.php?comment=%s&datatype=xml&charset=utf-8&ps=%s&pi=1", new Object[] { commentUrl, (new StringBuilder())
				.append(pageSize).toString() });
		String url = StringUtils.normalizeUrl(rawUrl);
		return parseComments(HttpUtils.openStreamQuietly(url), shopstats);
	}

	/**
	 * Returns the area tags followed by the recommended tags in one list. It returns null when
	 * both lists are null or empty.
	 */
	public static List fetchAllThemes(boolean useMainServer) {
		String areaUrl;
		String recommendedUrl;
		if (useMainServer) {
			areaUrl = String.format(ThemeUrls.areaListUrl, new Object[] { "themes-main.example" });
			recommendedUrl = String.format(ThemeUrls.recommendedAreaListUrl, new Object[] { "themes-main.example" });
		} else {
			areaUrl = String.format(ThemeUrls.areaListUrl, new Object[] { "themes-alt.example" });
			recommendedUrl = String.format(ThemeUrls.recommendedAreaListUrl, new Object[] { "themes-alt.example" });
		}
		// Both requests run one after the other on the calling thread, so the method blocks for
		// both of them.
		String areaJson = HttpUtils.readText(areaUrl);
		String recommendedJson = HttpUtils.readText(recommendedUrl);
		List all = new ArrayList();
		List areaTags = parseTags(areaJson);
		List recommendedTags = parseTags(recommendedJson);
		int count = 0;
		if (areaTags != null) {
			count = areaTags.size();
			all.addAll(areaTags);
		}
		if (recommendedTags != null) {
			count += recommendedTags.size();
			all.addAll(recommendedTags);
		}
		List result;
		// For example, 3 area tags and a failed recommended fetch give count 3 and a list of 3,
		// while 0 and 0 give null.
		if (count == 0) {
			result = null;
		} else {
			result = all;
		}
		return result;
	}

	/**
	 * Always returns a ThemeCounts object. parseCounts handles a null or unreadable response.
	 */
	public static ThemeCounts fetchCounts(boolean useMainServer) {
		String url;
		if (useMainServer) {
			url = String.format(ThemeUrls.resCountUrl, new Object[] { "themes-main.example" });
		} else {
			url = String.format(ThemeUrls.resCountUrl, new Object[] { "themes-alt.example" });
		}
		String json = HttpUtils.readText(url);
		return parseCounts(json);
	}

	/**
	 * Never returns null. A null stream gives an empty list, and an exception keeps the comments
	 * added before the failure. The stream is closed whenever it is not null.
	 */
	private static List parseComments(InputStream inputstream, ShopStats shopstats) {
		List list = new ArrayList();
		if (inputstream != null) {
			DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory
					.newInstance();
			try {
				// Where the parser supports this feature, DOCTYPE declarations are refused.
				// Otherwise the exception is ignored.
				documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception exception) {
				// parsers without this feature are used as they are
			}
			try {
				javax.xml.parsers.DocumentBuilder documentbuilder = documentbuilderfactory
						.newDocumentBuilder();
				org.w3c.dom.Document document = documentbuilder.parse(inputstream);
				Element root = document.getDocumentElement();
				Element data = (Element) root.getElementsByTagName("data").item(0);
				// Paging info is looked up inside data here. A missing data element throws and
				// leaves the list empty.
				NodeList pageInfos = data.getElementsByTagName("pageinfo");
				if (pageInfos.getLength() != 0) {
					Element pageInfo = (Element) pageInfos.item(0);
					NodeList recordNums = pageInfo.getElementsByTagName("recordnum");
					// getNodeText turns a missing recordnum node into "" instead of throwing,
					// unlike the direct child access in parseThemeList.
					String recordNum = getNodeText(recordNums.item(0));
					shopstats.totalCount = StringUtils.parseInt(recordNum, 0);
					NodeList pageSizes = pageInfo.getElementsByTagName("pagesize");
					String pageSize = getNodeText(pageSizes.item(0));
					shopstats.localCount = StringUtils.parseInt(pageSize, 0);
					NodeList pageIndexes = pageInfo.getElementsByTagName("pageindex");
					String pageIndex = getNodeText(pageIndexes.item(0));
					shopstats.pendingCount = StringUtils.parseInt(pageIndex, 0);
				}
				// Each comment element becomes one ShopComment, in document order.
				NodeList comments = data.getElementsByTagName("comment");
				int commentCount = comments.getLength();
				if (commentCount != 0) {
					for (int j = 0; j < commentCount; j++) {
						Element commentElement = (Element) comments.item(j);
						Node idNode = commentElement.getElementsByTagName("id")
								.item(0);
						Node contentNode = commentElement.getElementsByTagName("content")
								.item(0);
						Node addTimeNode = commentElement.getElementsByTagName("addtime")
								.item(0);
						Node nicknameNode = commentElement.getElementsByTagName("nickname")
								.item(0);
						Node starNode = commentElement.getElementsByTagName("starnum")
								.item(0);
						String id = getNodeText(idNode);
						String content = getNodeText(contentNode);
						String addTime = getNodeText(addTimeNode);
						String nickname = getNodeText(nicknameNode);
						String starCount = getNodeText(starNode);
						ShopComment shopcomment = new ShopComment();
						shopcomment.setCommentId(id);
						shopcomment.setContent(content);
						// addtime becomes the date and starnum becomes the rating.
						shopcomment.setDate(addTime);
						shopcomment.setNickname(nickname);
						shopcomment.setRating(starCount);
						list.add(shopcomment);
					}

				}
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				// The stream is closed here, so callers must not reuse it.
				try {
					inputstream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * A null input stays null. When String.format receives it, the %s slot is written as the text
	 * null.
	 */
	private static String encodeParam(String s) {
		if (s == null) {
			return null;
		}
		try {
			// Uses form encoding, so "a b&c" becomes "a+b%26c". If encoding throws, the raw string
			// is returned.
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception exception) {
			return s;
		}
	}

	@SuppressWarnings("rawtypes")
	private static List parseTags(String json) {
		List result;
		if (json == null) {
			result = null;
		} else {
			List tags = null;
			try {
				JsonNode2 root = JsonNode2.parse(json);
				JsonNode2 resultNode = root.getChild("result");
				JsonNode2 dataNode = resultNode.getChild("data");
				List children;
				// A missing data node gives an empty Vector, so the result is null.
				if (dataNode == null) {
					children = new Vector();
				} else {
					children = dataNode.getChildren();
				}
				if (children != null && children.size() > 0) {
					tags = new ArrayList();
					for (int i = 0; i < children.size(); i++) {
						JsonNode2 child = (JsonNode2) children.get(i);
						ThemeTab tab = new ThemeTab();
						tab.categoryId = child.getString("tagid", "");
						tab.name = child.getString("tagname", "");
						// The logo defaults to null and not to "", so ZonePosterDownloadThread
						// skips tags that have no icon.
						tab.iconUrl = child.getString("logo", null);
						// summary holds the tag's theme count as text, and "0" when it is absent.
						tab.summary = child.getString("themecount", "0");
						tags.add(tab);
					}

				}
			} catch (Exception exception) {
				return null;
			}
			result = tags;
		}
		return result;
	}

	private static ThemeCounts parseCounts(String json) {
		ThemeCounts themecounts = new ThemeCounts();
		if (json != null) {
			try {
				JsonNode2 root = JsonNode2.parse(json);
				JsonNode2 item = root.getChild("result").getChild("data").getChild("item");
				// A count that is not numeric throws NumberFormatException. The catch block then
				// sets all three counts to 0, even counts already parsed. For example, themecount
				// "12" with piccount "x" gives 0, 0, 0.
				themecounts.themeCount = Integer.parseInt(item.getString("themecount", "0"));
				themecounts.wallpaperBaseCount = Integer.parseInt(item.getString("piccount", "0"));
				themecounts.wallpaperExtraCount = Integer.parseInt(item.getString("softcount", "0"));
			} catch (Exception exception) {
				themecounts.themeCount = 0;
				themecounts.wallpaperBaseCount = 0;
				themecounts.wallpaperExtraCount = 0;
			}
		}
		return themecounts;
	}

	/**
	 * Picks the host from the flag, reads resourceDataUrl, and returns the filtered categories
	 * from parseCategories, or null.
	 */
	public static List fetchCategories(boolean useMainServer) {
		String url;
		if (useMainServer) {
			url = String.format(ThemeUrls.resourceDataUrl, new Object[] { "themes-main.example" });
		} else {
			url = String.format(ThemeUrls.resourceDataUrl, new Object[] { "themes-alt.example" });
		}
		String json = HttpUtils.readText(url);
		return parseCategories(json);
	}

	@SuppressWarnings("rawtypes")
	private static List parseCategories(String json) {
		List result;
		if (json == null) {
			result = null;
		} else {
			List categories = null;
			try {
				JsonNode2 root = JsonNode2.parse(json);
				JsonNode2 resultNode = root.getChild("result");
				JsonNode2 dataNode = resultNode.getChild("data");
				List children;
				if (dataNode == null) {
					children = new Vector();
				} else {
					children = dataNode.getChildren();
				}
				if (children == null || children.size() <= 0) {
					return null;
				}
				categories = new ArrayList();
				for (int i = 0; i < children.size(); i++) {
					JsonNode2 child = (JsonNode2) children.get(i);
					ThemeInfo3 category = new ThemeInfo3();
					// title receives the category id, and subtitle receives its name.
					category.title = child.getString("id", "");
					category.subtitle = child.getString("name", "");
					// Children whose objnum is "0" or missing are skipped. For example, objnum
					// values "5", "0" and "2" give 2 categories.
					if (!"0".equals(child.getString("objnum", "0"))) {
						categories.add(category);
					}
				}

			} catch (Exception exception) {
				return null;
			}
			if (categories.size() == 0) {
				categories = null;
			}
			result = categories;
		}
		return result;
	}

	/**
	 * Picks the host from the flag, reads hotSearchKeyUrl, and returns the keywords from
	 * parseKeywords, or null.
	 */
	public static List fetchKeywords(boolean useMainServer) {
		String url;
		if (useMainServer) {
			url = String.format(ThemeUrls.hotSearchKeyUrl, new Object[] { "themes-main.example" });
		} else {
			url = String.format(ThemeUrls.hotSearchKeyUrl, new Object[] { "themes-alt.example" });
		}
		String json = HttpUtils.readText(url);
		return parseKeywords(json);
	}

	@SuppressWarnings("rawtypes")
	private static List parseKeywords(String json) {
		List result;
		if (json == null) {
			result = null;
		} else {
			List keywords = null;
			try {
				JsonNode2 root = JsonNode2.parse(json);
				JsonNode2 resultNode = root.getChild("result");
				JsonNode2 dataNode = resultNode.getChild("data");
				List children;
				if (dataNode == null) {
					children = new Vector();
				} else {
					children = dataNode.getChildren();
				}
				if (children == null || children.size() <= 0) {
					return null;
				}
				keywords = new ArrayList();
				for (int i = 0; i < children.size(); i++) {
					JsonNode2 child = (JsonNode2) children.get(i);
					// A child without a key adds "", so the list length always equals the child
					// count.
					keywords.add(child.getString("key", ""));
				}

			} catch (Exception exception) {
				return null;
			}
			if (keywords.size() == 0) {
				keywords = null;
			}
			result = keywords;
		}
		return result;
	}
}
