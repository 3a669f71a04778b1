/*
 * Lists font choices as one sample string drawn in each font, with the font name kept as the row's
 * tag. Paddings and text size are worked out once in the constructor and applied as each row is
 * created. Binding sets the typeface, the text and a colour that follows the selected state.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.util.AppConstants;
import com.jalrorex.blurify.helper.FontProvider;

import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {

	private Context context;
	private FontProvider fontLoader;
	private List<String> fonts;
	private int paddingLeft, paddingRight, textSize;

	public FontAdapter(Context context, List<String> fonts, FontProvider fontLoader) {
		this.context = context;
		this.fontLoader = fontLoader;
		this.fonts = fonts;

		this.paddingLeft = (int) BitmapUtils.dpToPx(15, context);
		this.paddingRight = (int) BitmapUtils.dpToPx(15, context);
		// In pixels; the rows set it with COMPLEX_UNIT_PX.
		this.textSize = BitmapUtils.spToPx(15, context);
	}

	@Override
	public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new FontViewHolder(new TextView(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindFont((FontViewHolder) holder, position);
	}

	public void bindFont(FontViewHolder holder, int position) {
		// Built anew on each bind: selected rows take the primary colour and all others white; the
		// first matching state set wins, so the order matters.
		ColorStateList textColor = new ColorStateList(
				new int[][]{
						new int[]{android.R.attr.state_selected},
						new int[]{-android.R.attr.state_selected}
				},
				new int[]{
						AppConstants.PRIMARY_COLOR,
						AppConstants.WHITE_COLOR
				}
		);
		holder.label.setTextColor(textColor);
		// The provider is asked for the typeface by name on every bind.
		holder.label.setTypeface(this.fontLoader.loadTypeface(fonts.get(position)));
		holder.label.setText(context.getResources().getString(R.string.font_abc));
		// The name tag lets whoever handles clicks tell which font the row shows.
		holder.label.setTag(fonts.get(position));
	}

	@Override
	public int getItemCount() {
		return fonts.size();
	}

	class FontViewHolder extends RecyclerView.ViewHolder {

		TextView label;

		FontViewHolder(TextView label) {
			super(label);
			this.label = label;
			// Wrap-content width with 15 dp on each side makes each row as wide as its sample
			// text.
			this.label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			this.label.setGravity(Gravity.CENTER);
			this.label.setPadding(paddingLeft, 0, paddingRight, 0);
			this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}

	}

}
