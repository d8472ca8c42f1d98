/*
 * SAX handler that turns each "err" element into a MsgState, and each run of "time", "dist",
 * "stopcount" and "serialnum" into a RealTime, collecting them in order in the list returned by
 * getList. startElement records the current tag, characters routes text by it, and endElement
 * stores the finished object.
 */
package com.evtalia.parse;

import com.evtalia.util.MsgState;
import com.evtalia.util.RealTime;

import java.io.Serializable;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParseHandler extends DefaultHandler{
	
	private ArrayList<Serializable> list=new ArrayList<Serializable>();
	private String errStr;
	private MsgState msgState;
	private RealTime realTime;
	private String tagName;

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// "time" must come before dist, stopcount and serialnum, since only it creates the
		// RealTime those setters fill.
		tagName=localName;
		if (tagName.equals("err")) {
			msgState=new MsgState();
		}else if (tagName.equals("time")) {
			realTime=new RealTime();
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (tagName.equals("err")) {
			errStr=new String(ch,start,length);
			msgState.setErr(errStr);
		}else if (tagName.equals("time")){
			String time=new String(ch,start,length);
			realTime.setTime(time);
		}else if (tagName.equals("dist")){
			String dist=new String(ch,start,length);
			realTime.setDist(dist);
		}else if (tagName.equals("stopcount")){
			String stopcount=new String(ch,start,length);
			realTime.setStopcount(stopcount);
		}else if (tagName.equals("serialnum")){
			String serialnum=new String(ch,start,length);
			realTime.setSerialnum(serialnum);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("err")) {
			list.add(msgState);
		}else if (localName.equals("serialnum")) {
			// A RealTime is only added when serialnum closes, so a record without serialnum never
			// reaches the list.
			list.add(realTime);
		}
		// Clearing the tag makes whitespace text between elements match no branch.
		tagName="";
	}
	
	
	public ArrayList<Serializable> getList() {
		return list;
	}
	
	
}
