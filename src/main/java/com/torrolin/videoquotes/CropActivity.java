/*
 * Shows an image in a crop view locked to a given aspect ratio and returns the chosen region to
 * the caller. onCreate reads imagePath and the designer dimensions from the intent, decodes the
 * image near screen size and displays it. Done appends the crop rectangle to imagePath, as
 * fractions of the shown bitmap, and finishes with RESULT_OK. Back, or a load failure, finishes
 * without a result. onDestroy detaches and recycles the bitmap.
 */
package com.torrolin.videoquotes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.torrolin.videoquotes.crop.CropImageView;
import com.torrolin.videoquotes.textureutils.ImageUtils;

public class CropActivity extends AppCompatActivity
{
	private CropImageView cropimage;
	private String imagePath="";
	private Bitmap btmScreenSize=null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_crop);

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int screenWidth = displayMetrics.widthPixels;
		// The height left for the image excludes the header and a further 1dp.
		int screenHeight = (int)(displayMetrics.heightPixels - getResources().getDimension(R.dimen.activity_header_height) - (int)ImageUtils.dpToPx(this,1));

		cropimage = (CropImageView)findViewById(R.id.cropimage);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			try {
				imagePath = extras.getString("imagePath");
				// imagePath is either a drawable name or a URI string; an id of 0 means no
				// drawable matched, so it is decoded as a URI below.
				int id = getResources().getIdentifier(imagePath, "drawable", getPackageName());

				int designerWidth = extras.getInt("designerWidth");
				int designerHeight = extras.getInt("designerHeight");

				cropimage.setFixedAspectRatio(true);
				cropimage.setAspectRatio(designerWidth, designerHeight);

				// The URI decoder is bounded by the longer screen side.
				int requiredSize = screenWidth > screenHeight ? screenWidth : screenHeight;

				if (id == 0) {
					btmScreenSize = ImageUtils.getResampleImageBitmap(Uri.parse(imagePath), CropActivity.this, requiredSize);
				} else {
					btmScreenSize = ImageUtils.decodeSampledBitmapFromResource(getResources(), id, screenWidth, screenHeight);
				}

				// The image is upscaled only when both sides are smaller than the available area;
				// if either side already reaches it, the image is left as is.
				if (btmScreenSize.getWidth() < screenWidth && btmScreenSize.getHeight() < screenHeight)
				{
					btmScreenSize = ImageUtils.resizeBitmap(btmScreenSize, screenWidth, screenHeight);
				}

				cropimage.setImageBitmap(btmScreenSize);
			}
			catch (Exception | Error e) {
				e.printStackTrace();
				finish();
				return;
			}
		}

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RectF rectF = cropimage.getActualCropRect();

				// Example: for a 1000x800 bitmap and a rect at left 100, top 200, 500 wide, 400
				// high, this gives 0.1, 0.2, 0.5 and 0.5.
				float left = rectF.left / btmScreenSize.getWidth();
				float top = rectF.top / btmScreenSize.getHeight();
				float width = rectF.width() / btmScreenSize.getWidth();
				float height = rectF.height() / btmScreenSize.getHeight();

				// The result takes the form path:left:top:width:height, with each value a float
				// fraction.
				imagePath += ":" + left + ":" + top + ":" + width + ":" + height;

				Intent intent = new Intent();
				intent.putExtra("imagePath",imagePath);
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(cropimage!=null)
		{
			// The view drops its bitmap before that bitmap is recycled, so it never draws a
			// recycled bitmap.
			cropimage.setImageBitmap(null);
			cropimage = null;
		}
		if(btmScreenSize!=null)
		{
			btmScreenSize.recycle();
			btmScreenSize=null;
		}
		Constants.freeMemory();
	}
}
