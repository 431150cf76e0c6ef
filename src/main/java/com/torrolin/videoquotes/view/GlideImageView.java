package com.torrolin.videoquotes.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torrolin.videoquotes.R;
import com.torrolin.videoquotes.utilities.Size;

/**
 * An image cell of a grid: as wide as its column, as high as the image's aspect asks, loaded from
 * a URL.
 */
public class GlideImageView extends ImageView {

    private Size size;

    public GlideImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * spanCount is the grid's column count: the image is decoded at about a column's size.
     */
    public void setUrlandSize(String url, Size size, int spanCount) {
        this.size = size;
        requestLayout();

        int columnWidth = getResources().getDisplayMetrics().widthPixels / spanCount;
        Glide.with(getContext())
                .load(url)
                .override(columnWidth, heightFor(columnWidth))
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
                .into(this);
    }

    private int heightFor(int width) {
        if (size == null || size.getWidth() <= 0) {
            return width;
        }
        return width * size.getHeight() / size.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, heightFor(width));
    }
}
