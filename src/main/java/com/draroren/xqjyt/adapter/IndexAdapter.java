/*
 * Lists assessment indicators, each row holding a title, a main button and an attach button.
 * bindHolder chooses the main button's label and the attach button's visibility from str_manage,
 * and sends the two buttons to the enter and attach listeners. Both listeners are optional and may
 * be set before or after binding, because the click handlers read the fields at click time.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.AssessIndexListBean;

import java.util.List;

public class IndexAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's own list, read directly, so changes show once the caller notifies the
     * adapter.
     */
    private List<AssessIndexListBean.IndexBean> dataList;
    private Context context;
    private OnEnterListener enterListener;
    private OnAttachListener attachListener;

    public IndexAdapter(Context context, List<AssessIndexListBean.IndexBean> listBeen) {
        this.context = context;
        dataList = listBeen;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        IndexViewHolder holder = (IndexViewHolder) baseHolder;
        bindHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindHolder(final IndexViewHolder holder, final int position) {
        final AssessIndexListBean.IndexBean indexBean = dataList.get(position);

        holder.titleView.setText(indexBean.getZb_name());
        // A str_manage of 1 picks the first label and shows the attach button; any other value,
        // such as 0, picks the second label and hides it. Setting the visibility in both branches
        // clears what a recycled row showed.
        holder.indexButton.setText(indexBean.getStr_manage()==1? "考核" : "详情");
        if(indexBean.getStr_manage()==1)
            holder.attachButton.setVisibility(View.VISIBLE);
        else
            holder.attachButton.setVisibility(View.GONE);

        // position and indexBean are fixed when this row is bound, so a row that moved without
        // being rebound reports its earlier position.
        holder.indexButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (enterListener != null) {
                    enterListener.onEnter(position, indexBean);
                }
            }
        });

        holder.attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachListener != null) {
                    attachListener.onAttach(position, indexBean);
                }
            }
        });
    }

    public IndexViewHolder createHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.assessment_index_rv_item, parent, false);
        return new IndexViewHolder(view);
    }

    public void setOnEnterListener(OnEnterListener listener) {
        this.enterListener = listener;
    }

    public void setOnAttachListener(OnAttachListener listener) {
        this.attachListener = listener;
    }

    public interface OnEnterListener {
        void onEnter(int position, AssessIndexListBean.IndexBean bean);
    }

    public interface OnAttachListener {
        void onAttach(int position, AssessIndexListBean.IndexBean bean);
    }

    /**
     * Looks up the three child views once for each inflated row.
     */
    class IndexViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public Button indexButton, attachButton;

        public IndexViewHolder(View item) {
            super(item);

            titleView = item.findViewById(R.id.tv_index_title);
            indexButton = item.findViewById(R.id.btn_index);
            attachButton = item.findViewById(R.id.btn_attach);
        }
    }
}
