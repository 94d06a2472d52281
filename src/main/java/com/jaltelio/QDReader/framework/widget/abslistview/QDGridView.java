/*
 * GridView that reads the android:listSelector resource from its XML attributes, or uses the
 * platform default, and wraps each non-null adapter through ListAdapterProxy with that selector.
 */
package com.jaltelio.QDReader.framework.widget.abslistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.ListAdapter;

public class QDGridView extends GridView {

    private int selectorRes;

    public QDGridView(Context context){
        super(context);
        initView();
    }

    public QDGridView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(attrs);
    }

    public QDGridView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs){
        // Falls back to the default selector when the attribute is not set.
        selectorRes = attrs.getAttributeResourceValue(ViewConstants.ANDROID_NAMESPACE, ViewConstants.ATTR_LIST_SELECTOR, ViewConstants.VALUE_LIST_SELECTOR_DEFAULT);
    }

    private void initView(){
        selectorRes = ViewConstants.VALUE_LIST_SELECTOR_DEFAULT;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed straight through, so clearing the grid builds no proxy.
        if(adapter == null){
            super.setAdapter(null);
        }else{
            super.setAdapter(ListAdapterProxy.wrapAdapter(this, adapter, selectorRes));
        }
    }

}
