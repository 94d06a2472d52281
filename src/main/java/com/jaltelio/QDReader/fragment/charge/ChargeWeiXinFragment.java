package com.jaltelio.QDReader.fragment.charge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welvitec.app.R;
import com.jaltelio.QDReader.readerengine.utils.QDReChargeUtil;

/**
 * The WeChat pay channel page. WeChat pay runs in the program's pay center (the pay SDK, which
 * offers WeChat among its channels), so the page says so and its button opens it.
 */
public class ChargeWeiXinFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.charge_weixin_layout, container, false);
        Bundle args = getArguments();
        String name = args == null ? null : args.getString("name");
        if (name != null && name.length() > 0) {
            ((TextView) root.findViewById(R.id.charge_weixin_title)).setText(name);
        }
        root.findViewById(R.id.charge_weixin_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QDReChargeUtil.startYWPay();
            }
        });
        return root;
    }
}
