// Stand-in for Marqueen (com.gongwen.marqueen), which no registry serves: a flipper that shows
// the factory's views one after another and reports clicks on them.
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import java.util.List;

import com.gongwen.marqueen.util.OnItemClickListener;

public class MarqueeView<T extends View, E> extends ViewFlipper {
    private MarqueeFactory<T, E> mFactory;
    private OnItemClickListener<T, E> mListener;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        mFactory = factory;
        removeAllViews();
        List<T> views = factory.getMarqueeViews();
        List<E> data = factory.getData();
        if (views == null) {
            return;
        }
        for (int i = 0; i < views.size(); i++) {
            final T view = views.get(i);
            final E item = data == null || i >= data.size() ? null : data.get(i);
            final int position = i;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClickListener(view, item, position);
                    }
                }
            });
            addView(view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> listener) {
        mListener = listener;
    }
}
