/*
 * Shows a titled list of text entries loaded from one of two XML files in the app's savedata
 * folder. The launching intent's params_travel_type extra holds a title and a kind separated by a
 * comma. The title sets the heading and is the key matched against head elements. Kind "1" selects
 * the guide file, and any other kind selects the help file. Each parser walks the root, then its
 * contents elements, then their head children, and takes the next element sibling of a matching
 * head as that entry's data. ListAdapter renders the resulting strings one per row and, when
 * strFlag is non-empty, turns the part after the first space into a tel: link.
 */
package com.cn.dormeza.android.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.tools.FileService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TelActivity extends BaseActivity
{

	String strFlag = ""; // 操作标志
	String strType = ""; // 条目类型

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		MENU_INDEX = OptionMenu.MENU_ITEM_HELP;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel);
		setInit();
		startInquiry();
	}

	@Override
	protected String[][] onStartInquiry() throws Exception
	{
		return null;
	}

	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception
	{
	}

	private void setInit()
	{
		Intent oIntent = getIntent();
		// The extra must contain a comma: "Bus,1" gives "Bus" as the type and "1" as the kind, and
		// the [1] lookup below needs that second part.
		String type = oIntent.getStringExtra("params_travel_type").split(",")[0];
		strType = type;
		TextView main_title = (TextView) findViewById(R.id.main_title);
		main_title.setText(type);

		List<String> data = new ArrayList<String>();
		// Re-splits the same extra; only the exact kind "1" picks the guide parser.
		if (oIntent.getStringExtra("params_travel_type").split(",")[1].equals("1"))
		{
			// 获取业务指南配置文件
			data = parseDataGuide();
		} else
		{
			// 获取帮助与反馈配置文件
			data = parseDataHelp();
		}

		ListView oListView = (ListView) findViewById(R.id.ListView01);
		oListView.setAdapter(new ListAdapter(data, this));
		// A zero divider height removes the separators, since each row sets its own background.
		oListView.setDividerHeight(0);
	}

	/* 字符串转数据 */
	private String[] str_ToLines(String sStr, String strFlag)
	{
		// Keeps only tokens that are non-blank after trimming, but stores them untrimmed; a null
		// input adds nothing.
		Vector<String> ovVar = new Vector<String>();
		if (sStr != null)
		{
			String tkn[] = StrLib.tokenize(sStr, strFlag);
			for (int i = 0; i < tkn.length; i++)
				if (!StrLib.isEmpty(tkn[i].trim())) ovVar.addElement(tkn[i]);
		}
		return StrLib.vectorToArray(ovVar);
	}

	/**
	 * 从index开始获取列表中的第一个元素节点
	 * 
	 * @param index
	 * @param oList
	 * @return Node
	 */
	private Node getNextNode(int index, NodeList oList)
	{
		// Skips text and other non-element nodes, such as whitespace between tags, and returns
		// null when no element follows index.
		for (int i = index; i < oList.getLength(); i++)
		{
			Node next = oList.item(i);
			if (next.getNodeType() == Node.ELEMENT_NODE) { return next; }
		}
		return null;
	}

	private List<String> parseDataGuide()
	{
		String name = "info.txt";
		String strFlag = "guide";
		List<String> data = new ArrayList<String>();
		try
		{
			String szXmlName = name;
			String szRootName = strFlag; // 'guide'
			// 配置文件的绝对路径信息
			String szPath = getFilesDir().getPath();
			// Reads files/savedata/info.txt fully into memory; any read or parse failure is
			// printed, and the list built so far, possibly empty, is returned.
			byte[] bzReturn = FileService.readFile(szPath + "/savedata/" + szXmlName);
			ByteArrayInputStream oInput = new ByteArrayInputStream(bzReturn);
			DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
			Document oDocument = oBuilder.parse(oInput);
			/**
			 * 得到子节点DOM数状结构的跟节点
			 */
			Element oRoot = oDocument.getDocumentElement();
			// A root whose name is not "guide" (ignoring case) yields an empty list.
			if (oRoot != null && oRoot.getNodeName().equalsIgnoreCase(szRootName))
			{
				// 获取所有子节点，包括文本节点
				NodeList oList = oRoot.getChildNodes();
				for (int i = 0; i < oList.getLength(); i++)
				{
					Node oNode = oList.item(i);
					if (oNode.getNodeName().trim().equals("contents"))
					{
						NodeList oList1 = oNode.getChildNodes();
						for (int m = 0; m < oList1.getLength(); m++)
						{
							Node node = oList1.item(m);
							if (node.getNodeName().trim().equals("head"))
							{
								NodeList list = node.getChildNodes();
								// The head's first child, normally its text node, must equal the
								// title from the intent exactly.
								if (strType.equals(list.item(0).getNodeValue()))
								{
									// The entries for a matching head are in the next element
									// after it, which must be a cells element.
									Node node1 = getNextNode(m + 1, oList1);
									if (node1.getNodeName().trim().equals("cells"))
									{
										NodeList nodeList = node1.getChildNodes();
										String strTempData = "";
										for (int n = 0; n < nodeList.getLength(); n++)
										{
											Node node1Cells = nodeList.item(n);
											if (node1Cells.getNodeName().trim().equals(
													"content"))
											{
												NodeList nodeListCells = node1Cells.getChildNodes();
												strTempData = nodeListCells.item(0).getNodeValue();
											}
											if (node1Cells.getNodeName().trim().equals("tel"))
											{
												NodeList nodeListCells = node1Cells.getChildNodes();
												strTempData = strTempData + " "
														+ nodeListCells.item(0).getNodeValue();
											}
											// A record is added after every second child node (n =
											// 1, 3, 5...), whatever its kind, so text nodes
											// between tags count toward each pair. With no
											// whitespace nodes, children content "Desk" and tel
											// "110" give "Desk 110" at n = 1.
											if ((n + 1) % 2 == 0)
											{
												data.add(strTempData);
												strTempData = "";
											}
										}
									}
								}
							}
						}
					}
				}
				return data;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}

	private List<String> parseDataHelp()
	{
		String name = "help.txt";
		String strFlag = "help";
		List<String> data = new ArrayList<String>();
		try
		{
			String szXmlName = name;
			String szRootName = strFlag;
			// 配置文件的绝对路径信息
			String szPath = getFilesDir().getPath();
			byte[] bzReturn = FileService.readFile(szPath + "/savedata/" + szXmlName);
			ByteArrayInputStream oInput = new ByteArrayInputStream(bzReturn);
			DocumentBuilderFactory oFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder oBuilder = oFactory.newDocumentBuilder();
			Document oDocument = oBuilder.parse(oInput);
			/**
			 * 得到子节点DOM数状结构的跟节点
			 */
			Element oRoot = oDocument.getDocumentElement();
			// Same lookup as parseDataGuide but against help.txt with root "help"; a different
			// root yields an empty list.
			if (oRoot != null && oRoot.getNodeName().equalsIgnoreCase(szRootName))
			{
				// 获取所有子节点，包括文本节点
				NodeList oList = oRoot.getChildNodes();
				for (int i = 0; i < oList.getLength(); i++)
				{
					Node oNode = oList.item(i);
					if (oNode.getNodeName().trim().equals("contents"))
					{
						NodeList oList1 = oNode.getChildNodes();
						for (int m = 0; m < oList1.getLength(); m++)
						{
							Node node = oList1.item(m);
							if (node.getNodeName().trim().equals("head"))
							{
								NodeList list = node.getChildNodes();
								if (strType.equals(list.item(0).getNodeValue()))
								{
									Node node1 = getNextNode(m + 1, oList1);
									// Help entries expect a content element right after the head
									// and add its first child's text as a single entry for each
									// matching head.
									if (node1.getNodeName().trim().equals("content"))
									{
										NodeList nodeList = node1.getChildNodes();
										data.add(nodeList.item(0).getNodeValue());
									}
								}
							}
						}
					}
				}
				return data;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Holds the parsed strings by reference and inflates R.layout.service for each row.
	 */
	class ListAdapter extends BaseAdapter
	{
		List<String> list = new ArrayList<String>();
		Context context;

		public ListAdapter(List<String> list, Context context)
		{
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View oView, ViewGroup parent)
		{
			LinearLayout ly;
			// Reuses the recycled row when ListView supplies one; the background is set again on
			// every call either way.
			if (oView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				ly = (LinearLayout) inflater.inflate(R.layout.service, null);
			} else
			{
				ly = (LinearLayout) oView;
			}

			ly.setBackgroundResource(R.drawable.list_bg_deep);

			TextView tv = (TextView) ly.findViewById(R.id.tv_content);
			// Only with a non-empty strFlag are entries split into a label and a number. When
			// there are at least two tokens, the link runs from just after the first token to the
			// end of the string. If "Desk 110" splits into "Desk" and "110", the span "tel:110"
			// covers indices 5 to 8.
			if (strFlag.length() > 0)
			{
				if (position < list.size())
				{
					String strData = list.get(position);
					String dataTemp[] = str_ToLines(strData, " ");
					SpannableString ss = new SpannableString(strData);
					if (dataTemp.length > 1)
					{
						ss.setSpan(new URLSpan("tel:" + dataTemp[1]),
								dataTemp[0].length() + 1, strData.length(),
								Spannable.SPAN_POINT_MARK);
					}
					tv.setText(position < list.size() ? (SpannableString) ss : "");
					// 设置TextView支持单击跳转
					tv.setMovementMethod(LinkMovementMethod.getInstance());
				} else
				{
					tv.setText("");
				}
			} else
			{
				// Without strFlag each entry is shown as plain text, and a position past the end
				// shows an empty row.
				tv.setText(position < list.size() ? list.get(position) : "");
			}

			return ly;
		}

	}

}
