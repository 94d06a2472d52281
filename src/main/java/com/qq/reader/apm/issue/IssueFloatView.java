/*
 * Floating LinearLayout that shows the running issue count and the latest tag, stamped with the
 * time of the update. Both constructors inflate issue_float_view into this view and look up its
 * two text views. They then call update(0, null), so the view starts at count 0 with an empty tag.
 * Callers refresh the view through update.
 */
package com.qq.reader.apm.issue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.reader.apm.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IssueFloatView extends LinearLayout {

    private TextView issue_countTv;
    private TextView issue_curTagTv;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    public IssueFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public IssueFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflate = LayoutInflater.from(context);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // attachToRoot is true, so the inflated children are added to this layout. The
        // findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.issue_float_view, this, true);

        issue_countTv = findViewById(R.id.issue_count);
        issue_curTagTv = findViewById(R.id.issue_cur_tag);
        update(0, null);
    }

    public void update(int issueCount, String tag) {
        issue_countTv.setText(String.format("Issue : 共 %d 个", issueCount));
        // The time is taken when update is called, for example "14:03:07 -> tag". A null tag shows
        // as empty text.
        issue_curTagTv.setText(String.format("%s -> %s", sdf.format(new Date()), tag == null ? "" : tag));
    }
}
