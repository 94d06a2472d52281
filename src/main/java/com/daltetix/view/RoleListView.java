/*
 * Shows a titled, horizontally scrolling strip of role cards for a book and opens a role's page
 * when a card is tapped. dataBind fills the subtitle from the bean's fan count and unit, then
 * hands the role list to the private adapter, which copies it and redraws. The adapter makes the
 * outer view the click listener of every card root and stores the bound RoleInfo in that root's
 * tag, so onClick can read the role id back from the tapped view. Inflation and adapter setup
 * happen once in init, so dataBind can be called repeatedly on the same instance.
 */
package com.daltetix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltelio.QDReader.component.entity.RoleInfoBean;
import com.jaltelio.QDReader.core.util.DpUtil;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.daltetix.R;
import com.daltetix.util.Navigator;

import java.util.ArrayList;
import java.util.List;

public class RoleListView extends LinearLayout implements View.OnClickListener {
    private TextView mTitleTv;
    private TextView mSubTitleTv;
    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;

    public RoleListView(Context context) {
        super(context);
        init();
    }


    public RoleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public RoleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Shared by all three constructors. Inflating with attachToRoot true makes the layout's
     * children children of this LinearLayout, which is why findViewById on this works right after.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.showbook_role_view_layout, this, true);
        mTitleTv = findViewById(R.id.title_role_tv);
        mSubTitleTv = findViewById(R.id.title_sub_tv);
        mRecyclerView = findViewById(R.id.horizontal_role_list);
        // The inner list is made non-focusable so it cannot take focus away from the surrounding
        // layout.
        mRecyclerView.clearFocus();
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new MyAdapter(getContext(), this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only card roots carry this id and a RoleInfo tag, which onBindViewHolder sets; the id
        // check guards the cast below.
        if (v.getId() == R.id.role_root) {
            RoleInfoBean.RoleInfo roleInfo = (RoleInfoBean.RoleInfo) v.getTag();
            // The role id is formatted into a route, so an id of 123 gives "/role/123".
            Navigator.to(getContext(), String.format("/role/%1$s", roleInfo.getRoleId()));
        }
    }

    private static class MyViewHolder extends RecyclerView.ViewHolder {
        private View mRoleRootView;
        private TextView mRankTv;
        private TextView mRoleName;
        private TextView mPopularTv;
        private View mRoleLeft;

        public MyViewHolder(View view) {
            super(view);
            mRoleRootView = view.findViewById(R.id.role_root);
            mRankTv = view.findViewById(R.id.rank);
            mRoleName = view.findViewById(R.id.role_name);
            mPopularTv = view.findViewById(R.id.popular_rank);
            mRoleLeft = view.findViewById(R.id.role_left);
        }
    }

    /**
     * The adapter is declared with a raw type, so onBindViewHolder casts the holder back to
     * MyViewHolder; onCreateViewHolder always returns that type.
     */
    private static class MyAdapter extends RecyclerView.Adapter {

        private Context mContext;
        private View.OnClickListener mOnClickListener;
        private List<RoleInfoBean.RoleInfo> mDataList = new ArrayList<>();

        public MyAdapter(Context context, View.OnClickListener onClickListener) {
            mContext = context;
            mOnClickListener = onClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_role2, parent, false);
            MyViewHolder myViewHolder = new MyViewHolder(view);
            // The listener is set once per created holder, not on each bind. The data it needs
            // travels in the tag, which is refreshed on every bind.
            myViewHolder.mRoleRootView.setOnClickListener(mOnClickListener);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            RoleInfoBean.RoleInfo roleInfo = mDataList.get(position);
            int bookRankTemp = roleInfo.getBookRank();
            String roleRankStr;
            // Pads single-digit ranks to two characters: rank 7 shows "07" and rank 12 shows "12".
            if (bookRankTemp < 10) {
                roleRankStr = "0" + bookRankTemp;
            } else {
                roleRankStr = roleInfo.getBookRank() + "";
            }
            myViewHolder.mRankTv.setText(roleRankStr);
            // The popularity count and unit are joined with no separator and substituted into the
            // renqi format string.
            myViewHolder.mPopularTv.setText(String.format(myViewHolder.mPopularTv.getResources().getString(R.string.renqi), roleInfo.getPopular().getCount() + roleInfo.getPopular().getUnit()));
            myViewHolder.mRoleName.setText(roleInfo.getRoleName());
            // Backgrounds follow the 1-based list position, not the book rank. The first three
            // positions each get their own drawable, and every later position shares the fourth.
            myViewHolder.mRoleLeft.setBackgroundResource(getRoleBg(position + 1));
            myViewHolder.mRoleRootView.setBackgroundResource(getBorderBg(position + 1));
            myViewHolder.mRoleRootView.setTag(roleInfo);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) myViewHolder.mRoleRootView.getLayoutParams();
            // The first card gets 16dp of leading space and the others 10dp between cards. The
            // last card gets 16dp of trailing space and the others none, so a single item gets
            // 16dp on each side. Margins are set on every bind because holders are recycled across
            // positions.
            layoutParams.leftMargin = position == 0 ? DpUtil.dp2px(16) : DPUtil.dip2px(10);
            layoutParams.rightMargin = position == mDataList.size() - 1 ? DPUtil.dip2px(16) : 0;
            myViewHolder.mRoleRootView.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        /**
         * Copies the caller's list into the adapter's own list, so later changes to the caller's
         * list do not reach the adapter until setData is called again.
         */
        public void setData(List<RoleInfoBean.RoleInfo> list) {
            mDataList.clear();
            mDataList.addAll(list);
            notifyDataSetChanged();
        }

        private int getBorderBg(int index) {
            if (index == 1) {
                return R.drawable.round_border_2_rank_linear1;
            } else if (index == 2) {
                return R.drawable.round_border_2_rank_linear2;
            } else if (index == 3) {
                return R.drawable.round_border_2_rank_linear3;
            } else {
                return R.drawable.round_border_2_rank_linear4;
            }
        }

        private int getRoleBg(int index) {
            if (index == 1) {
                return R.drawable.round_bg_2_bf92ff_to_e9c2ff;
            } else if (index == 2) {
                return R.drawable.round_bg_2_da79fe_to_ffc2f4;
            } else if (index == 3) {
                return R.drawable.round_bg_2_fe79e2_to_ffc2d4;
            } else {
                return R.drawable.round_bg_2_rank_linear4;
            }
        }
    }

    /**
     * Sets the subtitle and replaces the role cards; the title view is left as inflated.
     */
    public void dataBind(RoleInfoBean roleInfoBean) {
        mSubTitleTv.setText(String.format(mSubTitleTv.getResources().getString(R.string.role_sub_title), roleInfoBean.getFans().getCount() + roleInfoBean.getFans().getUnit()));
        mAdapter.setData(roleInfoBean.getRoleList());
    }
}
