/*
 * Builds a dialog of stacked text rows anchored to the bottom of the screen. Call builder() first,
 * because it creates the dialog and row container that every other method uses; then add items,
 * and show() appends a cancel row and displays the dialog. Clicking any row dismisses the dialog,
 * and item rows first report their 1-based index and text.
 */
package com.jalterix.share.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的操作选项
 */
public class ActionSheetDialog {

    public enum SheetItemColor {
        /**
         * Text color of a row, stored as a hex string for Color.parseColor.
         */
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which, String itemName);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout content;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        // Full width and content height, so the rows span the bottom of the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(final String itemName, SheetItemColor color,
                                          final OnSheetItemClickListener listener) {
        // The index is 1-based and counts the rows already added; e.g. the third addSheetItem call
        // gets which 3.
        final int which = content.getChildCount() + 1;
        content.addView(item(itemName, color.color, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed.
                listener.onClick(which, itemName);
                dialog.dismiss();
            }
        }));
        return this;
    }

    public void show() {
        // The cancel row is appended here, so it sits below the items added earlier.
        content.addView(item("取消", "#333333", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.show();
    }

    private TextView item(String text, String color, View.OnClickListener click) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(18);
        item.setTextColor(Color.parseColor(color));
        item.setGravity(Gravity.CENTER);
        // 14 dp converted to pixels with the screen density.
        int padding = (int) (14 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(click);
        return item;
    }
}
