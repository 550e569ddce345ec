/*
 * Shows picture URLs as square thumbnails, with a count label that can appear on the ninth cell.
 * getView reuses cells through a holder kept in the view's tag and loads each URL with Picasso at
 * 200×200 with a centre crop.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentPicAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> dataList;
	private Context context;
	/**
	 * The total number of pictures; a value of -1 or 9 means no count is shown.
	 */
	private int picsNum;

	public CommentPicAdapter(Context mContext, List<String> dataList, int picsNum) {
		context = mContext;
		this.dataList = dataList;
		inflater = LayoutInflater.from(context);
		this.picsNum = picsNum;
	}

	@Override
	public int getCount() {
		return dataList.size();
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
		CommentPicViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_pic_item, parent, false);

			holder = new CommentPicViewHolder();
			holder.picView = convertView.findViewById(R.id.iv_pic);
			holder.countView = convertView.findViewById(R.id.tv_last);

			convertView.setTag(holder);
		} else {
			holder = (CommentPicViewHolder) convertView.getTag();
		}

		// On the ninth picture show the total count when more pictures exist
		if (position == 9-1) {
			if (picsNum != -1 && picsNum != 9) {
				holder.countView.setVisibility(View.VISIBLE);
			}
		}

		holder.countView.setText(picsNum + "张");

		String picUrl = dataList.get(position);
		Picasso.with(context)
				.load(picUrl)
				.config(Bitmap.Config.RGB_565)
				.resize(200,200)
				.centerCrop()
				.into(holder.picView);



		return convertView;
	}

	private class CommentPicViewHolder {
		ImageView picView;
		TextView countView;
	}
}
