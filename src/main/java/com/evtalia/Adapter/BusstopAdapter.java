/*
 * Uses the line-name adapter's behaviour with the station row layout and its TextView id.
 */
package com.evtalia.Adapter;

import android.content.Context;

import com.evtalia.RealTime.R;

import java.util.ArrayList;

/**
 * 线路的站点名称列表，一行一个站名（bsustop_item）。
 */
public class BusstopAdapter extends BusLineAdapter {
	public BusstopAdapter(Context context, ArrayList<String> list) {
		super(context, list, R.layout.bsustop_item, R.id.busstopN);
	}
}
