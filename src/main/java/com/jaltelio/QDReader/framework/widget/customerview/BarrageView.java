/*
 * A ListView that scrolls a list of strings upward one row at a time, driven by a Runnable posted
 * on a handler the caller supplies. setData installs an adapter that reports an effectively
 * endless count. The adapter maps each position after the first mShowItemNum blank rows onto the
 * list modulo its size. start posts the first tick after one second; each tick jumps to
 * currScrollPosition, smooth-scrolls 30dp and reposts itself until the position limit is passed or
 * stop is called. setHandler must come before start, or start and stop do nothing.
 */
package com.jaltelio.QDReader.framework.widget.customerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jaltelio.QDReader.framework.core.WeakReferenceHandler;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.R;
import com.jaltelio.QDReader.framework.widget.textview.MessageTextView;

import java.util.ArrayList;

public class BarrageView extends ListView {

    private BarrageAdapter mBarrageAdapter;

    private ArrayList<String> mList = new ArrayList<String>();

    private LayoutInflater inflater;

    private WeakReferenceHandler mHandler;

    private boolean mIsRunning;

    private int mShowItemNum = 3;

    /**
     * In recycle mode this is Integer.MAX_VALUE minus mShowItemNum, so mMaxItemNum + mShowItemNum
     * sums to exactly Integer.MAX_VALUE without overflowing; with the default of 3 the sum is
     * MAX_VALUE.
     */
    private int mMaxItemNum = Integer.MAX_VALUE - mShowItemNum;

    private boolean mIsRecycle = true;

    private boolean mHasItemBG = true;

    /**
     * Text colour for rows without a background; 0 means the default grey resource is used
     * instead.
     */
    private int color_2;

    /**
     * Each inflated row's holder is kept here so setAllTextColor can recolour every row created so
     * far.
     */
    private ArrayList<BarrageViewHolder> holderArrayList;

    private final static int SHOW_TYPE_DEFAULT = 0;// 默认左右交替
    public final static int SHOW_TYPE_LEFT = 1;
    public final static int SHOW_TYPE_RIGHT = 2;
    /**
     * Index of the next row the scroll tick snaps to; it grows by one per tick and is not reset by
     * setData or stop, so a restart resumes where it left off.
     */
    public int currScrollPosition;
    private int mShowType;

    public BarrageView(Context context) {
        super(context);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        holderArrayList = new ArrayList<>();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDividerHeight(0);
        setDivider(null);
        setFadingEdgeLength(0);
    }

    public void setHandler(WeakReferenceHandler mHandler) {
        this.mHandler = mHandler;
    }

    private final class BarrageViewHolder {
        public MessageTextView barrage_view_textview;
    }

    /**
     * A null or empty list is ignored and the previous data stays; otherwise the list is always
     * shown in recycle mode.
     */
    public void setData(ArrayList<String> list) {
        if (list != null && list.size() > 0) {
            setData(list, true);
        }
    }

    /**
     * The first call creates and attaches the adapter, and later calls only notify it. Outside
     * recycle mode the limit becomes the item count, so rows past count plus mShowItemNum are
     * hidden.
     */
    private void setData(ArrayList<String> items, boolean isRecycle) {
        mList = items;
        if (mBarrageAdapter == null) {
            mBarrageAdapter = new BarrageAdapter();
            setAdapter(mBarrageAdapter);
        } else {
            mBarrageAdapter.notifyDataSetChanged();
        }
        mIsRecycle = isRecycle;
        if (!mIsRecycle) {
            mMaxItemNum = items.size();
        }
    }

