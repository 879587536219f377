/*
 * Shows a single image, loaded from a URL, in a dialog. The caller sets the URL with setImage
 * before the dialog is shown. onCreateView inflates the layout and keeps the root view. onStart
 * then sizes the window and starts the Glide load. Whether the load succeeds or fails, the
 * listener shows the close button, hides the progress bar and makes the window background
 * transparent. The close button dismisses the dialog.
 */
package com.dallaria.tus.fragment;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dallaria.tus.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import info.hoang8f.widget.FButton;

public class ImageFragment extends DialogFragment {

    ImageView infoImage;

    /**
     * Read only in onStart, so setImage must be called before the dialog starts.
     */
    String resimURL;
    /**
     * Kept so that onStart can find the close button and the progress bar in the inflated layout.
     */
    View view;

    public void setImage(String url) {
        this.resimURL = url;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_image, container);
        infoImage = view.findViewById(R.id.infoImage);
        return view;
    }

    public void dismissImageFragment() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        final FButton kapatButton = view.findViewById(R.id.kapatButton);
        // Stays hidden until the load ends either way, so this button cannot close the dialog
        // while the image is still loading.
        kapatButton.setVisibility(View.GONE);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar2);
        // Set in onStart, after super.onStart(), when the dialog window exists: full width, with
        // the height wrapping the image.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Glide.with(getActivity()).load(resimURL).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                kapatButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // The listener runs asynchronously, so the dialog or its window is checked for
                // null before the background is changed.
                if (getDialog() != null) {
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                // Returning false lets Glide go on with its normal handling of the target, so the
                // result is still applied to infoImage.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                kapatButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                if (getDialog() != null) {
                    if (getDialog().getWindow() != null) {
                        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    }
                }
                return false;
            }
        }).into(infoImage);
        kapatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissImageFragment();
            }
        });

    }


}
