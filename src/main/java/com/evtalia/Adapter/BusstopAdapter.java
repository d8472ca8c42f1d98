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
 * 线路的站点名称列表，一行一个站名（bsustop_item）。
 */
public class BusstopAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;

	public BusstopAdapter(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.bsustop_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.busstopN);
		tv.setText(list.get(position));
		return convertView;
	}
}
