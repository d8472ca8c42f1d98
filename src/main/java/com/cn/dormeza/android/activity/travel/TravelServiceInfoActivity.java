/*
 * Shows a tappable list of headings for either travel information or help, chosen by the
 * "params_travel_type" extra: "1" means travel information, and anything else means help. onCreate
 * starts the inquiry. onStartInquiry downloads the matching XML, stores it under savedata/ in the
 * app's files directory, then posts setInit to the UI thread. setInit reads that stored file back
 * through parseData, which collects the text of each contents/head element into the adapter's
 * list. Tapping a row calls goNext, which opens TelActivity with the heading and the saved type
 * flag joined by a comma.
 */
package com.cn.dormeza.android.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.base.BaseActivity;
import com.cn.dormeza.android.manager.NetManager;
import com.cn.dormeza.android.menu.OptionMenu;
import com.cn.dormeza.android.tools.FileService;

import java.io.ByteArrayInputStream;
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
 * 列表页面Activity
 */
public class TravelServiceInfoActivity extends BaseActivity
{
	//tmp
	private String strTempFlag = "";
	

	/**
	 * OnCreate主要做了初始化Layout,并开始异步交易
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		//设定Menu标记-无
		MENU_INDEX = OptionMenu.MENU_NO;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel);
		
        //开始异步交易
        startInquiry();
	}
	
	/**
	 * 获取后台数据(异步交易数据处理中Loading界面)
	 */
	@Override
	protected String[][] onStartInquiry() throws Exception
	{
		String url = "";
		String fileName = "";
		
		// Any value other than "1" selects help. The file names chosen here must match the ones
		// parseData reads: info.txt for guide data and help.txt for help data.
		if(!getIntent().getStringExtra("params_travel_type").equals("1"))
		{
			url = AppInfo.URL_HELPURL;
			fileName = "help.txt";
		}
		else
		{
			url = AppInfo.URL_GUIDEURL;
			fileName = "info.txt";
		}
		
		//取得数据并存入文件
		NetManager oNet = new NetManager(url);
		
		//重试次数
        oNet.setRetry(2, 1000);
		
		//获得数据
		byte[] bzBuf = oNet.getByte();
		
		//判断是否数据为空
		if (bzBuf != null)
		{
			//保存到文件
			FileService.saveFile(getFilesDir().getPath() + "/savedata/", fileName, bzBuf);
		}
		
		//初始化画面控件和数据
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The list is built from whatever file is on disk at this point. When the download
				// returns null nothing is saved, so a file stored by an earlier run, if there is
				// one, is shown instead.
				setInit();
			}
		});
		
		// Returns no rows. onFinishInquiry is empty, so the screen is built entirely by the
		// setInit call posted above.
		return null;
	}
	
	@Override
	protected void onFinishInquiry(String[][] szData) throws Exception
	{
		
	}
	
	/**
	 * 初始化画面控件和数据
	 */
	private void setInit()
	{
        //接收信息数据
        Intent oIntent = getIntent();
		
		//获得标题部分控件
		TextView tv_title = (TextView)findViewById(R.id.main_title);
		
		// The type is kept in strTempFlag so that goNext can append it to the tapped heading.
		String strType = oIntent.getStringExtra("params_travel_type");
		
		//赋值给tmp变量
		strTempFlag = strType;
		
		//标题名称
		setTitle(R.string.menu_travel_information);
		
		//列表数据
		List<String> oListData = new ArrayList<String>();
		
		// setTitle always uses the travel information string. Only the main_title view changes
		// with the type, and the key passed to parseData selects info.txt or help.txt.
		if(strType.equals("1"))
		{
			tv_title.setText(R.string.menu_travel_information);

			//ListView中设定数据
			oListData = parseData("info");
		}
		else
		{
			tv_title.setText(R.string.menu_help);

			//ListView中设定数据
			oListData = parseData("help");
		}
		
		//获得ListView对象
		ListView oListView = (ListView)this.findViewById(R.id.ListView01);
		
		//设定Adapter
		oListView.setAdapter(new ListAdapter(oListData, this));
		
		//设定分隔线
		oListView.setDividerHeight(1);
	}
	
	/**
	 * 点击下一级页面事件的处理
	 */
	private void goNext(String strValue)
	{
		//初始化Intent参数
		Intent oIntent = new Intent();
		
		//设定值
		oIntent.putExtra("params_travel_type", strValue + "," + strTempFlag);			
		
		//设定跳转后类名
		oIntent.setClass(this, TelActivity.class);
		
		//跳转到下一级页面
		startActivityForResult(oIntent, 17);
	}
	
	/**
	 * 每条记录显示为一行,点击效果为整列可选
	 */
	class ListAdapter extends BaseAdapter
	{
		List<String> list = new ArrayList<String>();
		Context context;
		
		/**
		 * 构造函数
		 */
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
			
			// A recycled row view is reused as it is, so its background, text and click listener
			// are set again on every call.
			if (oView == null)
			{
				ly = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.service, null);
			}
			else
			{
				ly = (LinearLayout) oView;
			}
			
			//颜色值(偶数行)
			if (position % 2 == 0)
			{
				// Even positions get the deep background and odd positions the light one, so rows
				// 0, 1 and 2 come out deep, light, deep.
				ly.setBackgroundResource(R.drawable.list_bg_deep);
			}
			//颜色值(奇数行)
			else
			{
				ly.setBackgroundResource(R.drawable.list_bg_light);
			}
			
			//获得TextView中数据
            TextView tv = (TextView) ly.findViewById(R.id.tv_content);
            
            //取得内容
            String strText = (position < list.size()) ? list.get(position) : "";
            
            //设定TextView内容
            tv.setText(strText);
            
            //点击事件
            if(position < list.size())
            {
            	// Setting a new listener replaces the one a recycled view carried, so a click
            	// always passes the heading for the row's current position to goNext.
            	ly.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View view)
					{
						//下一级页面事件的处理
						goNext(list.get(position));
					}
				});
            }
			
			return ly;
		}
	}
	
	/**
	 * 分析数据
	 */
	private List<String> parseData(String flag)
	{
		//Head部分
		List<String> list = new ArrayList<String>();
		
		try
		{
			String strName = "";
			String strFlag = "";
			
			//判断取得数据类型
			if(flag.equals("help"))
			{
				strName = "help.txt";
				strFlag = "help";
			}
			else
			{
				strName = "info.txt";
				strFlag = "guide";
			}
			
			//XML文件路径
			byte[] bzReturn = FileService.readFile(getFilesDir().getPath() + "/savedata/" + strName);
			
			//解析XML
			ByteArrayInputStream bais = new ByteArrayInputStream(bzReturn);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			//禁止DOCTYPE,防止外部实体注入(解析器不支持时忽略)
			try
			{
				// Rejecting any DOCTYPE keeps entity declarations out of the stored file. A parser
				// without this feature throws ParserConfigurationException, which is ignored so
				// that parsing goes ahead with entity expansion turned off.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch (ParserConfigurationException ignored)
			{
			}
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document dom = builder.parse(bais);
			Element root = dom.getDocumentElement();
			
			// Items come only from a root named "help" for help data or "guide" for info data, in
			// any letter case; any other root leaves the list empty.
			if (root != null)
			{
				//根节点的名字
				String strRootNodeName = root.getNodeName();
				
				//取得相应数据
				if (strRootNodeName.equalsIgnoreCase(strFlag))
				{
					//根节点的所有子节点
					NodeList rootChildsNodes = root.getChildNodes();
					
					// Only direct children named contents are walked, and inside them only direct
					// children named head; the name checks skip whitespace text nodes and other
					// elements.
					for (int k = 0; k < rootChildsNodes.getLength(); k++)
					{
						//所有子节点的某一个具体节点
						Node inforNode = rootChildsNodes.item(k);
						
						//contents部分
						if (inforNode.getNodeName().trim().equals("contents"))
						{
							NodeList HeadChildsNodes = inforNode.getChildNodes();
							
							for (int m = 0; m < HeadChildsNodes.getLength(); m++)
							{
								//contents节点的子节点里的某一个节点
								Node headNode = HeadChildsNodes.item(m);

								if (headNode.getNodeName().trim().equals("head"))
								{
									NodeList headChilds = headNode.getChildNodes();

									// The first child of a head element is taken as its text, so
									// <head>Hotels</head> adds "Hotels". An empty head has no
									// child; the resulting exception is caught below, as a missing
									// file or malformed XML would be, and the items found so far
									// are returned.
									Node childNode = headChilds.item(0);
									
									list.add(childNode.getNodeValue());
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return list;
	}
}
