/*
 * Binds the book intro block: title, author, status, word and collection counts, four ticket
 * counters with an enlarged number, a member button and up to two rank medals, and wires their
 * clicks to navigation, dialogs and statistics. assembleData(LinearLayout, bean) stores the
 * container and delegates to assembleData(bean), which stores the bean for later click handlers
 * and for collectionBi. collectionBi later reports exposure of the same controls when they
 * intersect a given rect, and does nothing until a bean with bookInfo has been bound.
 */
package com.daltetix.pages.bookdetail.assemble;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.welvitec.framework.utlis.ImageUtils;
import com.welvitec.framework.widget.HXToast;
import com.jaltelio.QDReader.component.config.CommonConfigManager;
import com.jaltelio.QDReader.component.entity.topic.HxColorUtlis;
import com.jaltelio.QDReader.component.entity.topic.ThemeManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.framework.core.tool.DPUtil;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.daltetix.MainApplication;
import com.daltetix.R;
import com.daltetix.base.BaseActivity;
import com.daltetix.base.BaseViewAssemble;
import com.daltetix.http.model.bookdetail.BookDetailBean;
import com.daltetix.http.model.bookdetail.BookDetailButtonInfo;
import com.daltetix.http.model.bookdetail.RankInfoBean;
import com.daltetix.login.teenager.TeenagerManager;
import com.daltetix.pages.bigreward.BigRewardDialog;
import com.daltetix.pages.bookdetail.BookDetailActivity;
import com.daltetix.util.InteractionUtil;
import com.daltetix.util.Navigator;
import com.daltetix.util.apputils.StringUtil;

import java.util.List;
import java.util.Locale;

public class BookInfoAssemble extends BaseViewAssemble {
    BookInfoAssemble(Context context) {
        super(context);
    }

    private BookDetailBean mBookDetailBean;
    private LinearLayout mView;

    @Override
    public void assembleData(LinearLayout view, BookDetailBean bookDetailBean) {
        mView = view;
        assembleData(bookDetailBean);
    }

    @Override
    public void assembleData(BookDetailBean bookDetailBean) {
        // Requires mView from the two-argument overload. Without bookInfo the intro is made
        // INVISIBLE, so it keeps its space, and the stored bean stays the previous one.
        if (bookDetailBean == null || bookDetailBean.bookInfo == null) {
            mView.findViewById(R.id.ll_intro_container).setVisibility(View.INVISIBLE);
            return;
        } else {
            mView.findViewById(R.id.ll_intro_container).setVisibility(View.VISIBLE);
        }
        mBookDetailBean = bookDetailBean;

        final long bookId = mBookDetailBean.bookInfo.bookId;
        final long authorId = mBookDetailBean.bookInfo.authorId;

        setText(mView, R.id.tv_book_name, bookDetailBean.bookInfo.bookName);
        setText(mView, R.id.tv_author_name, bookDetailBean.bookInfo.authorName);
        setText(mView, R.id.tv_book_status, bookDetailBean.bookInfo.bookStatus);
        // Each label is count, unit and the localized suffix joined with no separator.
        setText(mView, R.id.tv_words_count, bookDetailBean.bookInfo.wordsCountStr.count + bookDetailBean.bookInfo.wordsCountStr.unit + mContext.getString(R.string.words));
        setText(mView, R.id.tv_collection_count, bookDetailBean.bookInfo.collectCountStr.count + bookDetailBean.bookInfo.collectCountStr.unit + mContext.getString(R.string.collection_num));

        // Author-name navigation is wired only when form is not 1; the route embeds authorId
        // formatted as a string.
        if (bookDetailBean.bookInfo.form != 1) {
            mView.findViewById(R.id.tv_author_name).setOnClickListener((view) -> {
                Navigator.to(mContext, String.format(Locale.getDefault(), "/author/%1$s", bookDetailBean.bookInfo.authorId));
                TogetherStatistic.statisticBookDetailAuthorNameClick(bookId, authorId);
            });
        }

        // Counters are filled only when ticketInfo exists; otherwise the four views keep their
        // current text, though bindClickActions below still wires them.
        if (bookDetailBean.ticketInfo != null) {
            setText(mView, R.id.tv_month_count, spannableString(bookDetailBean.ticketInfo.monthTicket, mContext.getString(R.string.month_ticket)));
            setText(mView, R.id.tv_red_count, spannableString(bookDetailBean.ticketInfo.redBean, mContext.getString(R.string.hongdou)));
            setText(mView, R.id.tv_gift_count, spannableString(bookDetailBean.ticketInfo.gift, mContext.getString(R.string.liwu)));
            setText(mView, R.id.tv_fans_count, spannableString(bookDetailBean.ticketInfo.fans, mContext.getString(R.string.mimei)));
        }

        bindClickActions(bookDetailBean);
        initMemberButton(bookDetailBean);

        // Medals are built once per container: if any child already exists the method returns
        // here, so a later bind keeps the earlier medals.
        if (bookDetailBean.rankInfoItem != null) {
            FlexboxLayout container = mView.findViewById(R.id.fl_list_mark_container);
            if (container.getChildCount() > 0) {
                return;
            }

            // At most two medals. The loop runs from the higher index down and addView appends, so
            // with size 5 the views are item 1 then item 0. Each listener captures its own info
            // for the route and statistic.
            int size = bookDetailBean.rankInfoItem.size();
            final int max = Math.min(2, size);

            for (int index = max - 1; index >= 0; index--) {
                View markView = LayoutInflater.from(mContext).inflate(R.layout.item_book_detail_list_mark_item, null);
                RankInfoBean info = bookDetailBean.rankInfoItem.get(index);
                setText(markView, R.id.tv_name, info.name);
                setText(markView, R.id.tv_desc, info.position);
                container.addView(markView);
                markView.setOnClickListener((view) -> {
                    Navigator.to(mContext, info.url);
                    TogetherStatistic.statisticBookDetailRankMedalClick(bookId, info.name);
                });
            }

        }


    }

