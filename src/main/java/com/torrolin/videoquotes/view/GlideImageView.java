package com.torrolin.videoquotes.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.utilities.Size;

/**
 * An image cell of a grid: one column wide, as high as the image's aspect asks, loaded from a URL.
 */
public class GlideImageView extends ImageView {

    public GlideImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setUrlandSize(String url, Size size, int spanCount) {
        int width = getResources().getDisplayMetrics().widthPixels / spanCount;
        int height = size.getWidth() > 0 ? width * size.getHeight() / size.getWidth() : width;

        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.height = height;
        }
        setLayoutParams(params);

        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(this);
    }
}
