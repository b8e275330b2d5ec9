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

/**
 * Builds request URLs for the theme and comment servers and turns their JSON and XML replies into
 * model objects. A true flag picks themes-main.example and false picks themes-alt.example.
 */
public final class ThemeDataParser {
	/**
	 * Returns null only for null input. On any parse failure it returns the object filled up to
	 * the failing field.
	 */
	private static ThemeInfo2 parseDetail(String s) {
		ThemeInfo2 themeinfo2;
		if (s == null) {
			themeinfo2 = null;
		} else {
			themeinfo2 = new ThemeInfo2();
			try {
				JsonNode2 jsonnode2 = JsonNode2.parse(s).getChild("result").getChild("data")
						.getChild("item");
				themeinfo2.id = jsonnode2.getString("id", "");
				themeinfo2.description = jsonnode2.getString("descript", "");
				themeinfo2.name = jsonnode2.getString("name", "").replace("&#183;", "-");
				themeinfo2.size = jsonnode2.getString("size", "");
				themeinfo2.downloadCount = jsonnode2.getString("downnum", "");
				themeinfo2.author = jsonnode2.getString("author", "");
				// An empty or missing URL field makes new URL("") throw, so this field and every
				// field after it stay unset.
				themeinfo2.downloadUrl = new URL(jsonnode2.getString("downloadurl", ""));
				themeinfo2.posterUrl = new URL(jsonnode2.getString("postersurl", ""));
				themeinfo2.largePosterUrl = new URL(jsonnode2.getString("largepostersurl", ""));
				themeinfo2.price = jsonnode2.getString("price", "");
				themeinfo2.categoryId = jsonnode2.getString("cid", "");
				themeinfo2.previewUrl = new URL(jsonnode2.getString("previewurl", ""));
				themeinfo2.diggCount = jsonnode2.getString("diggnum", "");
				themeinfo2.starCount = jsonnode2.getString("starnum", "");
				themeinfo2.commentUrl = new URL(jsonnode2.getString("commenturl", ""));
			} catch (Exception exception) {
				return themeinfo2;
			}
		}
		return themeinfo2;
	}

	public static ThemeInfo2 fetchDetail(String s, boolean flag) {
		String s1;
		if (flag) {
			s1 = String.format(ThemeUrls.themeDetailUrl, new Object[] { "themes-main.example", s });
		} else {
			s1 = String.format(ThemeUrls.themeDetailUrl, new Object[] { "themes-alt.example", s });
		}
		return parseDetail(HttpUtils.readText(s1));
	}

	/**
	 * Only the first child node's value is used. A null node or a node with no child gives "".
	 */
	private static String getNodeText(Node node) {
		String s;
		if (node == null) {
			s = "";
		} else {
			Node node1 = node.getFirstChild();
			if (node1 == null) {
				s = "";
			} else {
				s = StringUtils.nullToEmpty(node1.getNodeValue());
			}
		}
		return s;
	}

	/**
	 * Reads the local thumbnail directory rather than a server URL.
	 */
	public static List fetchThemeList() {
		return FileUtils.listFileNames(
				FileUtils.ensureDirectory(ThemeUrls.themeThumbDir), FileUtils.fileFilter);
	}