    /**
     * The button starts GONE on every bind and becomes VISIBLE only when memberSign.text has
     * non-empty content and isShow is not 0; every other case leaves it hidden.
     */
    private void initMemberButton(BookDetailBean bookDetailBean) {
        LinearLayout llMemberButton = mView.findViewById(R.id.btn_vip_free);
        llMemberButton.setVisibility(View.GONE);
        BookDetailButtonInfo memberSign = bookDetailBean.memberSign;
        if (memberSign == null) {
            return;
        }
        if (memberSign.text != null && !TextUtils.isEmpty(memberSign.text.showContent)) {
            if (memberSign.text.isShow == 0) {
                llMemberButton.setVisibility(View.GONE);
                return;
            }
            // The background gradient is recoloured with the current theme's primaryLinear1 each
            // time the button is shown.
            HxColorUtlis.updateShapeGradientColor(llMemberButton, ThemeManager.getInstance().getCurrentTheme(MainApplication.getInstance().getApplicationContext()).primaryLinear1);
            llMemberButton.setVisibility(View.VISIBLE);
            setText(llMemberButton, R.id.tv_title, memberSign.text.showContent);

            // The crown needs icon.isShow equal to 1 and non-empty content, which is loaded as the
            // image source; otherwise it is hidden.
            if (memberSign.icon != null && memberSign.icon.isShow == 1 && !TextUtils.isEmpty(memberSign.icon.showContent)) {
                ImageView imageView = llMemberButton.findViewById(R.id.icon_crown);
                imageView.setVisibility(View.VISIBLE);
                ImageUtils.displayImage(memberSign.icon.showContent, imageView);
            } else {
                llMemberButton.findViewById(R.id.icon_crown).setVisibility(View.GONE);
            }

            // The click statistic is chosen by matching the displayed title against two localized
            // strings; a title matching neither reports nothing but still runs the action.
            llMemberButton.setOnClickListener((view) -> {
                TextView textView = view.findViewById(R.id.tv_title);
                if (textView.getText().toString().contains(mContext.getString(R.string.member_download_free))) {
                    TogetherStatistic.statisticBookDetailMemberFreeClick(bookDetailBean.bookInfo.bookId);
                } else if (textView.getText().toString().contains(mContext.getString(R.string.member_read_discount_75))) {
                    TogetherStatistic.statisticBookDetailMember75DiscountClick(bookDetailBean.bookInfo.bookId);
                }
                // bookId comes from the field, that is the bean of the latest bind that had
                // bookInfo, while the statistics above use the captured bean.
                long bookId = mBookDetailBean.bookInfo.bookId;
                // actionType 0 and 1 show a toast, 2 starts quick login, 3 opens the reader, and 4
                // to 6 navigate to fixed routes; any other value does nothing beyond the
                // statistic.
                if (memberSign.actionType == 0 || memberSign.actionType == 1) {
                    HXToast.showShortToast(R.string.book_disable_read);
                } else if (memberSign.actionType == 2) {
                    Navigator.quickLogin(mContext, 0);
                } else if (memberSign.actionType == 3) {
                    Navigator.openReadingActivity(mContext, bookId);
                } else if (memberSign.actionType == 4) {
                    Navigator.to(mContext, "/my/upgraded/membership");
                } else if (memberSign.actionType == 5) {
                    Navigator.to(mContext, "/my/membership");
                } else if (memberSign.actionType == 6) {
                    Navigator.to(mContext, "https://help.example/help?siteId=16&cat=11493");
                }
            });
        }


    }

