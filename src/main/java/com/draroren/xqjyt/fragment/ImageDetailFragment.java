/*
 * Shows one image in a zoomable view and toggles the host screen's top and bottom bars on each
 * tap. newInstance stores the URL in the arguments, onCreate reads it back, and onCreateView finds
 * both bars in the host, loads the image with Picasso and installs the tap listener. The URL's
 * replace drops every "thumb_", so ".../thumb_12.jpg" loads ".../12.jpg". The bitmap is decoded as
 * RGB_565, at two bytes per pixel instead of four, and is neither read from nor stored in
 * Picasso's memory cache.
 */
package com.draroren.xqjyt.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import uk.co.senab.photoview.PhotoView;
import com.draroren.xqjyt.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class ImageDetailFragment extends Fragment {

    private String imageUrl;
    private PhotoView photoView;

    /**
     * The hosting screen's bars, looked up in onCreateView so that a re-created fragment or screen
     * toggles the bars it shows.
     */
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;

    public static ImageDetailFragment newInstance(String imageUrl, RelativeLayout rl_top, RelativeLayout rl_bottom) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        // The URL travels in the arguments bundle, which the fragment keeps when it is re-created.
        // The bars are not kept: onCreateView finds the host's rl_top and rl_bottom.
        args.putString("url", imageUrl);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        photoView = v.findViewById(R.id.activity_photo);
        // Both bars are looked up in the host's view tree, so the host layout must contain rl_top
        // and rl_bottom for the tap listener below to work.
        topBar = getActivity().findViewById(R.id.rl_top);
        bottomBar = getActivity().findViewById(R.id.rl_bottom);

        // load the full-size image instead of the thumbnail
        Picasso.with(getActivity())
                .load(imageUrl.replace("thumb_", ""))
                .config(Bitmap.Config.RGB_565)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .placeholder(R.drawable.loading_animated_rotate_drawable)
                .into(photoView);

        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Each bar is toggled on its own: GONE becomes VISIBLE and any other state,
                // INVISIBLE included, becomes GONE. Bars that start in different states therefore
                // stay out of step.
                if (topBar.getVisibility() == View.GONE) {
                    topBar.setVisibility(View.VISIBLE);
                } else {
                    topBar.setVisibility(View.GONE);
                }
                if (bottomBar.getVisibility() == View.GONE) {
                    bottomBar.setVisibility(View.VISIBLE);
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
