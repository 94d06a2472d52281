/*
 * ListView that wraps every non-null adapter through ListAdapterProxy, passing the selector
 * resource taken from android:listSelector in XML or the platform default; a null adapter is set
 * unwrapped.
 */
package com.jaltelio.QDReader.framework.widget.abslistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

public class QDListView extends ListView {

    private int selectorRes;

    public QDListView(Context context) {
        super(context);
        initView();
    }

    public QDListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Code-created views may pass null attributes, which fall back to the default selector
        // instead of failing.
        if (attrs != null) initView(attrs); else initView();
    }

    public QDListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) initView(attrs); else initView();
    }

    private void initView(AttributeSet attrs){
        selectorRes = attrs.getAttributeResourceValue(ViewConstants.ANDROID_NAMESPACE, ViewConstants.ATTR_LIST_SELECTOR, ViewConstants.VALUE_LIST_SELECTOR_DEFAULT);
    }

    private void initView(){
        selectorRes = ViewConstants.VALUE_LIST_SELECTOR_DEFAULT;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if(adapter == null){
            super.setAdapter(null);
        }else{
            // selectorRes is set in every constructor before any adapter can be assigned.
            super.setAdapter(ListAdapterProxy.wrapAdapter(this, adapter, selectorRes));
        }
    }
}
