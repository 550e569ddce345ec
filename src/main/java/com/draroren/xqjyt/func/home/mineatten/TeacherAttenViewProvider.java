/*
 * Draws one teacher attendance record per RecyclerView row for a multitype adapter.
 * onCreateViewHolder inflates the row layout. onBindViewHolder casts the item to an attendance
 * entry and fills in the time, the status and a photo button. The button shows a toast when the
 * record has no photo, or else passes the photo string to the listener. The listener is read at
 * click time, so it can be set before or after rows are bound.
 */
package com.draroren.xqjyt.func.home.mineatten;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.TeacherAttenBean;
import com.draroren.xqjyt.utility.DateUtils;

import me.drakeet.multitype.ItemViewBinder;

public class TeacherAttenViewProvider extends ItemViewBinder {
    /**
     * Gets the clicked view and the record's photo string, which is never empty when this is
     * called.
     */
    public interface PhotoClickListener {
        public void onPhotoClick(View view, String photoUrl);
    }


    private PhotoClickListener itemClickListener;


    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateViewHolder(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        // The cast throws ClassCastException if this binder is registered for any item class other
        // than the attendance entry.
        bindView((ViewHolder) holder, (TeacherAttenBean.DataBean) item);
    }

    public void setItemClickListener(PhotoClickListener itemOnClickListener) {
        this.itemClickListener = itemOnClickListener;
    }


    @NonNull
    protected ViewHolder inflateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_attend_teacher, parent, false);
        return new ViewHolder(root);
    }


    protected void bindView(@NonNull ViewHolder holder, @NonNull final TeacherAttenBean.DataBean attendData) {

        // The long literal makes the product long, so a seconds value like 1,500,000,000 becomes
        // 1,500,000,000,000 ms without int overflow before it is formatted as month-day
        // hour:minute.
        holder.mTvAttendTime.setText(DateUtils.formatDate(attendData.getTime() * 1000L, "MM-dd HH:mm"));
        holder.mTvAttendStatus.setText(attendData.getStatus());
        // Empty covers both null and zero length. Rows are recycled, so each branch sets the
        // visibility and replaces the click listener, and no listener from an earlier record
        // survives.
        if (TextUtils.isEmpty(attendData.getPhoto())) {
            holder.mBtnAttendPhoto.setVisibility(View.VISIBLE);
            final Context context = holder.mBtnAttendPhoto.getContext();

            holder.mBtnAttendPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "暂无照片！", Toast.LENGTH_SHORT).show();
                }
            });

		} else {
			holder.mBtnAttendPhoto.setVisibility(View.VISIBLE);
			holder.mBtnAttendPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
                    // With no listener set, the click does nothing.
                    if(itemClickListener != null) {
                        itemClickListener.onPhotoClick(view, attendData.getPhoto());
                    }

				}
			});
		}


    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_attend_time)
        TextView mTvAttendTime;
        @BindView(R.id.tv_attend_status)
        TextView mTvAttendStatus;
        @BindView(R.id.btn_attend_photo)
        Button mBtnAttendPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
