/*
 * Callback for a selected view, reporting its position and an accompanying string.
 */
package com.jalrorex.blurify.listener;

import android.view.View;

public interface ItemSelectListener {

    public void onItemSelected(View view, int position,String data);

}
