/*
 * Parses one real-time bus reply with SAX into the list XMLParseHandler collects. The handler is
 * created per call and its list is returned only when the parse completes.
 */
package com.evtalia.parse;

import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 用SAX解析实时公交应答的xml，得到XMLParseHandler的列表：先是MsgState，后是各个RealTime。
 */
public class ProvideXMLData {
	private String xml;

	public ProvideXMLData(String xml) {
		this.xml = xml;
	}

	/**
	 * xml为空或格式错误时返回空列表（Httpconnect联网失败时给出""）。
	 */
	public List getXMLDataList() {
		XMLParseHandler handler = new XMLParseHandler();
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// XMLParseHandler按localName判断标签
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			// A null xml throws in StringReader and, like a parse error, falls through to the
			// empty list.
			reader.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			e.printStackTrace();
			return new ArrayList<Serializable>();
		}
		return handler.getList();
	}
}
