/*
 * Fills name cells whose background and icon depend on the attended flag and on each person's card
 * number. getView reuses convertView through a holder kept in its tag, so each branch resets both
 * the icon and the background to clear what a recycled cell showed.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AttendPerson;

import java.util.List;

public class AttendAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AttendPerson> dataList;
	private Context context;
	private boolean attended;

	public AttendAdapter(Context mContext, List<AttendPerson> dataList, boolean attended) {
		this.context = mContext;
		this.dataList = dataList;
		inflater = LayoutInflater.from(this.context);
		this.attended = attended;
	}

	/**
	 * Only replaces the list reference; cells redraw once notifyDataSetChanged is called.
	 */
	public void setData(List<AttendPerson> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so no views are requested.
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendViewHolder holder;
		AttendPerson person = dataList.get(position);
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.attend_gv_item, parent, false);
			holder = new AttendViewHolder();
			holder.nameView = convertView.findViewById(R.id.tv_attend_name);

			convertView.setTag(holder);
		} else {
			holder = (AttendViewHolder) convertView.getTag();
		}

		// With attended set, a card number of "0" gets the plain school background and no icon,
		// and any other value gets the lock icon and the card background. With attended false,
		// every cell gets the not-at-school background.
		if (this.attended) {
			if (person.getCard_number().equals("0")) {
				holder.nameView.setCompoundDrawables(null, null, null, null);
				holder.nameView.setBackgroundResource(R.drawable.attend_school);
			} else {
				Drawable drawable = context.getResources().getDrawable(R.drawable.attend_lock_bg);
				// setCompoundDrawables draws using the drawable's own bounds, so without this
				// 30×30 box the icon would not show at a usable size.
				drawable.setBounds(0, 0, 30, 30);
				holder.nameView.setCompoundDrawables(drawable, null, null, null);
				holder.nameView.setBackgroundResource(R.drawable.attend_card_bg);
			}
		} else {
			holder.nameView.setCompoundDrawables(null, null, null, null);
			holder.nameView.setBackgroundResource(R.drawable.attend_not_school);
		}

		holder.nameView.setText(person.getName());

		return convertView;
	}

	private class AttendViewHolder {
		TextView nameView;
	}
}