	/**
	 * Returns null for a null stream, a reply with no items, or any parse error. This includes a
	 * single malformed URL in one item. A non-null stream is always closed.
	 */
	public static List parseThemeList(InputStream inputstream, ShopStats shopstats) {
		List list;
		if (inputstream != null) {
			javax.xml.parsers.DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory
					.newInstance();
			try {
				// With this feature set, a DOCTYPE declaration makes parse() fail. The catch keeps
				// parsers that lack the feature usable.
				documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception exception) {
				// parsers without this feature are used as they are
			}
			try {
				javax.xml.parsers.DocumentBuilder documentbuilder = documentbuilderfactory
						.newDocumentBuilder();
				org.w3c.dom.Document document = documentbuilder.parse(inputstream);
				Element element = document.getDocumentElement();
				// A reply without a data element throws here, which yields null.
				Element element1 = (Element) element.getElementsByTagName("data").item(0);
				NodeList nodelist = element1.getElementsByTagName("item");
				int i = nodelist.getLength();
				if (i == 0) {
					list = null;
				} else {
					// pageinfo is optional. When present, recordnum, pagesize and pageindex fill
					// totalCount, localCount and pendingCount, with 0 as the default.
					NodeList nodelist1 = element.getElementsByTagName("pageinfo");
					if (nodelist1.getLength() != 0) {
						Element element3 = (Element) nodelist1.item(0);
						NodeList nodelist2 = element3.getElementsByTagName("recordnum");
						// If any of these three fields has no text, this throws and the whole list
						// becomes null.
						shopstats.totalCount = StringUtils.parseInt(((Node) nodelist2.item(0)).getFirstChild()
								.getNodeValue(), 0);
						NodeList nodelist3 = element3.getElementsByTagName("pagesize");
						shopstats.localCount = StringUtils.parseInt(((Node) nodelist3.item(0)).getFirstChild()
								.getNodeValue(), 0);
						NodeList nodelist4 = element3.getElementsByTagName("pageindex");
						shopstats.pendingCount = StringUtils.parseInt(((Node) nodelist4.item(0)).getFirstChild()
								.getNodeValue(), 0);
					}
					list = new ArrayList();
					for (int j = 0; j < i; j++) {
						Element element2 = (Element) nodelist.item(j);
						org.w3c.dom.Node node = element2.getElementsByTagName("id")
								.item(0);
						Node node1 = element2.getElementsByTagName("name")
								.item(0);
						Node node2 = element2.getElementsByTagName(
								"largePostersUrl").item(0);
						Node node3 = element2.getElementsByTagName("previewUrl")
								.item(0);
						Node node4 = element2.getElementsByTagName("price")
								.item(0);
						String s = getNodeText(node);
						String s1 = getNodeText(node1);
						String s2 = getNodeText(node2);
						String s3 = getNodeText(node3);
						ThemeInfo themeinfo = new ThemeInfo();
						themeinfo.id = s;
						themeinfo.name = s1;
						// Blank URLs become null, so callers can test for a missing poster or
						// preview.
						if (s2 == null || s2.trim().length() == 0) {
							themeinfo.largePosterUrl = null;
						} else {
							themeinfo.largePosterUrl = new URL(s2.trim());
						}
						if (s3 == null || s3.trim().length() == 0) {
							themeinfo.previewUrl = null;
						} else {
							themeinfo.previewUrl = new URL(s3);
						}
						// price is never null here: a missing or blank value becomes "".
						if (node4 != null) {
							String s4 = getNodeText(node4);
							if (s4 == null || s4.trim().length() == 0) {
								themeinfo.price = "";
							} else {
								themeinfo.price = s4;
							}
						} else {
							themeinfo.price = "";
						}
						list.add(themeinfo);
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				list = null;
			} finally {
				if (inputstream != null) {
					try {
						inputstream.close();
					} catch (Exception exception1) {
						exception1.printStackTrace();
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
		String s = String.format("http://comments.example/port/common_comment_action.php?identy=sj&comment=%s&datatype=xml&charset=utf-8&charset_from=utf-8&username=%s&content=%s&digg=%s&ps=%s&pi=1&op=comment&vcode=1", new Object[] {
				shopcomment.getTime(), encodeParam(shopcomment.getNickname()), encodeParam(shopcomment.getContent()),
				shopcomment.getRating(), (new StringBuilder()).append(50).toString() });
		String s1 = StringUtils.normalizeUrl(s);
		List list;
		// A null or blank normalized URL gives an empty list, and no request is made.
		if (s1 == null || s1.trim().equals("")) {
			list = new ArrayList();
		} else {
			InputStream inputstream = HttpUtils.openStreamQuietly(s1);
			list = parseComments(inputstream, shopstats);
		}
		return list;
	}

	public static List fetchComments(String s, int i, ShopStats shopstats) {
		// i is the page size (ps). The page index is always 1.
		String s1 = String.format("http://comments.example/port/common_getinfo.php?comment=%s&datatype=xml&charset=utf-8&ps=%s&pi=1", new Object[] { s, (new StringBuilder())
				.append(i).toString() });
		String s2 = StringUtils.normalizeUrl(s1);
		// If the stream is null, parseComments returns an empty list.
		return parseComments(HttpUtils.openStreamQuietly(s2), shopstats);
	}

	/**
	 * Area tags come first, then recommended tags. Returns null when the two together give no
	 * entries, never an empty list.
	 */
	public static List fetchAllThemes(boolean flag) {
		String s;
		String s1;
		if (flag) {
			s = String.format(ThemeUrls.areaListUrl, new Object[] { "themes-main.example" });
			s1 = String.format(ThemeUrls.recommendedAreaListUrl, new Object[] { "themes-main.example" });
		} else {
			s = String.format(ThemeUrls.areaListUrl, new Object[] { "themes-alt.example" });
			s1 = String.format(ThemeUrls.recommendedAreaListUrl, new Object[] { "themes-alt.example" });
		}
		String s2 = HttpUtils.readText(s);
		String s3 = HttpUtils.readText(s1);
		List list = new ArrayList();
		List list1 = parseTags(s2);
		List list2 = parseTags(s3);
		int i = 0;
		if (list1 != null) {
			i = 0 + list1.size();
			list.addAll(list1);
		}
		if (list2 != null) {
			i += list2.size();
			list.addAll(list2);
		}
		List list3;
		if (i == 0) {
			list3 = null;
		} else {
			list3 = list;
		}
		return list3;
	}

	public static ThemeCounts fetchCounts(boolean flag) {
		String s;
		if (flag) {
			s = String.format(ThemeUrls.resCountUrl, new Object[] { "themes-main.example" });
		} else {
			s = String.format(ThemeUrls.resCountUrl, new Object[] { "themes-alt.example" });
		}
		String s1 = HttpUtils.readText(s);
		return parseCounts(s1);
	}

	/**
	 * Always returns a list, never null. On a parse error the list holds the comments read so far.
	 */
	private static List parseComments(InputStream inputstream, ShopStats shopstats) {
		List list = new ArrayList();
		if (inputstream != null) {
			javax.xml.parsers.DocumentBuilderFactory documentbuilderfactory = DocumentBuilderFactory
					.newInstance();
			try {
				documentbuilderfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception exception) {
				// parsers without this feature are used as they are
			}
			try {
				javax.xml.parsers.DocumentBuilder documentbuilder = documentbuilderfactory
						.newDocumentBuilder();
				org.w3c.dom.Document document = documentbuilder.parse(inputstream);
				Element element = document.getDocumentElement();
				Element element1 = (Element) element.getElementsByTagName("data").item(0);
				NodeList nodelist = element1.getElementsByTagName("pageinfo");
				// Unlike parseThemeList, missing page fields read as "" and fall back to 0 instead
				// of failing.
				if (nodelist.getLength() != 0) {
					Element element4 = (Element) nodelist.item(0);
					NodeList nodelist1 = element4.getElementsByTagName("recordnum");
					String s = getNodeText((Node) nodelist1.item(0));
					shopstats.totalCount = StringUtils.parseInt(s, 0);
					NodeList nodelist2 = element4.getElementsByTagName("pagesize");
					String s1 = getNodeText((Node) nodelist2.item(0));
					shopstats.localCount = StringUtils.parseInt(s1, 0);
					NodeList nodelist3 = element4.getElementsByTagName("pageindex");
					String s2 = getNodeText((Node) nodelist3.item(0));
					shopstats.pendingCount = StringUtils.parseInt(s2, 0);
				}
				NodeList nodelist4 = element1.getElementsByTagName("comment");
				int i = nodelist4.getLength();
				if (i != 0) {
					for (int j = 0; j < i; j++) {
						Element element2 = (Element) nodelist4.item(j);
						org.w3c.dom.Node node = element2.getElementsByTagName("id")
								.item(0);
						Node node1 = element2.getElementsByTagName("content")
								.item(0);
						Node node2 = element2.getElementsByTagName("addtime")
								.item(0);
						Node node3 = element2.getElementsByTagName("nickname")
								.item(0);
						Node node4 = element2.getElementsByTagName("starnum")
								.item(0);
						String s3 = getNodeText(node);
						String s4 = getNodeText(node1);
						String s5 = getNodeText(node2);
						String s6 = getNodeText(node3);
						String s7 = getNodeText(node4);
						ShopComment shopcomment = new ShopComment();
						shopcomment.setCommentId(s3);
						shopcomment.setContent(s4);
						shopcomment.setDate(s5);
						shopcomment.setNickname(s6);
						shopcomment.setRating(s7);
						list.add(shopcomment);
					}

				}
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				try {
					inputstream.close();
				} catch (Exception exception1) {
					exception1.printStackTrace();
				}
			}
		}
		return list;
	}

	private static String encodeParam(String s) {
		if (s == null) {
			return null;
		}
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception exception) {
			return s;
		}
	}

	/**
	 * Returns null for null input, unparseable JSON, or data with no children. Otherwise it
	 * returns one ThemeTab per child.
	 */
	@SuppressWarnings("rawtypes")
	private static List parseTags(String s) {
		List list;
		if (s == null) {
			list = null;
		} else {
			List list1 = null;
			try {
				JsonNode2 jsonnode2 = JsonNode2.parse(s);
				JsonNode2 jsonnode2_1 = jsonnode2.getChild("result");
				JsonNode2 jsonnode2_2 = jsonnode2_1.getChild("data");
				List vector;
				if (jsonnode2_2 == null) {
					vector = new Vector();
				} else {
					vector = jsonnode2_2.getChildren();
				}
				if (vector != null && vector.size() > 0) {
					list1 = new ArrayList();
					for (int i = 0; i < vector.size(); i++) {
						JsonNode2 jsonnode2_3 = (JsonNode2) vector.get(i);
						ThemeTab themetab = new ThemeTab();
						themetab.categoryId = jsonnode2_3.getString("tagid", "");
						themetab.name = jsonnode2_3.getString("tagname", "");
						// logo defaults to null, not "", so ZonePosterDownloadThread skips
						// categories without an icon.
						themetab.iconUrl = jsonnode2_3.getString("logo", null);
						// themecount is kept as text, and is "0" when absent.
						themetab.summary = jsonnode2_3.getString("themecount", "0");
						list1.add(themetab);
					}

				}
			} catch (Exception exception) {
				return null;
			}
			list = list1;
		}
		return list;
	}

	/**
	 * Never returns null. Null input gives all counts as 0. If any count fails to parse, all three
	 * are reset to 0, including ones already read.
	 */
	private static ThemeCounts parseCounts(String s) {
		ThemeCounts themecounts = new ThemeCounts();
		if (s != null) {
			try {
				JsonNode2 jsonnode2 = JsonNode2.parse(s);
				JsonNode2 jsonnode2_1 = jsonnode2.getChild("result").getChild("data").getChild("item");
				themecounts.themeCount = Integer.parseInt(jsonnode2_1.getString("themecount", "0"));
				themecounts.wallpaperBaseCount = Integer.parseInt(jsonnode2_1.getString("piccount", "0"));
				themecounts.wallpaperExtraCount = Integer.parseInt(jsonnode2_1.getString("softcount", "0"));
			} catch (Exception exception) {
				themecounts.themeCount = 0;
				themecounts.wallpaperBaseCount = 0;
				themecounts.wallpaperExtraCount = 0;
			}
		}
		return themecounts;
	}

	public static List fetchCategories(boolean flag) {
		String s;
		if (flag) {
			s = String.format(ThemeUrls.resourceDataUrl, new Object[] { "themes-main.example" });
		} else {
			s = String.format(ThemeUrls.resourceDataUrl, new Object[] { "themes-alt.example" });
		}
		String s1 = HttpUtils.readText(s);
		return parseCategories(s1);
	}

	/**
	 * Returns null for null input, bad JSON, or when no category is left. It never returns an
	 * empty list.
	 */
	@SuppressWarnings("rawtypes")
	private static List parseCategories(String s) {
		List list;
		if (s == null) {
			list = null;
		} else {
			List list1 = null;
			try {
				JsonNode2 jsonnode2 = JsonNode2.parse(s);
				JsonNode2 jsonnode2_1 = jsonnode2.getChild("result");
				JsonNode2 jsonnode2_2 = jsonnode2_1.getChild("data");
				List vector;
				if (jsonnode2_2 == null) {
					vector = new Vector();
				} else {
					vector = jsonnode2_2.getChildren();
				}
				if (vector == null || vector.size() <= 0) {
					List list2 = null;
					return list2;
				}
				list1 = new ArrayList();
				for (int i = 0; i < vector.size(); i++) {
					JsonNode2 jsonnode2_3 = (JsonNode2) vector.get(i);
					ThemeInfo3 themeinfo3 = new ThemeInfo3();
					// The id goes into title and the name into subtitle.
					themeinfo3.title = jsonnode2_3.getString("id", "");
					themeinfo3.subtitle = jsonnode2_3.getString("name", "");
					// Categories whose objnum is "0" or missing are dropped. For example, objnum
					// values "3", "0" and "5" keep two entries.
					if (!"0".equals(jsonnode2_3.getString("objnum", "0"))) {
						list1.add(themeinfo3);
					}
				}

			} catch (Exception exception) {
				return null;
			}
			if (list1.size() == 0) {
				list1 = null;
			}
			list = list1;
		}
		return list;
	}

	public static List fetchKeywords(boolean flag) {
		String s;
		if (flag) {
			s = String.format(ThemeUrls.hotSearchKeyUrl, new Object[] { "themes-main.example" });
		} else {
			s = String.format(ThemeUrls.hotSearchKeyUrl, new Object[] { "themes-alt.example" });
		}
		String s1 = HttpUtils.readText(s);
		return parseKeywords(s1);
	}

	/**
	 * Returns null for null input, bad JSON, or no keywords. A child without a key adds "".
	 */
	@SuppressWarnings("rawtypes")
	private static List parseKeywords(String s) {
		List list;
		if (s == null) {
			list = null;
		} else {
			List list1 = null;
			try {
				JsonNode2 jsonnode2 = JsonNode2.parse(s);
				JsonNode2 jsonnode2_1 = jsonnode2.getChild("result");
				JsonNode2 jsonnode2_2 = jsonnode2_1.getChild("data");
				List vector;
				if (jsonnode2_2 == null) {
					vector = new Vector();
				} else {
					vector = jsonnode2_2.getChildren();
				}
				if (vector == null || vector.size() <= 0) {
					List list2 = null;
					return list2;
				}
				list1 = new ArrayList();
				for (int i = 0; i < vector.size(); i++) {
					JsonNode2 jsonnode2_3 = (JsonNode2) vector.get(i);
					list1.add(jsonnode2_3.getString("key", ""));
				}

			} catch (Exception exception) {
				return null;
			}
			if (list1.size() == 0) {
				list1 = null;
			}
			list = list1;
		}
		return list;
	}
}
