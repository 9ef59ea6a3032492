/*
 * Reads the menu, role-menu and agreement XML files of the H5 package into DTOs using DOM. Each
 * public method hands its stream to parse. parse builds the document, and on any error logs it and
 * returns null; it closes the stream in every case. After a failed parse, the list readers return
 * an empty list and getagreement returns null. Elements are found with getElementsByTagName, which
 * searches all descendants in document order, so nesting depth is not checked.
 */
package com.pingan.eztpro.util;

import com.pingan.eztpro.dto.RoleList;
import com.pingan.eztpro.dto.SlidingMenuXml;
import com.pingan.eztpro.dto.view.Agreement;
import com.pingan.eztpro.dto.view.AgreementContent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 读取 H5 包 xmlData 下的菜单、角色菜单和协议文件。
 * menuList.xml:  &lt;menuList&gt;&lt;menu role="1"&gt;&lt;item name icon url plug/&gt;...&lt;/menu&gt;...&lt;/menuList&gt;
 * roleList.xml:  &lt;roleList&gt;&lt;item name icon menuCode url plug role/&gt;...&lt;/roleList&gt;
 * internalGuestAgreement.xml:  &lt;agreement&gt;&lt;introduce&gt;..&lt;/introduce&gt;&lt;item&gt;..&lt;/item&gt;...&lt;/agreement&gt;
 */
public class DomXMLReader {

	/** 读取失败时返回 null */
	private static Element parse(InputStream in) {
		try {
			// Any exception from the factory, the builder or the parser is caught below.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			return doc.getDocumentElement();
		} catch (Exception e) {
			FcLog.e("DomXMLReader", e.toString());
			return null;
		} finally {
			// Runs on success and on failure, so callers must not use the stream after passing it
			// in.
			DownloadFile.closeQuietly(in);
		}
	}

	/** 没有该属性时返回 null */
	private static String attr(Element e, String name) {
		// getAttribute returns "" for a missing attribute. Checking hasAttribute first lets the
		// DTOs tell "absent" (null) from "present but empty" ("").
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * 侧滑菜单（role：1 内部员工，2 外部用户）
	 */
	public static List<SlidingMenuXml> getSliding(InputStream in, String role) {
		List<SlidingMenuXml> list = new ArrayList<SlidingMenuXml>();
		Element root = parse(in);
		if (root == null) {
			return list;
		}
		NodeList menus = root.getElementsByTagName("menu");
		for (int i = 0; i < menus.getLength(); i++) {
			Element menu = (Element) menus.item(i);
			// role is compared as an exact string and must be non-null, since equals is called on
			// it. A menu without a role attribute gives "" and matches no non-empty role. Several
			// menus with the same role have their items appended one after another.
			if (!role.equals(menu.getAttribute("role"))) {
				continue;
			}
			NodeList items = menu.getElementsByTagName("item");
			for (int j = 0; j < items.getLength(); j++) {
				Element item = (Element) items.item(j);
				SlidingMenuXml sliding = new SlidingMenuXml();
				sliding.setName(attr(item, "name"));
				sliding.setIcon(attr(item, "icon"));
				sliding.setUrl(attr(item, "url"));
				sliding.setPlug(attr(item, "plug"));
				list.add(sliding);
			}
		}
		return list;
	}

	/**
	 * 内部员工首页菜单
	 */
	public static List<RoleList> getRoleList(InputStream in) {
		List<RoleList> list = new ArrayList<RoleList>();
		Element root = parse(in);
		if (root == null) {
			return list;
		}
		// Takes every item element under the root at any depth, not only direct children.
		NodeList items = root.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			RoleList roleList = new RoleList();
			roleList.setName(attr(item, "name"));
			roleList.setIcon(attr(item, "icon"));
			roleList.setMenuCode(attr(item, "menuCode"));
			roleList.setUrl(attr(item, "url"));
			roleList.setPlug(attr(item, "plug"));
			roleList.setRole(attr(item, "role"));
			list.add(roleList);
		}
		return list;
	}

	/**
	 * 用户协议，读取失败时返回 null
	 */
	public static Agreement getagreement(InputStream in) {
		Element root = parse(in);
		if (root == null) {
			return null;
		}
		String introduce = null;
		// Only the first introduce element is used. getTextContent also includes the text of
		// nested elements, and trim removes the surrounding whitespace and line breaks. Without an
		// introduce element, introduce stays null.
		NodeList intro = root.getElementsByTagName("introduce");
		if (intro.getLength() > 0) {
			introduce = intro.item(0).getTextContent().trim();
		}
		List<AgreementContent> alist = new ArrayList<AgreementContent>();
		// Each item in the document becomes one AgreementContent, in document order, holding its
		// trimmed text. With no items the list is empty, not null.
		NodeList items = root.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			AgreementContent content = new AgreementContent();
			content.setName(items.item(i).getTextContent().trim());
			alist.add(content);
		}
		return new Agreement(introduce, alist);
	}
}
