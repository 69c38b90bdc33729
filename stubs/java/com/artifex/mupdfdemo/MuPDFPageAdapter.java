/*
 * Stand-in for MuPDF's page adapter (com.artifex.mupdfdemo; native code that isn't served): one
 * list row per page of the document, drawn by MuPDFCore at the list's width.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;

public class MuPDFPageAdapter extends BaseAdapter {
    private final Context context;
    private final MuPDFCore core;

    public MuPDFPageAdapter(Context context, MuPDFCore core) {
        this.context = context;
        this.core = core;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView page = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        page.setAdjustViewBounds(true);
        try {
            page.setImageBitmap(core.drawPage(position, parent.getWidth() > 0 ? parent.getWidth() : 480));
        } catch (IOException e) {
            page.setImageBitmap(null);
        }
        return page;
    }
}
