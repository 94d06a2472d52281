/*
 * Decides which member reminder text the reader header view shows for one book and chapter, and
 * clears it when no reminder applies. The book is looked up first, then the chapter from the epub
 * or the normal chapter manager depending on isJingPai. Only VIP chapters of books not yet marked
 * as reminded get text: server float text marked to show wins, and otherwise a member gets text
 * picked by book status, channel, auto-buy and discount. Paths that get past the early returns
 * report a one-time statistic per book and post a reader event carrying the book id.
 */
package com.jaltelio.QDReader.readerengine.member;

import android.content.Context;
import android.text.TextUtils;

import com.jaltelio.QDReader.component.bll.manager.QDBookManager;
import com.jaltelio.QDReader.component.bll.manager.QDChapterManager;
import com.jaltelio.QDReader.component.entity.BookItem;
import com.jaltelio.QDReader.component.entity.ChapterFloatText;
import com.jaltelio.QDReader.component.entity.ChapterItem;
import com.jaltelio.QDReader.component.events.QDReaderEvent;
import com.jaltelio.QDReader.component.member.RemindMemberManager;
import com.jaltelio.QDReader.component.report.TogetherStatistic;
import com.jaltelio.QDReader.core.event.BusProvider;
import com.jaltelio.QDReader.readerengine.R;
import com.jaltelio.QDReader.readerengine.manager.QDEpubChapterManager;
import com.jaltelio.QDReader.readerengine.utils.DiscountUtils;
import com.jaltelio.QDReader.readerengine.view.content.QDHeaderView;
import com.daltetix.http.model.subscribtion.UserInfoBean;

public class MemberRemindUtils {
    public static void handleMemberRemind(Context context,long bookId,long chapId,QDHeaderView ivNight){
        // A null view ends the call before any book, chapter or user lookup.
        if(ivNight == null) {
            return;
        }

        BookItem book = QDBookManager.getInstance().getBookByQDBookId(bookId);
        if (book != null){
            //判断是否展示续费引导文案
            ChapterItem item;
            if (book.isJingPai()){
                item = QDEpubChapterManager.getInstance(bookId).getChapterByChapterId(chapId);
            }else {
                item = QDChapterManager.getInstance(bookId).getChapterByChapterId(chapId);
            }

            // User info is fetched before the VIP check but is only read in the branch where the
            // float text is not shown.
            UserInfoBean userInfoBean = RemindMemberManager.getInstance().getUserInfo();

            // Non-VIP chapters, a missing chapter, or a book already marked as reminded all clear
            // the text below.
            if (item != null && item.IsVip == 1 && !RemindMemberManager.getInstance().hasRemindMember(bookId)){
                // Float text always comes from QDChapterManager, even for JingPai books whose
                // chapter came from the epub manager.
                ChapterFloatText chapterFloatText = QDChapterManager.getInstance(bookId).getChapterFloatText(chapId);
                // With no float text the method returns here, so the statistic and the event below
                // are skipped.
                if (chapterFloatText == null){
                    return;
                }
                if (chapterFloatText.getIsShow() == 1){
                    ivNight.setMemberRemind(chapterFloatText.getFloatText());
                }else {

                    // Missing user info or a non-member returns early and leaves whatever text the
                    // view already held.
                    if (userInfoBean == null || userInfoBean.isMember == 0){
                        return;
                    }

                    // Publication and JingPai books make no setMemberRemind call here, so the view
                    // keeps its current text, but the statistic and event below still run.
                    if (book.isPublication() || book.isJingPai()){//出版和精排不要展示

                    }else if (TextUtils.equals(book.BookStatus,context.getResources().getString(R.string.wanben))){//完本

                        // Finished male-channel books show a discount line; finished books of any
                        // other channel get the free-read string.
                        if (book.isMaleChannelTypeBook()){//男频文
                            String reminDiscount = context.getString(R.string.member_read_male_book_end_75_discount);
                            // The fixed default string is replaced by the formatted one only when
                            // the member discount counts as a discount for DiscountUtils.
                            if (DiscountUtils.hasDiscount(userInfoBean.getMemberDiscount())){
                                String discountData = DiscountUtils.getDiscountString(userInfoBean.getMemberDiscount());
                                reminDiscount = String.format(context.getString(R.string.member_read_male_book_end),discountData);
                            }
                            ivNight.setMemberRemind(reminDiscount);
                        }else {
                            ivNight.setMemberRemind(context.getString(R.string.member_read_free_end));
                        }
                    }else {
                        // Books without auto-buy of the next chapter clear the text and return
                        // before the statistic and event.
                        if (!book.AutoBuyNextChapter){//不自动订阅的不显示
                            ivNight.setMemberRemind("");
                            return;
                        }

                        // High VIP status takes priority: its string is formatted with the user
                        // type and the VIP discount, while a plain member discount fills a
                        // one-argument string.
                        if (userInfoBean.isHighVIP() || DiscountUtils.hasDiscount(userInfoBean.getMemberDiscount())){
                            String discountStr;
                            if (userInfoBean.isHighVIP()){
                                discountStr = String.format(context.getString(R.string.member_vip_read_discount),userInfoBean.getUserType(),DiscountUtils.getDiscountString(userInfoBean.getVipDiscount()));
                            }else {
                                discountStr = String.format(context.getString(R.string.member_read_discount),DiscountUtils.getDiscountString(userInfoBean.getMemberDiscount()));
                            }
                            ivNight.setMemberRemind(discountStr);
                        }else {
                            ivNight.setMemberRemind(context.getString(R.string.member_read_75_discount));
                        }
                    }
                }

                // The statistic is sent once per book, with the text the view holds at this point,
                // and the book is then marked so later calls skip it.
                if (!RemindMemberManager.getInstance().getHasRemindTogether(bookId)){
                    TogetherStatistic.staticReaderBenefits(bookId,ivNight.getmMemberRemind());
                    RemindMemberManager.getInstance().setHasRemindTogether(bookId);
                }

                // Event code 180 with the book id as its single parameter is posted on every pass
                // that reaches this point, not just the first.
                QDReaderEvent event = new QDReaderEvent(180);
                event.setParams(new Object[] { bookId });
                BusProvider.getInstance().post(event);

            }else {
                ivNight.setMemberRemind("");
            }
        }else {
            ivNight.setMemberRemind("");
        }
    }
}
