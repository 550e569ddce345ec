/*
 * Lists teachers with an editable score and a button on each row, and writes each edit straight
 * back into that row's bean. On every bind, bindHolder replaces the TextWatcher and keeps the new
 * one in the EditText's tag, so the next bind of that recycled row can detach it. The button
 * passes the row's bean, carrying its edited score, to the listener set by setOnItemEnterListener.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AssessCheckListBean;

import java.util.List;

public class CheckAdapter extends RecyclerView.Adapter {
    /**
     * This is the caller's own list, and afterTextChanged changes these beans in place, so the
     * caller sees edited scores without any copy step.
     */
    private List<AssessCheckListBean.CheckBean> dataList;
    private Context context;
    private OnItemEnterListener listener;

    public CheckAdapter(Context context, List<AssessCheckListBean.CheckBean> listBeen) {
        this.context = context;
        dataList = listBeen;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        CheckViewHolder holder = (CheckViewHolder) baseHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(final CheckViewHolder holder, final int position) {
        final AssessCheckListBean.CheckBean checkBean = dataList.get(position);

        holder.titleView.setText(checkBean.getTeachername());

        // Drop the watcher left over from the recycled row before setting new text
        if (holder.scoreInput.getTag() instanceof TextWatcher) {
            // Without this step, the setText below would fire the old watcher and write this row's
            // score into the bean bound before.
            holder.scoreInput.removeTextChangedListener((TextWatcher) holder.scoreInput.getTag());
        }

        // The new watcher is attached only after this setText, so filling the field does not write
        // the stored value back as if it were an edit.
        holder.scoreInput.setText(checkBean.getTeacherscore() + "");

        holder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // position and checkBean are the values captured when this row was last bound.
                    listener.onItemClick(position, checkBean);
                }
            }
        });

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so the bean always holds the field's latest text,
                // including an empty string when the field is cleared.
                checkBean.setTeacherscore(holder.scoreInput.getText().toString());
            }
        };
        holder.scoreInput.addTextChangedListener(watcher);
        // The tag holds the only reference to this watcher, and the next bind of this holder reads
        // it back to remove it.
        holder.scoreInput.setTag(watcher);
    }

    public CheckViewHolder createHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.assessment_check_rv_item, parent, false);
        return new CheckViewHolder(view);
    }

    public void setOnItemEnterListener(OnItemEnterListener listener) {
        this.listener = listener;
    }

    public interface OnItemEnterListener {
        void onItemClick(int position, AssessCheckListBean.CheckBean bean);
    }

    class CheckViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public EditText scoreInput;
        public Button checkButton;

        public CheckViewHolder(View item) {
            super(item);

            titleView = item.findViewById(R.id.tv_check_title);
            scoreInput = item.findViewById(R.id.et_check_score);
            checkButton = item.findViewById(R.id.btn_check);
        }
    }
}