    public void setHasItemBackground(boolean hasItemBackground) {
        mHasItemBG = hasItemBackground;
        if (mBarrageAdapter != null) {
            mBarrageAdapter.notifyDataSetChanged();
        }
    }
    /**
     * mIsRunning prevents a second chain of posted ticks from starting.
     */
    public void start() {
        if (mHandler != null && !mIsRunning) {
            mHandler.postDelayed(runnable, 1000);
            mIsRunning = true;
        }
    }
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(runnable);
            mIsRunning = false;
        }
    }

    public void setShowType(int type) {
        mShowType = type;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // A list of one item or none stops once the position passes 1, so only the ticks for
            // positions 0 and 1 run.
            if (currScrollPosition > 1 && mList.size() <= 1) {
                stop();
                return;
            }
            // Ticks continue while the position is at most mMaxItemNum + mShowItemNum; for
            // example, with 5 and 3, positions 0 through 8 scroll and the next tick stops. When
            // the sum is Integer.MAX_VALUE, an int position can never exceed it.
            if (currScrollPosition <= mMaxItemNum + mShowItemNum) {
                // Snapping to the row first keeps each step aligned. The repost delay equals the
                // 1500 ms scroll duration, so the next tick follows the finished scroll.
                setSelection(currScrollPosition);
                smoothScrollBy(DPUtil.dip2px(30), 1500);
                mHandler.postDelayed(runnable, 1500);
                currScrollPosition++;
            } else {
                stop();
            }
        }
    };

    private final class BarrageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The huge count lets the list keep scrolling; text repeats through the modulo mapping
            // in getView.
            return Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (mList.size() == 0) return null;
            BarrageViewHolder holder;
            // Styling is applied only when a row is inflated; recycled rows keep it, so later
            // calls to setHasItemBackground or setColor affect only rows inflated afterwards.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.barrage_view_item_layout, null);
                holder = new BarrageViewHolder();
                holder.barrage_view_textview = (MessageTextView) convertView.findViewById(R.id.barrage_view_textview);
                holderArrayList.add(holder);
                if (mHasItemBG) {
                    holder.barrage_view_textview.setBackgroundResource(R.drawable.index_guide_textbg);
                    holder.barrage_view_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_12));
                    holder.barrage_view_textview.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    holder.barrage_view_textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.textsize_13));
                    if(color_2 != 0){
                        holder.barrage_view_textview.setTextColor(color_2);
                    } else {
                    holder.barrage_view_textview.setTextColor(getContext().getResources().getColor(R.color.text_9b9b9b_color));
                    }
                }
                holder.barrage_view_textview.setPadding(getResources().getDimensionPixelSize(R.dimen.length_10), 0, getResources().getDimensionPixelSize(R.dimen.length_10), 0);
                convertView.setTag(holder);
            } else {
                holder = (BarrageViewHolder) convertView.getTag();
            }
            // Leading rows are blank. With mShowItemNum 3 and 4 strings, position 3 shows index 0,
            // position 6 shows index 3 and position 7 wraps back to index 0.
            if (position < mShowItemNum) {
                holder.barrage_view_textview
                        .setVisibility(INVISIBLE);
            } else {
                holder.barrage_view_textview
                        .setVisibility(View.VISIBLE);
                int index = (position - mShowItemNum) % (mList.size() == 0 ? 1 : mList.size());
                holder.barrage_view_textview.setText(mList.get(index));
            }
            // This check comes after the visibility branch so it overrides it for rows beyond the
            // limit.
            if (position >= mMaxItemNum + mShowItemNum) {
                holder.barrage_view_textview.setVisibility(INVISIBLE);
            }

            LinearLayout layout = (LinearLayout) convertView;
            switch (mShowType) {
                case SHOW_TYPE_DEFAULT:
                default:
                    // In the default mode, odd positions align right and even positions align
                    // left, so consecutive rows alternate sides.
                    if (position % 2 == 1) {
                        layout.setGravity(Gravity.RIGHT);
                    } else {
                        layout.setGravity(Gravity.LEFT);
                    }
                    break;
                case SHOW_TYPE_LEFT:
                    layout.setGravity(Gravity.LEFT);
                    break;
                case SHOW_TYPE_RIGHT:
                    layout.setGravity(Gravity.RIGHT);
                    break;
            }

            return convertView;
        }
    }

    /**
     * In recycle mode the limit is recomputed so the sum stays at Integer.MAX_VALUE. The adapter
     * is not notified here, so rows already bound keep their old blank or text state until they
     * are rebound.
     */
    public void setShowItemNum(int ShowItemNum) {
        mShowItemNum = ShowItemNum;
        if (mIsRecycle) {
            mMaxItemNum = Integer.MAX_VALUE - mShowItemNum;
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unparseable string. Only rows
     * inflated so far are recoloured; rows inflated later get their colour at inflation.
     */
    public void setAllTextColor(String color) {
        if (holderArrayList != null && holderArrayList.size() > 0) {
            int size = holderArrayList.size();
            for (int i = 0; i < size; i++) {
                holderArrayList.get(i).barrage_view_textview.setTextColor(Color.parseColor(color));
            }

        }
    }
    /**
     * Only stored here; it is read when a row without a background is inflated.
     */
    public void setColor(int color) {
        color_2 = color;
    }
}
