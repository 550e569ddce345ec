/*
 * Binds each attendance record into a list row that shows the card label, the formatted time and
 * the temperature. When the record has a photo path, the row also shows a button that hands the
 * path to an optional listener. onCreateViewHolder inflates the row, the holder's views are bound
 * through ButterKnife, and onBindViewHolder fills them for each record.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AttendBean;
import com.draroren.xqjyt.utility.DateUtils;

import me.drakeet.multitype.ItemViewBinder;

public class AttendDataViewProvider extends ItemViewBinder<AttendBean.AttendData, AttendDataViewProvider.ViewHolder> {
    /**
     * May stay null; photo clicks are then ignored.
     */
    private OnPhotoClickListener clickListener;

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_attend_data, parent, false);
        return new ViewHolder(root);
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(View view, String url);
    }

    /**
     * Can be set after rows are bound, because the click handler reads the field at click time.
     */
    public void setOnPhotoClickListener(OnPhotoClickListener itemOnClickListener) {
        this.clickListener = itemOnClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final AttendBean.AttendData attendData) {
        // getCard_number() must not be null. The value "0" is shown as a fixed label instead of a
        // card number.
        if (attendData.getCard_number().equals("0")){
            holder.mTvAttendCard.setText("教师签到");
        }else {
            holder.mTvAttendCard.setText(attendData.getCard_number());
        }
        // addtime is in seconds, held as a long, so the product stays long; for
        // example, 1500000000 × 1000 = 1500000000000 ms, which would overflow an int.
        holder.mTvAttendTime.setText(DateUtils.formatDate(attendData.getAddtime() * 1000, "MM-dd HH:mm"));
        // The temperature string is shown as stored, with no formatting.
        holder.mTvAttendTemp.setText(attendData.getTemperature());
        // INVISIBLE keeps the button's space in the layout, unlike GONE, so rows with and without
        // a photo line up.
        if (attendData.getPhoto().equals("")) {
            holder.mBtnAttendPhoto.setVisibility(View.INVISIBLE);
        } else {
            holder.mBtnAttendPhoto.setVisibility(View.VISIBLE);
            // The listener is set again on every bind because holders are recycled. attendData is
            // final, so each click reports the photo of the row bound last.
            holder.mBtnAttendPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onPhotoClick(v, attendData.getPhoto());
                    }
                }
            });
        }
    }

    /**
     * The fields are filled by the generated binding class when ButterKnife.bind runs in the
     * constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_attend_time)
        TextView mTvAttendTime;
        @BindView(R.id.tv_attend_card)
        TextView mTvAttendCard;
        @BindView(R.id.tv_attend_temp)
        TextView mTvAttendTemp;
        @BindView(R.id.btn_attend_photo)
        Button mBtnAttendPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
