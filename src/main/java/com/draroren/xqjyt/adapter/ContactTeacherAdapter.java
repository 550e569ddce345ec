/*
 * Binds ContactTeacherBean rows into a RecyclerView using the same contact_rv_item layout as the
 * parent contact list, with teacher fields placed in that layout's views. onCreateViewHolder
 * inflates a cell and ContactTeacherViewHolder caches its views. onBindViewHolder passes the cast
 * holder and position to bindTeacher, which fills the text, loads the avatar, sizes both icons and
 * wires the dial action. The message icon is shown only for deans.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.ContactTeacherBean;
import com.draroren.xqjyt.utility.ViewUtils;
import com.draroren.xqjyt.widget.RoundCornerImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContactTeacherAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference; getItemCount reads its current size each time RecyclerView asks.
     */
    private ArrayList<ContactTeacherBean> teachers;

    public ContactTeacherAdapter(Context context, ArrayList<ContactTeacherBean> dataList){
        this.context = context;
        this.teachers = dataList;
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    public void bindTeacher(ContactTeacherViewHolder ctHolder, int position){
        final ContactTeacherBean bean = teachers.get(position);
        Picasso.with(context).load(bean.getTeacherAvatar()).placeholder(R.drawable.default_avatar).into(ctHolder.avatar);
        ctHolder.name.setText(bean.getTeacherName());
        ctHolder.nurseryName.setText(bean.getNurseryName());
        ctHolder.tel.setText(context.getResources().getString(R.string.make_call) + bean.getTeacherTel());
        ctHolder.weixin.setText(bean.getTeacherWeixin());
        ctHolder.email.setText(bean.getTeacherEmail());
        // Both icons get the same 0.06 ratios on every bind, so their size never depends on what
        // the recycled cell showed before.
        ViewUtils.setViewSize(context,ctHolder.sendMsgIcon,0.06f,0.06f);
        ViewUtils.setViewSize(context,ctHolder.phoneIcon,0.06f,0.06f);

        // Visibility is set in both branches because a recycled cell may come from a dean row;
        // setting it only for deans would leave the icon showing on other teachers.
        if (bean.isDean()){
            ctHolder.sendMsgIcon.setVisibility(View.VISIBLE);
        }else {
            ctHolder.sendMsgIcon.setVisibility(View.GONE);
        }

        ctHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the captured bean, so it dials the teacher bound at this
                // position even after the cell has scrolled.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getTeacherTel()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        ctHolder.sendMsgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public ContactTeacherViewHolder createTeacherViewHolder(ViewGroup parent, int viewType){
        // Reuses the parent contact layout; its tv_last_time view is never looked up or set by
        // this adapter.
        View view = LayoutInflater.from(context).inflate(R.layout.contact_rv_item,parent,false);
        return new ContactTeacherViewHolder(view);
    }

    class ContactTeacherViewHolder extends  RecyclerView.ViewHolder{
        public RoundCornerImageView avatar;
        public ImageView phoneIcon;
        public ImageView sendMsgIcon;
        public TextView name;
        public TextView nurseryName;
        public TextView tel;
        public TextView weixin;
        public TextView email;

        public ContactTeacherViewHolder(View view){
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            sendMsgIcon = view.findViewById(R.id.iv_send_msg);
            phoneIcon = view.findViewById(R.id.iv_phone);
            // The layout's child-name and parents views hold the teacher name and the nursery name
            // in this list.
            name = view.findViewById(R.id.tv_child_name);
            nurseryName = view.findViewById(R.id.tv_parents);
            tel = view.findViewById(R.id.tv_tel);
            weixin = view.findViewById(R.id.tv_weixin);
            email = view.findViewById(R.id.tv_email);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds since createTeacherViewHolder is the only source of holders here.
        bindTeacher((ContactTeacherViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTeacherViewHolder(parent,viewType);
    }

}
