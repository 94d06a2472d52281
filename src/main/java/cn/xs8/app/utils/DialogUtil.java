/*
 * Builds and shows two kinds of dialog. showDialog fills a message dialog with a title, text and
 * optional buttons. showReadingDialog pins a full-width panel to the bottom of the screen naming
 * the last book read and its chapter; tapping the text opens the reader and the close button
 * dismisses the panel. The panel is kept in a static field that each call replaces and that both
 * click handlers dismiss.
 */
package cn.xs8.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import app.comment.R;

import cn.xs8.app.activity.news.Xs8_BookInfo;
import cn.xs8.app.activity.news.ui.Xs8_News_ShowMessage_Dialog;
import cn.xs8.app.content.Book;
import cn.xs8.app.dao.DataCenterHelper;

public class DialogUtil {

	public static  void showDialog(Activity context, String title,
	        String message, String ConfirmBtnmessage,
	        DialogInterface.OnClickListener ConfirmBtnListener,
	        String CancelBtnmessage,
	        DialogInterface.OnClickListener CancelBtnListener,
	        boolean Cancelable){
	    
        Xs8_News_ShowMessage_Dialog tDialog=new Xs8_News_ShowMessage_Dialog(context);
        tDialog.setTitle(title);
        tDialog.setMessage(message);
        // A null label leaves that button unset.
        if(ConfirmBtnmessage!=null)
            tDialog.setPositiveButton(ConfirmBtnmessage,ConfirmBtnListener);
        if(CancelBtnmessage!=null)
            tDialog.setNegativeButton(CancelBtnmessage,CancelBtnListener);
        tDialog.setCancelable(Cancelable);
        tDialog.setLayoutCheckBoxIsVisible(View.GONE);
        // Showing is skipped when the activity is null or finishing, so a late call displays
        // nothing.
        if(context != null && !context.isFinishing())
            tDialog.showDialog();


	}
	
	/**
	 * Holds the panel from the latest showReadingDialog call; the handlers dismiss whatever it
	 * holds at the moment they are tapped.
	 */
	static Dialog readingDialog;
	
	public static void showReadingDialog(Context context){
	    readingDialog=new Dialog(context,R.style.Dialog_Fullscreen);
            readingDialog.setContentView(R.layout.reading_dialog);
            readingDialog.setCanceledOnTouchOutside(true);
            Window window = readingDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            // Removing the decor padding, together with the MATCH_PARENT width, lets the panel
            // span the full screen width.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.dialog_reading);
            
            final Book book=DataCenterHelper.getLastReadBook(context);
            
            TextView tv_dialog=(TextView)readingDialog.findViewById(R.id.reading_bookname);
            // The panel is shown only when the book has a title; otherwise it is built and wired
            // but never shown.
            if(!TextUtils.isEmpty(book.getTitle())){
                String bookTitle=book.getTitle();
                int title=book.getTitle().length();
                // Titles over 10 characters are cut to 8 plus three dots, so a 12-character title
                // becomes 11 characters, and title then holds that displayed length.
                if(title>10){
                    bookTitle=book.getTitle().substring(0, 8)+"...";
                    title=bookTitle.length();
                }
                String chapterIndex=book.getmReadChapterIndex();
                    // Chapter index 0 is displayed as chapter 1.
                    if(chapterIndex.equals("0")){
                        chapterIndex="1";
                    }
                tv_dialog.setText("上次阅读：《"+bookTitle+"》第"+chapterIndex+"章节");
                
                //书名变色并设置字号
                SpannableStringBuilder builder=new SpannableStringBuilder(tv_dialog.getText().toString());
                ForegroundColorSpan yellowSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.readingbook));
                // The prefix before the title is six characters, so index 5 is the opening bracket
                // and title + 7 is just past the closing one: for a 4-character title the span
                // covers 5 to 11.
                builder.setSpan(yellowSpan, 5, title + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The size 14 is in density-independent pixels because the second argument is
                // true.
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(14,true);
                builder.setSpan(span, 5, title + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv_dialog.setText(builder);
                readingDialog.show();
            }
            
            ImageButton iv=(ImageButton) readingDialog.findViewById(R.id.reading_cancle);
            iv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if(readingDialog!=null){
                        readingDialog.dismiss();
                    }
                }
            });
            
            tv_dialog.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Uses the book captured when the panel was built, then dismisses the panel.
                    Xs8_BookInfo.intentToReader(book.getBid(), book.getTid(),null, context);
                    if(readingDialog!=null){
                        readingDialog.dismiss();
                    }
                }
            });
	}
}
