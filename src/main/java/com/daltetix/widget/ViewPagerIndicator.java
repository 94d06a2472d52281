/*
 * Builds a tab strip for a ViewPager on top of MagicIndicator and keeps its background in step
 * with the skin library. bindViewPager creates a CommonNavigator whose tabs mirror the pager
 * adapter's count and page titles, binds the strip to the pager's scroll and selection events, and
 * selects the starting page. Tab clicks are not sent to the pager; they go only to the
 * ItemClickListener, if one is set.
 */
package com.daltetix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jaltelio.QDReader.component.fonts.FontTypeUtil;
import com.daltetix.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class ViewPagerIndicator extends MagicIndicator implements SkinCompatSupportable{
    Context mContext;
    private SkinCompatBackgroundHelper mBackgroundTintHelper;
    private ItemClickListener mItemClickListener;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    /**
     * The skin helper reads background attributes from the layout so that applySkin can reapply
     * them later.
     */
    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mBackgroundTintHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundTintHelper.loadFromAttributes(attrs, 0);
    }

    public void bindViewPager(ViewPager viewPager) {
        bindViewPager(viewPager, 0);
    }

    /**
     * Builds a new navigator on each call, so rebinding replaces the previous tabs.
     */
    public void bindViewPager(ViewPager viewPager, final int position) {
        final CommonNavigator commonNavigator = new CommonNavigator(mContext);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null pager or adapter yields no tabs instead of an error.
                if(viewPager == null || viewPager.getAdapter() == null){
                    return 0;
                }
                return viewPager.getAdapter().getCount();
            }

            // Colors are looked up for each tab when it is created. Index 0 starts with the
            // selected color and image and the rest start unselected; the position passed to
            // bindViewPager is applied afterwards through onPageSelected.
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                PagerTitleView simplePagerTitleView = new PagerTitleView(context);
                simplePagerTitleView.setNormalColor(SkinCompatResources.getColor(mContext, R.color.color2));
                simplePagerTitleView.setSelectedColor(SkinCompatResources.getColor(mContext, R.color.color6));
                simplePagerTitleView.setTextSize(14);
                if (position == 0) {
                    simplePagerTitleView.setTextColor(SkinCompatResources.getColor(mContext, R.color.color6));
                    simplePagerTitleView.setImageView(R.drawable.search_result_selected);
                } else {
                    simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.color2));
                    simplePagerTitleView.setImageView(R.drawable.search_result_unselected);
                }
                if (viewPager!= null && viewPager.getAdapter() != null) {
                    simplePagerTitleView.setText(viewPager.getAdapter().getPageTitle(position));
                    simplePagerTitleView.setTypeface(FontTypeUtil.getInstance().getSourceHanTypeface());
                }
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Uses this tab's own index, which shadows the outer position argument.
                        notifyItemClick(position);
                    }
                });
                return simplePagerTitleView;
            }

            // Returning null means no indicator shape is drawn under the tabs.
            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }
        });
        ViewPagerIndicator.this.setNavigator(commonNavigator);
        // Reads back the navigator's layout params, assumed to be FrameLayout params once it is
        // added, then sets a wrap-content width and centers it so the tabs sit in the middle
        // instead of filling the width.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) commonNavigator.getLayoutParams();
        lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        commonNavigator.setLayoutParams(lp);
        // Binding forwards the pager's scroll and selection events to this indicator;
        // onPageSelected then marks the starting tab.
        ViewPagerHelper.bind(ViewPagerIndicator.this, viewPager);
        ViewPagerIndicator.this.onPageSelected(position);
    }

    @Override
    public void applySkin() {
        // The null checks here and in setBackgroundResource cover calls made before the
        // constructor assigns the helper.
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.applySkin();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The helper records the resource id so that applySkin can resolve it again after a skin
        // change.
        super.setBackgroundResource(resId);
        if (mBackgroundTintHelper != null) {
            mBackgroundTintHelper.onSetBackgroundResource(resId);
        }
    }

    public void setItemClickListener(ItemClickListener listener){
        this.mItemClickListener = listener;
    }

    /**
     * Does nothing when no listener is set.
     */
    public void notifyItemClick(int position){
        if (mItemClickListener == null) return;
        mItemClickListener.onClick(position);
    }

    public interface ItemClickListener {
        void onClick(int position);
    }
}
