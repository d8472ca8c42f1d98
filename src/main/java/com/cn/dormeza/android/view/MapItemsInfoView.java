/*
 * Builds the header panel that sits above the map on the transfer detail screen and lets the user
 * step through the segments of a chosen transfer route. The constructor inflates the layout and
 * wires three click handlers. The left and right arrows move the shared AppInfo.mapIndex and call
 * contentChange. The third handler expands or collapses a sublayout of walking or subway guidance
 * built by createChildWalk. Index 0 shows the whole-route summary through initPage, and index n
 * shows pathItems entry n-1 and asks the NaviManager to highlight that part of the route. After
 * each change setCompassHeight moves the map compass below the panel.
 */
package com.cn.dormeza.android.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.dormeza.android.AppInfo;
import com.cn.dormeza.android.R;
import com.cn.dormeza.android.activity.transfer.MapActivity;
import com.cn.dormeza.android.activity.transfer.TransferSchemeDetailListActivity;
import com.cn.dormeza.android.base.Constants;
import com.cn.dormeza.android.base.StrLib;
import com.cn.dormeza.android.data.SubwayStopData;
import com.cn.dormeza.android.data.TransferData;
import com.cn.dormeza.android.data.TransferItemInfo;
import com.cn.dormeza.android.navi.NaviManager;

import java.util.ArrayList;
import java.util.Vector;

import net.lorlalio.android.maps.MapView;

/**
 * 功能：换乘详细-》地图展示界面
 * */
public class MapItemsInfoView extends LinearLayout {

	/**
	 * Root view inflated from map_title; getView hands it to the caller, which attaches it to the
	 * screen.
	 */
	private LinearLayout m_oView = null;
	private LinearLayout m_oSublayout = null;
	private LinearLayout m_oTopLayout = null;
	private RelativeLayout m_oArrowClick = null;
	/**
	 * Route segments, each paired with mapIndex by position plus one: entry 0 is shown when
	 * AppInfo.mapIndex is 1.
	 */
	private ArrayList<TransferItemInfo> pathItems = null;
	private NaviManager naviManager = null;
	/**
	 * Pixel width passed to StrLib.wrapText when wrapping the title and time lines.
	 */
	private final int TEXTWIDTH = 260;
	/**
	 * Header height used when the wrapped text has three lines or fewer, and as a fallback when
	 * the measured header height is still 0.
	 */
	private final int DEFAULTLAYOUTH = 150;
	/**
	 * Static, so the value is shared by every instance. When true, the next toggle click expands
	 * the sublayout; when false, the click collapses it. contentChange resets it to true because
	 * it always empties the sublayout.
	 */
	private static boolean openSubItem = false;
	private MapView m_oMapView = null;
	private ImageView img_tip;// 图标
	private Intent oIntent;
	private ImageView img_left;// 向左指向
	private ImageView img_right;// 向右指向
	private ImageView img_bottom_btn;
	private TextView tv_fromto, tv_time;
	private final int TEXTSIZE = 16;
	private MapActivity m_oMapActivity;

