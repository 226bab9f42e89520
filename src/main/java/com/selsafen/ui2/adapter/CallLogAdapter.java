package com.selsafen.ui2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.ui2.pojo.CallLogPojo;

import java.util.ArrayList;

/**
 * Rows of the call history: name, number, date, time, times called, and an arrow that points
 * out for a dialled call and in for a received one.
 */
public class CallLogAdapter extends ArrayAdapter<CallLogPojo> {

	public CallLogAdapter(Context context, ArrayList<CallLogPojo> logList) {
		super(context, R.layout.activity_callloglist, logList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new one is inflated only when none is offered.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext())
				.inflate(R.layout.activity_callloglist, parent, false);
		CallLogPojo pojo = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(pojo.getContactName());
		((TextView) row.findViewById(R.id.number)).setText(pojo.getContactNo());
		((TextView) row.findViewById(R.id.call_date)).setText(pojo.getDate());
		((TextView) row.findViewById(R.id.call_Time)).setText(pojo.getTime());
		((TextView) row.findViewById(R.id.text)).setText("(" + pojo.getNoOfTimes() + ")");
		// Only the type "2" turns the arrow by 180 degrees. Null or any other value sets 0, which
		// also resets a reused row.
		row.findViewById(R.id.callStatus_logo).setRotation("2".equals(pojo.getContactType()) ? 180 : 0);
		return row;
	}
}
