/*
 * Backs an AdapterView grid of PictureBean images, with a select mode for marking pictures to
 * delete. getView reuses convertView with its tagged PictureItemHolder, loads each picture's isrc
 * URL, and shows the checkbox only in select mode. The checked state lives in each bean's delete
 * flag, and a checkbox click flips that flag and keeps selectedPictures in step with it.
 * setSelectMode only stores the flag, so it shows on rows drawn after the change.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.PictureBean;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
    /** 所有图片数据 */
    private List<PictureBean> pictures;
    /** 选中图片数据 */
    private List<PictureBean> selectedPictures;
    /** 是否是编辑删除模式的标志 */
    private boolean selectMode;

    private Context context;
    private LayoutInflater inflater;

    /** 返回是选中的图片列表 */
    public List<PictureBean> getSelectedPictures(){
        // Returns the live list, not a copy; it holds only beans ticked through this adapter's
        // checkboxes, not beans whose flag was already set when the list was passed in.
        return selectedPictures;
    }

    /** 设置编辑模式 */
    public void setSelectMode(boolean mode){
        // Takes effect as getView next builds rows; visible rows change only after the adapter is
        // told to redraw.
        selectMode = mode;
    }

    public PictureGridAdapter(Context mContext, List<PictureBean> dataList, boolean mode){
        this.context = mContext;
        this.pictures = dataList;
        this.selectMode = mode;
        // Starts empty even when some beans arrive with the delete flag already set.
        this.selectedPictures = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PictureItemHolder viewHolder;
        // A null convertView means no row to reuse, so a new one is inflated and its holder stored
        // as the tag; otherwise the tag is read back, so findViewById runs once per row view.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.growth_pic_item,parent,false);
            viewHolder = new PictureItemHolder();
            viewHolder.imageView = convertView.findViewById(R.id.iv_pic);
            viewHolder.checkBox = convertView.findViewById(R.id.cb_choose);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (PictureItemHolder) convertView.getTag();
        }

        final PictureBean pic = pictures.get(position);
        String picUrl = pic.getIsrc();
        Picasso.with(context).load(picUrl).into(viewHolder.imageView);
        // Sized on every call, so a reused row gets the same ratios as a new one.
        ViewUtils.setViewSize(context,viewHolder.imageView,0.32f,0.32f);
        if (selectMode){
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The tick follows the bean, not the picture the recycled cell showed before.
        viewHolder.checkBox.setChecked(pic.isDelete());

        // A new listener replaces the old one on each getView, so it always toggles the bean now
        // shown in this row.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pic.setDelete(!pic.isDelete());
                viewHolder.checkBox.setChecked(pic.isDelete());
                // The bean is added when its flag turns on and removed when it turns off; contains
                // covers a bean that arrived flagged and so was never added.
                if (pic.isDelete()){
                    selectedPictures.add(pic);
                }else {
                    if (selectedPictures.contains(pic)){
                        selectedPictures.remove(pic);
                    }
                }
            }
        });

        return convertView;
    }

    private class PictureItemHolder{
        ImageView imageView;
        CheckBox checkBox;
    }
}
