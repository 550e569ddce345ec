/*
 * Shows children as rows with an avatar, a name and a sign mark. Whether the mark is visible
 * depends on each child's arrival or departure flag and on the mode fixed at construction. getView
 * reuses rows through a holder kept in the view's tag. updateCheckState changes a child's flag and
 * calls notifyDataSetChanged so the mark is redrawn.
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
import com.draroren.xqjyt.entity.Kindergarten;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ChildInOutAdapter extends BaseAdapter {

	private List<Kindergarten> children;
	private LayoutInflater inflater;
	private Context context;
	String[] tags=new String[3];
	/**
	 * Fixed for the life of the adapter; the sign-mark switch in getView reads it.
	 */
	int inOutType;

	public ChildInOutAdapter(Context context, List<Kindergarten> listChild,int inOutType) {
		this.context = context;
		this.inOutType=inOutType;
		children = listChild;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Kindergarten entity = children.get(position);
		ChildViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.child_inout_item, null);
			assert convertView != null;

			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.childname);

			viewHolder.avatarView = (ImageView) convertView
					.findViewById(R.id.childhead);
			viewHolder.signView = (ImageView) convertView
					.findViewById(R.id.ivsign);

			// Sizing and scale type are applied only when a row is first inflated, and recycled
			// rows keep them.
			ViewUtils.setViewSize(context,viewHolder.signView,0.073f,0.073f);
			ViewUtils.setViewSize(context,viewHolder.avatarView,0.33f,0.33f);
			viewHolder.avatarView.setScaleType(ImageView.ScaleType.FIT_XY);



			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}

		// 0: no sign mark, 1: arrival, 2: departure
		switch (inOutType){
			case 0:
				viewHolder.signView.setVisibility(View.GONE);
				break;
			case 1:
				// In mode 1 the mark follows is_come, and in mode 2 it follows is_go. Each branch
				// sets the visibility both ways, so a recycled row never keeps another child's
				// mark.
				if(entity.getIs_come()){
					viewHolder.signView.setVisibility(View.VISIBLE);
				}else {
					viewHolder.signView.setVisibility(View.GONE);
				}
				break;
			case 2:
				if(entity.getIs_go()){
					viewHolder.signView.setVisibility(View.VISIBLE);
				}else {
					viewHolder.signView.setVisibility(View.GONE);
				}
				break;
		}

		// The child's avatar path is appended to a fixed base address to form the image URL.
		String head="http://media.example"+entity.getChildeavatar();

		// Picasso decodes the avatar at 200×200 with a centre crop in RGB_565, and the default
		// avatar shows until the load finishes.
		Picasso.with(context)
				.load(head)
				.config(Bitmap.Config.RGB_565)
				.resize(200,200)
				.centerCrop()
				.placeholder(R.drawable.default_avatar)
				.into(viewHolder.avatarView);


		// The name shown comes from getClassName.
		viewHolder.nameView.setText(entity.getClassName());


		return convertView;
	}

	/**
	 * When is_cancel is false, the flag chosen by in_out (1 arrival, 2 departure) is set to true;
	 * when it is true, that flag is cleared. Any other in_out changes nothing but still triggers a
	 * redraw. is_cancel is unboxed, so it must not be null, and index must lie inside the list.
	 */
	public void updateCheckState(int index,Boolean is_cancel,int in_out){
		if(!is_cancel){
			switch (in_out){
				case 1:
					children.get(index).setIs_come(true);
					break;
				case 2:
					children.get(index).setIs_go(true);
					break;
			}
		}else{
			switch (in_out){
				case 1:
					children.get(index).setIs_come(false);
					break;
				case 2:
					children.get(index).setIs_go(false);
					break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return children.size();
	}

	@Override
	public Object getItem(int position) {
		return children.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ChildViewHolder {
		TextView nameView;
		ImageView avatarView,signView;
	}
}
