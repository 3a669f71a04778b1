/*
 * Shows a row of colour swatches, each a 40 dp square TextView whose background is a circle in
 * that colour. The background swaps with the view's selected state: a plain filled circle when
 * unselected, or the same fill with a primary-colour ring when selected. Each swatch carries its
 * colour as its tag.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorex.blurify.util.AppConstants;

public class ColorAdapter extends RecyclerView.Adapter {

	private Context context;
	private int[] colors;

	public ColorAdapter(Context context, int[] colors) {
		this.context = context;
		this.colors = colors;
	}

	private static float dpToPx(float dp, Context context) {
		// DENSITY_DEFAULT is 160 dpi, so at 480 dpi 40 dp becomes 40 × 3 = 120 px.
		return dp * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}

	@Override
	public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ColorViewHolder(new TextView(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindColor((ColorViewHolder) holder, position);
	}

	public void bindColor(ColorViewHolder holder, int position) {
		holder.swatch.setBackground(createCircleDrawable(colors[position]));
		// The tag lets code that holds only the view read back which colour it shows.
		holder.swatch.setTag(colors[position]);
	}

	@Override
	public int getItemCount() {
		return colors.length;
	}

	private StateListDrawable createCircleDrawable(int color) {
		ShapeDrawable unselected = new ShapeDrawable(new OvalShape());
		RingDrawable selected = new RingDrawable(new OvalShape());

		selected.setFillColor(color);

		unselected.getPaint().setColor(color);
		unselected.getPaint().setStyle(Paint.Style.FILL);
		unselected.getPaint().setAntiAlias(true);

		StateListDrawable drawable = new StateListDrawable();
		// States are matched in order, so selected must come first. Both circles are inset 10 px
		// per side, which is more than the half of the 5 px stroke that reaches past the oval's
		// edge.
		drawable.addState(new int[]{android.R.attr.state_selected}, new InsetDrawable(selected, 10, 10, 10, 10));
		drawable.addState(new int[]{-android.R.attr.state_selected}, new InsetDrawable(unselected, 10, 10, 10, 10));

		return drawable;
	}

	class ColorViewHolder extends RecyclerView.ViewHolder {
		TextView swatch;

		ColorViewHolder(TextView swatch) {
			super(swatch);
			this.swatch = swatch;
			this.swatch.setLayoutParams(new LinearLayout.LayoutParams((int) dpToPx(40, context), (int) dpToPx(40, context)));
		}

	}

	private class RingDrawable extends ShapeDrawable {
		private Paint fillPaint;
	 	private Paint strokePaint;

		RingDrawable(Shape shape) {
			super(shape);
			fillPaint = getPaint();
			fillPaint.setAntiAlias(true);

			// Copied from the fill paint after anti-aliasing is set, so the ring gets it too;
			// later fill colour changes do not reach this separate paint.
			strokePaint = new Paint(fillPaint);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(5);
			strokePaint.setColor(AppConstants.PRIMARY_COLOR);
			strokePaint.setAntiAlias(true);
		}

		@Override
		protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
			// The paint passed in is ignored; the fill is drawn first so the ring lies on top of
			// it.
			shape.draw(canvas, fillPaint);
			shape.draw(canvas, strokePaint);
		}

		void setFillColor(int color) {
			fillPaint.setColor(color);
		}
	}

}
