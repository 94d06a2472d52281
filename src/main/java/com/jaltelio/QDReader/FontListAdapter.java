/*
 * Binds FontActivity's fontItems list to rows with a name and a tick, reading the list on every
 * call so counts follow it. The tick is worked out from the reader setting on each bind, so
 * refresh moves it. A click writes the setting first, records the font on the activity, rebinds
 * all rows and then hands the click on.
 */
package com.jaltelio.QDReader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.component.setting.QDReaderUserSetting;
import com.jaltelio.QDReader.framework.widget.recyclerview.QDRecyclerViewAdapter;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper;
import com.jaltelio.QDReader.readerengine.utils.TypeFaceHelper.TypeFaceItem;

/**
 * The fonts of FontActivity, the one in use ticked. A tap makes the font the reader's (the system
 * font is kept as an empty setting) and then goes to the screen's click listener.
 */
class FontListAdapter extends QDRecyclerViewAdapter {
    private final FontActivity activity;
    private final View.OnClickListener clickListener;

    FontListAdapter(FontActivity activity, View.OnClickListener clickListener) {
        super(activity);
        this.activity = activity;
        this.clickListener = clickListener;
    }

    void refresh() {
        notifyDataSetChanged();
    }

    /**
     * System fonts are told apart by an id prefix of TypeFaceHelper.ID_SYSTEM plus an underscore,
     * not by their file name.
     */
    private static boolean isSystem(TypeFaceItem item) {
        return item.Id.startsWith(TypeFaceHelper.ID_SYSTEM + "_");
    }

    private static boolean isInUse(TypeFaceItem item) {
        String font = QDReaderUserSetting.getInstance().getSettingFont();
        // A null or empty setting means the system font, so a system row is ticked then; any other
        // row is ticked only when its id equals the setting exactly.
        return isSystem(item) ? font == null || font.length() == 0 : item.Id.equals(font);
    }

    @Override
    public TypeFaceItem getItem(int position) {
        return activity.fontItems.get(position);
    }

    @Override
    protected int getContentItemCount() {
        return activity.fontItems.size();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(mInflater.inflate(R.layout.font_list_item, parent, false)) {
        };
    }

    @Override
    protected void onBindContentItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final TypeFaceItem item = getItem(position);
        View row = holder.itemView;
        // Only a lower-case ".ttf" ending is cut: "Kai.ttf" shows as "Kai", while "Kai.TTF" keeps
        // its full name.
        String name = item.mFontFileName.endsWith(".ttf")
                ? item.mFontFileName.substring(0, item.mFontFileName.length() - 4) : item.mFontFileName;
        ((TextView) row.findViewById(R.id.tvFontName)).setText(isSystem(item) ? activity.getString(R.string.font_system) : name);
        row.findViewById(R.id.ivFontSelected).setVisibility(isInUse(item) ? View.VISIBLE : View.INVISIBLE);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before refresh so the rebind reads the new setting and ticks this row.
                QDReaderUserSetting.getInstance().setSettingFont(isSystem(item) ? "" : item.Id);
                activity.selectedFont = item;
                refresh();
                clickListener.onClick(v);
            }
        });
    }
}
