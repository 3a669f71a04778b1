/*
 * Makes popup menu icons visible by moving each item's icon into its title as an inline image
 * span. If no item has an icon, the menu is left alone. Otherwise every item is changed, and items
 * without an icon get a transparent placeholder so all titles line up.
 */
package com.jalrorex.blurify.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.PopupMenu;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Menu;
import android.view.MenuItem;

import com.jalrorex.blurify.R;

public class MenuIconHelper {

    public static void addMenuIcons(Context context, PopupMenu popupMenu) {
        Menu menu = popupMenu.getMenu();
        if (hasAnyIcon(menu)) {
            for (int i = 0; i < menu.size(); i++) {
                applyIconSpan(context, menu.getItem(i));
            }
        }
    }

    private static boolean hasAnyIcon(Menu menu) {
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getIcon() != null)
                return true;
        return false;
    }

    // Moves the item's icon into its title as an image span
    private static void applyIconSpan(Context context, MenuItem menuItem) {
        Drawable iconDrawable = menuItem.getIcon();
        if (iconDrawable == null)
            iconDrawable = new ColorDrawable(Color.TRANSPARENT);

        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.menu_item_icon_size);
        iconDrawable.setBounds(0, 0, iconSize, iconSize);

        ImageSpan imageSpan = new ImageSpan(iconDrawable);
        // The span replaces the second of the seven leading spaces with the icon, and the
        // remaining spaces pad it from the text. Because the icons are cleared afterwards, a
        // second call on the same menu finds none and adds no further prefix.
        SpannableStringBuilder ssb = new SpannableStringBuilder("       " + menuItem.getTitle());
        ssb.setSpan(imageSpan, 1, 2, 0);
        menuItem.setTitle(ssb);
        menuItem.setIcon(null);

    }

}
