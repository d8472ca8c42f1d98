/*
 * A list adapter that shows one string per row from the given list. The protected constructor lets
 * a subclass choose the row layout and the TextView that shows the text.
 */
package com.evtalia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalia.RealTime.R;

import java.util.ArrayList;

/**
 * 公交线路名称列表，一行一个线路名（main_item）。
 */
public class BusLineAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private int layout;
	private int textId;

	public BusLineAdapter(Context context, ArrayList<String> list) {
		this(context, list, R.layout.main_item, R.id.buslineN);
	}

	/** 一行的布局和其中显示文字的TextView */
	protected BusLineAdapter(Context context, ArrayList<String> list, int layout, int textId) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.textId = textId;
	}

	/**
	 * Reads the caller's list directly, so changes to it appear after notifyDataSetChanged.
	 */
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row uses the same layout, so a recycled view can be reused as it is and only its
		// text is replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(textId);
		tv.setText(list.get(position));
		return convertView;
	}
}
