/*
 * ListView adapter that shows each string of a list in its own string_list_item row and stores the
 * string as the row's tag, so click handlers can read it back from the view. Item ids are simply
 * the positions.
 */
package com.privodor.galaxy.themes.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privodor.galaxy.R;

import java.util.List;

public final class StringListAdapter extends BaseAdapter {
    private List<String> items;
    private Context context;
    
    public StringListAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }
    
    @Override
    public final int getCount() {
        return this.items.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only a new one is inflated, so text and tag are reset on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(
                R.layout.string_list_item, null);
        }
        String item = this.items.get(position);
        ((TextView)(convertView.findViewById(R.id.text))).setText(item);
        // The tag keeps this row's string even after the row is reused for another position.
        convertView.setTag(item);
        return convertView;
    }
}
