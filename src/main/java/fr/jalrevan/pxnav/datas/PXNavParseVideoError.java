/*
 * Parses a video error XML reply and turns it into an error page URL. Each element named error
 * directly under the root gives code, title and description values. getUrl appends the non-empty
 * ones, URL-encoded, to the base URL from the page manager. When there are several error elements,
 * the last one decides url.
 */
package fr.jalrevan.pxnav.datas;

import fr.jalrevan.pxnav.PXNavPageManager;
import fr.jalrevan.pxnav.http.PXNavHttp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PXNavParseVideoError {
	public String url = "";
	
	/**
	 * When a name occurs more than once among the children, the later value wins.
	 */
	private void	db_parse_videoerror(Node node) {
		String code = "";
		String title = "";
		String description = "";

		// Names are matched with contains, so any name holding "code" counts as the code. An
		// empty element gives an empty value.
		for (Node current = node.getFirstChild(); current != null; current = current.getNextSibling()) {
			String s = current.getNodeName();
			if (s.contains("code")) {
				code = current.getTextContent();
			} else if (s.contains("title")) {
				title = current.getTextContent();
			} else if (s.contains("description")) {
				description = current.getTextContent();
			}
		}
		getUrl(code, title, description);
	}
	
	// Factory that does not load external entities, where the parser supports it
	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser implementation
		}
		return dbf;
	}
	
	/**
	 * Returns false and leaves url unchanged when the bytes cannot be parsed. A document that
	 * parses returns true even if it has no error element.
	 */
	public boolean LoadXml(ByteArrayOutputStream xmldata) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(xmldata.toByteArray());
			DocumentBuilderFactory dbf = newFactory();
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(bis, "UTF-8");
			boolean r = LoadXml(doc);
			bis.close();
			return r;		
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}				
		return false;
	}
	
	/**
	 * Same as the byte version, but reads from a string.
	 */
	public boolean LoadXml(String xmldata) {
		try {
			InputSource source = new InputSource(new StringReader(xmldata));
			DocumentBuilderFactory dbf = newFactory();
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(source);
			return LoadXml(doc);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}				
		return false;
	}
	
	/**
	 * Only element children of the root are scanned, not deeper levels.
	 */
	public boolean LoadXml(Document doc) {
		Element root = doc.getDocumentElement();
		for (Node current = root.getFirstChild(); current != null; current = current.getNextSibling()) {
			if (current.getNodeType() == Node.ELEMENT_NODE) {
				if (current.getNodeName().equals("error")) {
					db_parse_videoerror(current);
				}
			}	
		}
		return true;
	}
	
	/**
	 * Starts again from the base URL on every call, so earlier parameters are dropped. Each
	 * parameter is added with a leading "&": code "42" with an empty title gives base +
	 * "&avspc=42". Null and empty values are left out.
	 */
	public void getUrl(String code, String title, String description) {
		this.url = PXNavPageManager.getInstance().nativeGetUrlVideoError();
		if (code != null && code.length() > 0) {
			url += "&avspc=" + PXNavHttp.encodeUrlString(code);
		}
		if (title != null && title.length() > 0) {
			url += "&avspt=" + PXNavHttp.encodeUrlString(title);
		}
		if (description != null && description.length() > 0) {
			url += "&avspd=" + PXNavHttp.encodeUrlString(description);
		}
	}
}
