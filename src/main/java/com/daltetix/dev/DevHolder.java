/*
 * Holds the icon and title views of one developer-tool grid cell. They are looked up by id once,
 * when the cell view is created, so binding can reuse them without searching again.
 */
package com.daltetix.dev;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltetix.R;

public class DevHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView textView;

    public DevHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.holder_iv);
        textView = (TextView) itemView.findViewById(R.id.holder_tv);
    }
}
