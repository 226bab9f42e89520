/*
 * Binds each call record to one row of the activity_cdrlist layout, showing its name, number,
 * duration and amount as plain text.
 */
package com.selsafen.ui2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvovik.dialer.R;
import com.selsafen.ui2.pojo.CDRListPojo;

import java.util.ArrayList;

/**
 * Rows of the call records: name, number, duration and amount.
 */
public class CDRAdapter extends ArrayAdapter<CDRListPojo> {

	public CDRAdapter(Context context, ArrayList<CDRListPojo> cdrList) {
		super(context, R.layout.activity_cdrlist, cdrList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one and inflates a new row otherwise.
		// Inflating with attach set to false leaves adding the row to the list.
		View row = convertView != null ? convertView : LayoutInflater.from(getContext())
				.inflate(R.layout.activity_cdrlist, parent, false);
		// A null field is shown as empty text.
		CDRListPojo pojo = getItem(position);
		((TextView) row.findViewById(R.id.name)).setText(pojo.getName());
		((TextView) row.findViewById(R.id.number)).setText(pojo.getNumber());
		((TextView) row.findViewById(R.id.call_sec)).setText(pojo.getDuration());
		((TextView) row.findViewById(R.id.call_amt)).setText(pojo.getAmount());
		return row;
	}
}
