/*
 * Shows one attendance photo on its own screen. It takes a path from the "picUrl" extra, appends
 * it to a fixed host and loads the image into the bound ImageView with Picasso, showing a rotating
 * placeholder until the image arrives.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class AttendPhotoDetailActivity extends BaseActivity {

    @BindView(R.id.iv_attend_photo)
    ImageView ivAttendPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_photo_detail);
        // Must follow setContentView, since binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        setHeaderTitle("图片详情");
        setBackButton("");
        // The extra is a path, not a full URL. If it is absent, string concatenation yields the
        // text "null" after the host.
        String picUrl = getIntent().getStringExtra("picUrl");

        Picasso.with(context)
                .load("http://school.example" + picUrl)
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.loading_animated_rotate_drawable)
                .into(ivAttendPhoto);
    }

}