	public MapItemsInfoView(MapActivity oActivity, RelativeLayout oMainLayout,
			NaviManager oRouter, MapView oMapView) {
		super(oActivity);
		naviManager = oRouter;
		m_oMapView = oMapView;
		oIntent = oActivity.getIntent();
		m_oMapActivity = oActivity;
		pathItems = TransferSchemeDetailListActivity.getTransferItemInfo();
		m_oView = (LinearLayout) LayoutInflater.from(oActivity).inflate(
				R.layout.map_title, null);
		m_oTopLayout = (LinearLayout) m_oView
				.findViewById(R.id.layout_map_top);
		m_oArrowClick = (RelativeLayout) m_oView
				.findViewById(R.id.layout_bottom_tip);
		m_oSublayout = (LinearLayout) m_oView.findViewById(R.id.addsublayout);
		img_bottom_btn = (ImageView) m_oView
				.findViewById(R.id.img_bottom_btn);
		img_tip = (ImageView) m_oView.findViewById(R.id.img_tip);
		img_left = (ImageView) m_oView.findViewById(R.id.img_selectL);
		img_right = (ImageView) m_oView.findViewById(R.id.img_selectR);
		tv_fromto = (TextView) m_oView.findViewById(R.id.scheme_detail_fromto);
		tv_time = (TextView) m_oView.findViewById(R.id.scheme_detail_time);
		img_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The arrow stays disabled while the index and panel are updated, and is enabled
				// again only after contentChange returns.
				img_left.setEnabled(false);
				img_left.setVisibility(View.VISIBLE);
				// The index is clamped at 0. For example, going from 1 to 0 hides the left arrow,
				// and contentChange then shows the route summary.
				AppInfo.mapIndex--;
				if (AppInfo.mapIndex <= 0) {
					img_left.setVisibility(View.GONE);
					AppInfo.mapIndex = 0;
				}

				img_right.setVisibility(View.VISIBLE);
				contentChange();
				img_left.setEnabled(true);

			}
		});
		img_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				img_right.setEnabled(false);
				img_right.setVisibility(View.VISIBLE);
				// The index is clamped at pathItems.size(). With 4 segments, going from 3 to 4
				// hides the right arrow and shows entry 3, the last segment.
				AppInfo.mapIndex++;
				if (AppInfo.mapIndex >= pathItems.size()) {
					AppInfo.mapIndex = pathItems.size();
					img_right.setVisibility(View.INVISIBLE);
				}
				img_left.setVisibility(View.VISIBLE);
				contentChange();
				img_right.setEnabled(true);
			}
		});
		m_oArrowClick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				int type = 0;
				// mapIndex counts segments from 1, so subtracting 1 selects the segment currently
				// on screen.
				TransferItemInfo infos = pathItems.get(AppInfo.mapIndex - 1);
				TransferData.PathData pathData = infos.getPathData();
				if (pathData != null) {
					type = pathData.type;
					m_oArrowClick.setVisibility(View.VISIBLE);
					// 3、4：步行
					if (type == 3 || type == 4) {
						img_tip.setImageResource(R.drawable.transferquery_icon_walk);
						if (openSubItem) {
							m_oSublayout.removeAllViews();
							m_oSublayout.setPadding(0, 0, 0, 0);
							img_bottom_btn
									.setImageResource(R.drawable.transfer_sub_hide);
							createChildWalk(m_oSublayout, true, pathData, null);
							m_oSublayout.setVisibility(View.VISIBLE);
							openSubItem = false;
						} else {
							img_bottom_btn
									.setImageResource(R.drawable.transfer_sub_show);
							m_oSublayout.removeAllViews();
							m_oSublayout.setPadding(0, 0, 0, 0);
							openSubItem = true;
						}
					} else if (type == 1) {
						img_tip.setImageResource(R.drawable.transferquery_icon_bus);
					} else if (type == 2) {
						img_tip.setImageResource(R.drawable.transferquery_icon_subway);
						if (openSubItem) {
							m_oSublayout.removeAllViews();
							m_oSublayout.setPadding(0, 0, 0, 0);
							img_bottom_btn
									.setImageResource(R.drawable.transfer_sub_hide);
							// Subway expansion first fetches the stops for this ride. The lookup
							// uses the line, start and end codes plus the direction and loop
							// flags, and the stops feed the next-stop text.
							SubwayStopData[] subwaydata = null;
							String r_ucode = pathData.r_ucode;
							String f_ucode = pathData.f_ucode;
							String t_ucode = pathData.t_ucode;
							int reverse = pathData.stopreverse;
							int looped = pathData.looped;
							subwaydata = TransferSchemeDetailListActivity
									.getSubwayStopData(r_ucode, f_ucode,
											t_ucode, reverse, looped);
							createChildWalk(m_oSublayout, false, pathData,
									subwaydata);
							m_oSublayout.setVisibility(View.VISIBLE);
							openSubItem = false;

						} else {
							img_bottom_btn
									.setImageResource(R.drawable.transfer_sub_show);
							m_oSublayout.removeAllViews();
							m_oSublayout.setPadding(0, 0, 0, 0);
							openSubItem = true;
						}
					}
				}
				// The sublayout height has just changed, so the compass has to be repositioned.
				setCompassHeight();
			}
		});
		// This is the 0-based segment picked on the previous screen, or -1 when absent. Adding 1
		// converts it to mapIndex, so -1 opens on the summary.
		int index = oIntent.getIntExtra("viewRouteIndex", -1);
		AppInfo.mapIndex = index + 1;
		if (index + 1 == 0) {
			initPage();
		} else {
			contentChange();
		}
		setCompassHeight();
	}

	public NaviManager getNaviManager() {
		return naviManager;
	}

	public void setNaviManager(NaviManager oRouter) {
		naviManager = oRouter;
	}

	/**
	 * Drops the view references and empties pathItems through its own clear call before releasing
	 * it.
	 */
	public void clear() {
		m_oView = null;
		m_oSublayout = null;
		m_oTopLayout = null;
		m_oArrowClick = null;
		m_oSublayout = null;
		m_oTopLayout = null;
		m_oArrowClick = null;
		if (pathItems != null) {
			pathItems.clear();
			pathItems = null;
		}
		if (img_tip != null) {
			img_tip = null;
		}
		img_left = null;
		img_right = null;
		img_bottom_btn = null;
		tv_fromto = null;
		tv_time = null;
	}

	/**
	 * Rebuilds the header for the current mapIndex. Any exception is discarded, leaving whatever
	 * the panel already showed.
	 */
	private void contentChange() {
		try {
			img_tip.setVisibility(View.VISIBLE);
			m_oSublayout.removeAllViews();
			m_oSublayout.setPadding(0, 0, 0, 0);
			if (pathItems != null) {
				// Index 0 shows the summary and passes -1 so the navigator highlights no single
				// segment.
				if (AppInfo.mapIndex == 0) {
					initPage();
					naviManager.moveCurrRoute(-1);
				} else {
					TransferItemInfo infos = pathItems.get(AppInfo.mapIndex - 1);
					// The panel is filled only when the segment's own index matches mapIndex;
					// otherwise the arrows and text keep their previous state.
					if (infos.getIndex() == AppInfo.mapIndex) {
						int size = infos.getPathData().guideData.size();
						img_left.setVisibility(View.VISIBLE);

						// The right arrow is hidden on the last segment.
						if (AppInfo.mapIndex == pathItems.size()) {
							img_right.setVisibility(View.INVISIBLE);
						} else {
							img_right.setVisibility(View.VISIBLE);
						}
						img_bottom_btn
								.setImageResource(R.drawable.transfer_sub_show);
						// The expand toggle is hidden for bus segments and shown for subway. For
						// walking segments it is shown only if some guide point has pointtype 1 or
						// 2. The loop hides it for each non-matching point and stops at the first
						// match.
						if (infos.getType() == 1) {
							m_oArrowClick.setVisibility(View.INVISIBLE);
							img_tip.setImageResource(R.drawable.transferquery_icon_bus);
						} else if (infos.getType() == 2) {
							m_oArrowClick.setVisibility(View.VISIBLE);
							img_tip.setImageResource(R.drawable.transferquery_icon_subway);
						} else if (infos.getType() == 4
								|| infos.getType() == 3) {
							if (size == 0) {
								m_oArrowClick.setVisibility(View.INVISIBLE);
							} else {
								size = infos.getPathData().guideData.size();
								for (int m = 0; m < size; m++) {
									TransferData.GuideData guidedata = infos.getPathData().guideData
											.get(m);
									if (guidedata.pointtype == 1
											|| guidedata.pointtype == 2) {
										m_oArrowClick
												.setVisibility(View.VISIBLE);
										break;
									} else {
										m_oArrowClick
												.setVisibility(View.INVISIBLE);
									}
								}
							}
							img_tip.setImageResource(R.drawable.transferquery_icon_walk);
						}
						// Stores the segment type in the activity's intent under
						// params_navi_path_type, where later readers of that intent can find it.
						oIntent.putExtra("params_navi_path_type",
								infos.getType());
						String title = infos.getTitle();
						String time = infos.getContent();
						setTextViewContent(title, time);
						// Highlights this segment on the map by its pathindex.
						naviManager.moveCurrRoute(infos.getPathData().pathindex);
						m_oTopLayout.postInvalidate();
					}
				}
				// The sublayout was emptied above, so the next toggle click must expand it.
				openSubItem = true;
				setCompassHeight();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the title "start ARROW end" only when both extras are non-empty; otherwise the title is
	 * empty. The second line comes from getTitleInfo. Nothing is segment-specific here, so the
	 * left arrow, the segment icon and the toggle are hidden.
	 */
	private void initPage() {
		String start = oIntent
				.getStringExtra("params_transfer_start");
		String end = oIntent
				.getStringExtra("params_transfer_goal");
		String time = TransferSchemeDetailListActivity.getTitleInfo();
		String title = "";
		if (start != null && !start.equals("") && end != null
				&& !end.equals("")) {
			title = start + " " + Constants.ARROW + " " + end;
		}
		setTextViewContent(title, time);
		img_left.setVisibility(View.GONE);
		img_tip.setVisibility(View.INVISIBLE);
		m_oArrowClick.setVisibility(View.GONE);
	}

	public LinearLayout getView() {
		return m_oView;
	}

	/**
	 * Fills layout_main with guidance lines and returns it. When imapflag is true it writes one
	 * line per non-empty guide text, otherwise the subway steps.
	 */
	private LinearLayout createChildWalk(LinearLayout layout_main,
			boolean imapflag, TransferData.PathData pathData, SubwayStopData subwaydata[]) {
		LinearLayout.LayoutParams params_w = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		layout_main.setPadding(0, 0, 0, 0);

		if (imapflag) {
			if (pathData == null || pathData.guideData == null
					|| !(pathData.guideData.size() > 0)) {
				return layout_main;
			}
			Vector<TransferData.GuideData> oGuide = pathData.guideData;
			if (oGuide == null || oGuide.size() <= 0) {
				return layout_main;
			}
			int len = 0;
			len = oGuide.size();
			for (int i = 0; i < len; i++) {
				int count = i + 1;
				TransferData.GuideData pData = oGuide.get(i);
				String tv = TransferSchemeDetailListActivity.getGuideInfo(pData);
				if (tv != null && !tv.equals("")) {
					TextView showGuideTV = new TextView(m_oMapActivity);
					showGuideTV.setText(count + "." + tv);
					showGuideTV.setTextSize(TEXTSIZE);
					showGuideTV.setTextColor(Color.BLACK);
					layout_main.setPadding(50, 20, 20, 20);
					layout_main.addView(showGuideTV, params_w);
				} else {
					continue;
				}
			}
		} else {
			// Subway mode writes up to four lines numbered from 1: the entry, the direction or
			// next stop, the stops passed and destination, and the exit. The entry and exit lines
			// appear only when those fields are non-empty.
			if (pathData != null) {
				int looped = pathData.looped;
				TextView showGuideTV = new TextView(m_oMapActivity);
				layout_main.setPadding(50, 20, 20, 20);
				String tv = "";
				int nindex = 1;
				if (pathData.entry != null && !"".equals(pathData.entry)) {
					tv = nindex + ".由" + pathData.entry + "进入";
					showGuideTV.setText(tv);
					showGuideTV.setTextSize(TEXTSIZE);
					showGuideTV.setTextColor(Color.BLACK);
					layout_main.addView(showGuideTV);
					nindex++;
				}
				// Loop lines have no terminal direction, so their second line names only the first
				// stop in subwaydata.
				if (looped == 1) {
					if (subwaydata != null && subwaydata.length > 0) {
						tv = nindex + ".下一站 " + subwaydata[0].m_sNamec;
					}
					nindex++;
				} else {
					String line = pathData.rosenname;
					if (line != null) {
						if (line.indexOf(")") != -1
								&& line.indexOf("-") != -1) {
							line = line.substring(line.indexOf("-") + 1,
									line.indexOf(")"));
						}
					}
					tv = nindex + ".乘坐" + line + "方向";
					if (subwaydata != null && subwaydata.length > 0) {
						tv += "(下一站 " + subwaydata[0].m_sNamec.trim() + "站)";
					}
					nindex++;
				}
				TextView showGuideTV_1 = new TextView(m_oMapActivity);
				showGuideTV_1.setText(tv);
				showGuideTV_1.setTextSize(TEXTSIZE);
				showGuideTV_1.setTextColor(Color.BLACK);
				layout_main.addView(showGuideTV_1);
				tv = nindex + ".经过" + pathData.passstops + "站,到达"
						+ pathData.toname + "下车";
				TextView showGuideTV_2 = new TextView(m_oMapActivity);
				showGuideTV_2.setText(tv);
				showGuideTV_2.setTextSize(TEXTSIZE);
				showGuideTV_2.setTextColor(Color.BLACK);
				layout_main.addView(showGuideTV_2);
				nindex++;
				if (pathData.exit != null && !pathData.exit.equals("")) {
					tv = nindex + ".由" + pathData.exit + "出站";
					TextView showGuideTV_3 = new TextView(m_oMapActivity);
					showGuideTV_3.setText(tv);
					showGuideTV_3.setTextSize(TEXTSIZE);
					showGuideTV_3.setTextColor(Color.BLACK);
					layout_main.addView(showGuideTV_3);
				}
			}
		}
		return layout_main;
	}

	/**
	 * Waits 50 ms so the header has been laid out before its height is read. The compass goes at
	 * the header height plus 5, plus the sublayout height when the sublayout has children. With a
	 * 180-pixel header and a 120-pixel sublayout, that gives 305.
	 */
	public void setCompassHeight() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				int h = m_oTopLayout.getHeight();
				if (h == 0) {
					h = DEFAULTLAYOUTH;
				}
				if (m_oSublayout.getChildCount() > 0) {
					m_oMapView.setCompassLocation(h + 5
							+ m_oSublayout.getHeight());
				} else {
					m_oMapView.setCompassLocation(h + 5);
				}
			}
		}, 50); // 50毫秒后执行Runnable中的run方法
	}

	public LinearLayout getTopLayout() {
		return m_oTopLayout;
	}

	/**
	 * Wraps both strings with each view's own paint and counts the resulting lines. More than 3 in
	 * total, such as 3 title lines plus 1 time line, lets the header grow to fit its content;
	 * otherwise it stays at DEFAULTLAYOUTH. If wrapping throws, the views receive whatever strings
	 * were finished, starting from empty.
	 */
	private void setTextViewContent(String title, String content) {
		String hintmess = "";
		String time = "";
		try {
			hintmess = formatText(StrLib.wrapText(title, TEXTWIDTH,
					tv_fromto.getPaint()));
			time = formatText(StrLib.wrapText(content, TEXTWIDTH,
					tv_time.getPaint()));
			int lastcount = hintmess.split("\n").length
					+ time.split("\n").length;
			if (lastcount > 3) {
				m_oTopLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			} else {
				m_oTopLayout.getLayoutParams().height = DEFAULTLAYOUTH;
			}
		} catch (Exception e) {
		}
		tv_fromto.setText(hintmess);
		tv_time.setText(time);
	}

	/**
	 * Drops a trailing blank line left by wrapping; for example, "a\nb\n" becomes "a\nb".
	 */
	private String formatText(String sStatement) {
		String sResult = sStatement;
		int lastcount = sStatement.lastIndexOf("\n");
		if ("".equals(sStatement.substring(lastcount + 1).trim())) {
			sResult = sStatement.substring(0, lastcount);
		}
		return sResult;
	}

}
