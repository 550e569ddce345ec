/*
 * Binds a list of ContactBean rows into a RecyclerView, one contact_rv_item cell per bean.
 * onCreateViewHolder inflates a cell and ContactViewHolder looks up its views once.
 * onBindViewHolder casts the holder back and hands it to bindContact, which fills it from the bean
 * at that position. The list given to the constructor is kept by reference, so getItemCount
 * reports whatever it holds when RecyclerView asks. Tapping the phone icon opens the dialer on the
 * bean's number through the stored context.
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
import com.draroren.xqjyt.entity.ContactBean;
import com.draroren.xqjyt.utility.DateUtils;
import com.draroren.xqjyt.widget.RoundCornerImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ContactAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, so changes the caller makes to this list show up once RecyclerView is
     * notified.
     */
    private ArrayList<ContactBean> contacts;

    public ContactAdapter(Context context, ArrayList<ContactBean> dataList){
        this.context = context;
        contacts = dataList;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public void bindContact(ContactViewHolder cvHolder, int position){
        // Final so the click listener made below can capture this position's bean; each bind sets
        // a new listener, so a recycled cell dials its current contact and not the one it showed
        // before.
        final ContactBean bean = contacts.get(position);
        // Picasso shows default_avatar until the parent's avatar has loaded into this ImageView.
        Picasso.with(context).load(bean.getParentsAvatar()).placeholder(R.drawable.default_avatar).into(cvHolder.avatar);
        cvHolder.childName.setText(bean.getChildName());
        // Class and parent name share one line with two spaces between them, e.g. class "A" and
        // parent "B" give "A  B".
        cvHolder.parentsName.setText(bean.getClassName()+"  "+bean.getParentsName());
        // The make_call text is put directly in front of the number, with no separator added here.
        cvHolder.parentsTel.setText(context.getResources().getString(R.string.make_call) + bean.getParentsTel());
        cvHolder.parentsWeixin.setText(bean.getParentsWeixin());
        cvHolder.parentsEmail.setText(bean.getParentsEmail());
        // Zero means no recorded action and shows no_login; any other value is multiplied by 1000
        // before formatting, so 1500000000 is passed as 1500000000000.
        if (bean.getLastaction() == 0L)
            cvHolder.lastTime.setText(R.string.no_login);
        else
            cvHolder.lastTime.setText(DateUtils.formatDate(bean.getLastaction() * 1000L, "yyyy-MM-dd HH:mm:ss"));
        cvHolder.phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getParentsTel()));
                // FLAG_ACTIVITY_NEW_TASK lets the dialer start even when the stored context is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        cvHolder.sendMsgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself.
     */
    public ContactViewHolder createContactViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.contact_rv_item,parent,false);
        return new ContactViewHolder(view);
    }

    class ContactViewHolder extends  RecyclerView.ViewHolder{
        public RoundCornerImageView avatar;
        public ImageView phoneIcon;
        public ImageView sendMsgIcon;
        public TextView childName;
        public TextView parentsName;
        public TextView parentsTel;
        public TextView parentsWeixin;
        public TextView parentsEmail;
        public TextView lastTime;

        /**
         * Every view is looked up once per inflated cell, so binding a recycled cell does no view
         * searches.
         */
        public ContactViewHolder(View view){
            super(view);
            avatar = view.findViewById(R.id.iv_avatar);
            sendMsgIcon = view.findViewById(R.id.iv_send_msg);
            phoneIcon = view.findViewById(R.id.iv_phone);
            childName = view.findViewById(R.id.tv_child_name);
            parentsName = view.findViewById(R.id.tv_parents);
            parentsTel = view.findViewById(R.id.tv_tel);
            parentsWeixin = view.findViewById(R.id.tv_weixin);
            parentsEmail = view.findViewById(R.id.tv_email);
            lastTime = view.findViewById(R.id.tv_last_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ContactViewHolder instances.
        bindContact((ContactViewHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactViewHolder(parent,viewType);
    }
}
