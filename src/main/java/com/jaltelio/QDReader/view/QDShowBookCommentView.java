/*
 * Inflates the comment-section layout and adds it as this view's only child, wiring the
 * more-comments area and the submit button to separate listener objects that hold this view. The
 * comments list starts empty and bookId at 0 in this class. onClick has an empty body and nothing
 * shown registers this view as a listener, so clicks reach only those two listener objects.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.components.entity.CommentEntity;

import java.util.ArrayList;
import java.util.List;

/**
 *这里是相关详情顶部部分相关评论
 */
public class QDShowBookCommentView extends LinearLayout implements OnClickListener{

	private Context context;
	private LayoutInflater inflater;
	private TextView commentSubTitle;
	private TextView submitButton;
	private LinearLayout container;
	private List<CommentEntity> comments = new ArrayList<CommentEntity>();
	private View moreCommentLayout;
	
	long bookId;
	
	
	public QDShowBookCommentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public QDShowBookCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Inflated with a null root, so the layout root's own layout attributes are dropped and
		// addView gives it default LinearLayout params.
		View v = inflater.inflate(R.layout.showbook_comment_view_layout, null);
		commentSubTitle = (TextView) v.findViewById(R.id.comment_sub_title);
		submitButton = (TextView) v.findViewById(R.id.submit_book_comment);
		container = (LinearLayout) v.findViewById(R.id.comment_container);
		moreCommentLayout = v.findViewById(R.id.more_comment_layout);
		moreCommentLayout.setOnClickListener(new MoreCommentClickListener(this));
		submitButton.setOnClickListener(new SubmitCommentClickListener(this));
		addView(v);
	}

	/**
	 * Required by the interface; does nothing.
	 */
	@Override
	public void onClick(View v) {
	}

}
