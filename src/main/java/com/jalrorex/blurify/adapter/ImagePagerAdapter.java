/*
 * Gives a ViewPager one zoomable full-screen page per image file path. A page is inflated when the
 * pager needs it and removed when the pager drops it. Each image is decoded twice: once for its
 * size alone, then at a reduced sample size.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.helper.ZoomImageView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> paths;

	public ImagePagerAdapter(Context context, ArrayList<String> paths) {
		this.paths = paths;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view itself is the key object, so the check is identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {

		final View layout = inflater.inflate(R.layout.list_full_scr_images, container, false);

		ZoomImageView imageView = layout.findViewById(R.id.iv_image);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Decodes at the largest power-of-two step down that still covers the screen, so a
		// large photo does not take a full-size bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(paths.get(position), options);
		DisplayMetrics screen = container.getResources().getDisplayMetrics();
		options.inSampleSize = 1;
		// For a 4000 by 3000 photo on a 1000 by 700 screen, halving to 2000 by 1500 and again to
		// 1000 by 750 still covers the screen, but 500 by 375 does not, so inSampleSize ends at 4.
		while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
				&& options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));

		container.addView(layout);

		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Relies on the page layout's root being a LinearLayout; the object is the root returned
		// by instantiateItem.
		container.removeView((LinearLayout) object);
	}

}
