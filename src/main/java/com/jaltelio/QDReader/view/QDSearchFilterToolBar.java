/*
 * A toolbar with a sort button and a filter button, each opening its own popup window. Both popups
 * share one ToolBarPopupListener created with the toolbar and receive the same JSON configuration
 * through setJsonObject. Opening the filter popup closes the sort popup first and passes it the
 * current keyword. Opening the sort popup is refused with a toast while no network is available
 * and skipped while it is already showing.
 */
package com.jaltelio.QDReader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitec.app.R;
import com.jaltelio.QDReader.BaseActivity;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.core.network.NetworkUtil;
import com.jaltelio.QDReader.view.dialog.FilterPopupListener;
import com.jaltelio.QDReader.view.dialog.FilterPopupWindow;
import com.jaltelio.QDReader.view.dialog.SortPopupWindow;
import com.jaltelio.QDReader.widget.QDToast;

import org.json.JSONObject;

public class QDSearchFilterToolBar extends RelativeLayout implements View.OnClickListener {
    private String keyWord;
    private BaseActivity activity;

    TextView sortText;
    private TextView filterText;

    SortPopupWindow sortPopup;

    FilterPopupWindow filterPopup;
    OnChangedListener onChangedListener;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * init hands it to both popups.
     */
    FilterPopupListener popupListener = new ToolBarPopupListener(this);

    /**
     * Starts at 0 and is not changed anywhere in this class.
     */
    int selectedTab = 0;

    public QDSearchFilterToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The context must be a BaseActivity or this cast throws.
        activity = (BaseActivity) context;
        init();
    }

    private void init() {
        setBackgroundColor(getResources().getColor(R.color.fff7eb));
        // Full width and a fixed height from length_40; when the view comes from XML, the inflater
        // applies the parent's generated params after construction.
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.length_40)));
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(activity).inflate(R.layout.qd_search_fliter_toolbar, this, true);
        sortText = (TextView) findViewById(R.id.search_result_srot_text);
        filterText = (TextView) findViewById(R.id.search_result_filter);
        sortPopup = new SortPopupWindow(activity);
        filterPopup = new FilterPopupWindow(activity);
        sortPopup.setPopupListener(popupListener);
        filterPopup.setPopupListener(popupListener);

        sortText.setOnClickListener(this);
        filterText.setOnClickListener(this);

        // Clicks on the toolbar outside the two buttons go to a separate ToolBarClickListener.
        setOnClickListener(new ToolBarClickListener(this));
    }

    public void setJsonObject(JSONObject jsonObject) {
        if (sortPopup != null) {
            sortPopup.setJsonObject(jsonObject);
        }
        if (filterPopup != null) {
            filterPopup.setJsonObject(jsonObject);
        }
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.search_result_filter) {
            hideSortPopup();
            filterPopup.showPopup(); //显示popup
            // keyWord is null until setKeyWord is called.
            filterPopup.setKeyWord(keyWord);
        } else if (view.getId() == R.id.search_result_srot_text) {
            if (!NetworkUtil.isNetworkAvailable(activity)) {
                QDToast.Show(activity, ErrorCode.getResultMessage(-10004), false);
                return;
            }
            if (sortPopup != null && !sortPopup.isPopupShowing()) {
                sortPopup.showPopup(); //显示popup
            }
        }
    }

    private void hideSortPopup() {
        if (sortPopup != null) {
            sortPopup.hidePopup();
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
