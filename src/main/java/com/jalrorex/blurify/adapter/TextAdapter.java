/*
 * Lists plain text options, each row a centred TextView whose tag is its own string and whose
 * colour follows the selected state. The context is used only in the constructor, to turn the 15
 * dp side padding and 5 dp top and bottom padding into pixels that each new row then applies.
 */
package com.jalrorex.blurify.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrorex.blurify.util.BitmapUtils;
import com.jalrorex.blurify.util.AppConstants;

public class TextAdapter extends RecyclerView.Adapter {

	private String[] items;
	private int paddingLeft, paddingRight, paddingTop, paddingBottom;

	public TextAdapter(Context context, String[] items) {
		this.items = items;

		this.paddingLeft = (int) BitmapUtils.dpToPx(15, context);
		this.paddingTop = (int) BitmapUtils.dpToPx(5, context);
		this.paddingRight = (int) BitmapUtils.dpToPx(15, context);
		this.paddingBottom = (int) BitmapUtils.dpToPx(5, context);
	}

	@Override
	public TextViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new TextViewHolder(new TextView(parent.getContext()));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindText((TextViewHolder) holder, position);
	}

	public void bindText(TextViewHolder holder, int position) {
		// Selected rows use the primary colour and all others white; states are tried in order, so
		// the selected entry comes first.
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
		// The tag holds the same string as the text, so handlers can read the choice from the
		// view.
		holder.label.setTag(items[position]);
		holder.label.setText(items[position]);
	}

	@Override
	public int getItemCount() {
		return items.length;
	}

	class TextViewHolder extends RecyclerView.ViewHolder {
		TextView label;

		TextViewHolder(TextView label) {
			super(label);
			this.label = label;
			this.label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			this.label.setGravity(Gravity.CENTER);
			this.label.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}

	}

}
