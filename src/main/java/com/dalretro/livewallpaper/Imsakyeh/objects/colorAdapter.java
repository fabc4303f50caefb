/*
 * Binds ColorItem objects to list rows. Each row is inflated from the layout resource given to the
 * constructor, or a recycled row is reused, and then its title text and colour panel are set from
 * the item at that position.
 */
package com.dalretro.livewallpaper.Imsakyeh.objects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import afzkl.development.colorpickerview.view.ColorPanelView;

import com.dalretro.livewallpaper.Imsakyeh.R;

import java.util.List;

/**
 * Fills a color_row for each item: its title in text03 and its colour in colorPanelView1.
 */
public class colorAdapter extends ArrayAdapter<ColorItem> {
    private final int resource;

    public colorAdapter(Context context, int resource, List<ColorItem> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused so that rows are inflated only when the list has none
        // to hand back. Both views are set again either way, because a recycled row still shows an
        // earlier item's title and colour.
        View row = convertView;
        if (row == null)
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        ColorItem item = getItem(position);
        ((TextView) row.findViewById(R.id.text03)).setText(item.getTitle());
        ((ColorPanelView) row.findViewById(R.id.colorPanelView1)).setColor(item.getColor());
        return row;
    }
}
