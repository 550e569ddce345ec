/*
 * Builds one pager page from a PictureBean kept in the arguments. newInstance stores the picture,
 * and onCreateView loads it with Picasso into a zoomable view and wires taps to the host
 * activity's two bars.
 */
package com.draroren.xqjyt.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher.OnViewTapListener;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.entity.PictureBean;
import com.squareup.picasso.Picasso;

/** One page of the photo pagers: a record's picture at full size; a tap shows or hides the bars. */
public class PhotoDetailFragment extends Fragment {

    /** The hosting screen's bars, looked up in onCreateView, like ImageDetailFragment's. */
    private RelativeLayout topBar;
    private RelativeLayout bottomBar;

    public static PhotoDetailFragment newInstance(PictureBean picture, RelativeLayout rl_top, RelativeLayout rl_bottom) {
        PhotoDetailFragment f = new PhotoDetailFragment();
        Bundle args = new Bundle();
        // Kept as a Serializable argument, so a page rebuilt by the system can read the picture
        // back.
        args.putSerializable("picture", picture);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.photo_detail_fragment, container, false);
        PhotoView photoView = v.findViewById(R.id.photo_detail_image);
        // The bars are looked up in the activity. The host layout must therefore contain rl_top
        // and rl_bottom, or the tap handler meets null.
        topBar = getActivity().findViewById(R.id.rl_top);
        bottomBar = getActivity().findViewById(R.id.rl_bottom);
        PictureBean picture = (PictureBean) getArguments().getSerializable("picture");
        // RGB_565 uses two bytes per pixel and drops alpha. The rotating drawable shows until the
        // image arrives.
        Picasso.with(getActivity())
                .load(picture.getIsrc())
                .config(Bitmap.Config.RGB_565)
                .placeholder(R.drawable.loading_animated_rotate_drawable)
                .into(photoView);
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Both bars follow the top bar's state, so they stay in step: a visible top bar
                // sends both to GONE, and anything else makes both VISIBLE.
                int visibility = topBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                topBar.setVisibility(visibility);
                bottomBar.setVisibility(visibility);
            }
        });
        return v;
    }
}