    /**
     * Requires a non-empty list from the helper. Only the leading number is enlarged to 16dp.
     * Example: parts ["12"] give "12 " followed by bottomContent with the first two characters
     * enlarged; with two parts they are space-joined and no extra space precedes bottomContent.
     */
    public Spannable spannableString(long count, String bottomContent) {
        List<String> strings = InteractionUtil.numberAndUnitArray(mContext, count, "0");
        String top = strings.get(0);
        String bottom = StringUtil.join(" ", strings) + (strings.size() == 1 ? " " : "") + bottomContent;
        Spannable spannable = new SpannableStringBuilder(bottom);
        spannable.setSpan(new AbsoluteSizeSpan(DPUtil.dip2px(16)), 0, top.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }

    public void bindClickActions(BookDetailBean bookDetailBean) {
        // Reads bookInfo without a check, relying on assembleData having returned early when it is
        // absent.
        final long bookId = bookDetailBean.bookInfo.bookId;

        final boolean monthTicketEnabled = bookDetailBean.bookInfo.enableMonthTicket != 0;
        final boolean redBeanEnabled = bookDetailBean.bookInfo.enableRedBean != 0;
        // Gift needs its own flag plus either the global donate switch on or a form other than 1;
        // for example form 1 with the switch at 0 disables gift even when enableGift is 1.
        final boolean giftEnabled = bookDetailBean.bookInfo.enableGift != 0 &&
                (CommonConfigManager.getInstance().getEnablePublishDonate() != 0 || bookDetailBean.bookInfo.form != 1);

        TextView monthVote = mView.findViewById(R.id.tv_month_count);
        TextView redVote = mView.findViewById(R.id.tv_red_count);
        TextView giftVote = mView.findViewById(R.id.tv_gift_count);

        // Disabled buttons are dimmed to 0.3 alpha but stay clickable: the statistic still fires
        // and a toast is shown instead of opening anything.
        monthVote.setAlpha(monthTicketEnabled ? 1F : 0.3F);
        // Opening the vote casts mContext to BaseActivity, so the context must be one.
        monthVote.setOnClickListener((view) -> {
            TogetherStatistic.statisticBookDetailMonthTicketClick(bookId);
            if (!monthTicketEnabled) {
                QDToast.showAtCenter(mContext, R.string.month_disable, Toast.LENGTH_SHORT);
                return;
            }
            ((BaseActivity) mContext).openVote("yp", bookId, bookDetailBean.bookInfo.bookName, "A", "qd");


        });

        redVote.setAlpha(redBeanEnabled ? 1F : 0.3F);
        redVote.setOnClickListener((view) -> {
            TogetherStatistic.statisticBookDetailRedBeanClick(bookId);
            if (!redBeanEnabled) {
                QDToast.showAtCenter(mContext, R.string.red_bean_disable, Toast.LENGTH_SHORT);
                return;
            }
            Navigator.to(mContext, String.format("/modal/redbean/readingSheet?bookId=%s", bookId));

        });

        giftVote.setAlpha(giftEnabled ? 1F : 0.3F);
        giftVote.setOnClickListener((view) -> {
            TogetherStatistic.statisticBookDetailGiftClick(bookId);
            if (!giftEnabled) {
                QDToast.showAtCenter(mContext, R.string.gift_disable, Toast.LENGTH_SHORT);
                return;
            }
            // Teenager mode is checked on each click rather than at bind time, so a change takes
            // effect without rebinding.
            if (TeenagerManager.getInstance().isOpenTeenagerMode()) {
                QDToast.showAtCenter(mContext, R.string.gift_disable_youth, Toast.LENGTH_SHORT);
                return;
            }
            new BigRewardDialog(mContext, bookId).showDialog();
        });

        // The fans counter has no enable flag and always navigates to the fan-level route.
        mView.findViewById(R.id.tv_fans_count).setOnClickListener((view) -> {
            TogetherStatistic.statisticBookDetailFansClick(bookId);
            Navigator.to(mContext, String.format("/book/%1$d/fanslevel", bookId));
        });
    }

    /**
     * 曝光统计
     *
     * @param rect rect
     */
    public void collectionBi(Rect rect) {
        // Nothing is reported until a bean with bookInfo has been bound, or when the context is
        // not the detail activity whose mOnceChecker result is passed to each report.
        if (mView == null || mBookDetailBean == null || mBookDetailBean.bookInfo == null) {
            return;
        } else if (!(mContext instanceof BookDetailActivity)) {
            return;
        }
        BookDetailActivity activity = (BookDetailActivity) this.mContext;
        final long bookId = mBookDetailBean.bookInfo.bookId;
        // One scratch rect is refilled by every getGlobalVisibleRect call; a control is reported
        // only when part of it is on screen and that part intersects the given rect.
        Rect rvIntroductionRectTemp = new Rect();

        LinearLayout btnVipFree = mView.findViewById(R.id.btn_vip_free);
        // Member exposure also requires the button to be VISIBLE, and the statistic is chosen by
        // title text the same way as in the click handler.
        if (btnVipFree.getVisibility() == View.VISIBLE && mView.findViewById(R.id.btn_vip_free).getGlobalVisibleRect(rvIntroductionRectTemp) && Rect.intersects(rect, rvIntroductionRectTemp)) {
            TextView textView = btnVipFree.findViewById(R.id.tv_title);
            if (textView.getText().toString().contains(mContext.getString(R.string.member_download_free))) {
                TogetherStatistic.statisticBookDetailMemberFreeShow(activity.mOnceChecker.check(btnVipFree), bookId);
            } else if (textView.getText().toString().contains(mContext.getString(R.string.member_read_discount_75))) {
                TogetherStatistic.statisticBookDetailMember75DiscountShow(activity.mOnceChecker.check(btnVipFree), bookId);
            }
        }

        TextView monthVote = mView.findViewById(R.id.tv_month_count);
        TextView redVote = mView.findViewById(R.id.tv_red_count);
        TextView giftVote = mView.findViewById(R.id.tv_gift_count);
        TextView fansVote = mView.findViewById(R.id.tv_fans_count);

        if (monthVote.getGlobalVisibleRect(rvIntroductionRectTemp) && Rect.intersects(rect, rvIntroductionRectTemp)) {
            TogetherStatistic.statisticBookDetailMonthTicketShow(activity.mOnceChecker.check(monthVote), bookId);
        }

        if (redVote.getGlobalVisibleRect(rvIntroductionRectTemp) && Rect.intersects(rect, rvIntroductionRectTemp)) {
            TogetherStatistic.statisticBookDetailRedBeanShow(activity.mOnceChecker.check(redVote), bookId);
        }

        if (giftVote.getGlobalVisibleRect(rvIntroductionRectTemp) && Rect.intersects(rect, rvIntroductionRectTemp)) {
            TogetherStatistic.statisticBookDetailGiftShow(activity.mOnceChecker.check(giftVote), bookId);
        }

        if (fansVote.getGlobalVisibleRect(rvIntroductionRectTemp) && Rect.intersects(rect, rvIntroductionRectTemp)) {
            TogetherStatistic.statisticBookDetailFansShow(activity.mOnceChecker.check(fansVote), bookId);
        }

        // Rank medals are reported for the same first two items, in the same reverse order used to
        // build them, keyed by each RankInfoBean rather than its view.
        if (mBookDetailBean.rankInfoItem == null) {
            return;
        }
        FlexboxLayout container = mView.findViewById(R.id.fl_list_mark_container);
        if (container.getGlobalVisibleRect(rvIntroductionRectTemp) && Rect.intersects(rect, rvIntroductionRectTemp)) {
            int size = mBookDetailBean.rankInfoItem.size();
            final int max = Math.min(2, size);
            for (int index = max - 1; index >= 0; index--) {
                RankInfoBean info = mBookDetailBean.rankInfoItem.get(index);
                TogetherStatistic.statisticBookDetailRankMedalShow(activity.mOnceChecker.check(info), bookId, info.name);
            }
        }

    }

}
