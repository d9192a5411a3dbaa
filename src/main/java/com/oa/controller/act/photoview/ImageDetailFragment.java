/*
 * Shows one image full-screen with pinch-zoom and closes the host activity on a tap. newInstance
 * stores the image's path and local flag in the fragment arguments, and onCreate reads them back.
 * onCreateView builds the ImageView, its PhotoViewAttacher and the progress bar. onActivityCreated
 * runs after onCreateView, so those views already exist when it starts the Picasso load. The
 * progress bar stays visible until Picasso reports either success or error.
 */
package com.oa.controller.act.photoview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.oa.library.photoview.PhotoViewAttacher;
import com.oa.model.data.vo.digest.ImageSet;
import com.qx.oa.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ImageDetailFragment extends Fragment {
    private String mImageUrl;
    private ImageView mImageView;
    private PhotoViewAttacher mAttacher;
    private ProgressBar progressBar;
    
    private boolean isLocalPath = false;

    /**
     * The path and flag go into arguments rather than fields so they survive the framework
     * recreating the fragment through its no-argument constructor.
     */
    public static ImageDetailFragment newInstance(ImageSet imgSet) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", imgSet.getPath());
        args.putBoolean("isLocalPath", imgSet.getIsLocal());
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the path is null and the image is treated as remote.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
        isLocalPath = getArguments() != null ? getArguments().getBoolean("isLocalPath") : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.photoview_image_detail_fragment, container, false);
        mImageView = (ImageView) v.findViewById(R.id.image_fragment_imageView);
        mAttacher = new PhotoViewAttacher(mImageView);

        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A tap anywhere on the photo finishes the whole activity, not only this fragment.
                getActivity().finish();
            }
        });

        progressBar = (ProgressBar) v.findViewById(R.id.image_fragment_progressBar);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressBar.setVisibility(View.VISIBLE);
        
        // A local path is loaded as a file; otherwise the path is appended to the fixed server
        // base address and fetched over HTTP.
        if(isLocalPath){
        	Picasso.with(getActivity().getApplicationContext())
        	.load(new File(mImageUrl))
            .into(mImageView, new Callback() {
                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    // update() makes the attacher recompute its zoom state for the drawable
                    // Picasso has just set.
                    mAttacher.update();
                }
            });
        }else{
        	Picasso.with(getActivity().getApplicationContext())
        	.load("http://api.oaplatform.example/oaPlat/"+mImageUrl)
            .into(mImageView, new Callback() {
                @Override
                public void onError() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                    mAttacher.update();
                }
            });
        }
    }
}
