package com.jaltelio.QDReader.fragment.charge;

import android.view.View;

/** The title's "more" goes back to the list of pay channels. */
class TitleMoreClickListener implements View.OnClickListener {
    private final ChargeMobilePayFragment fragment;

    TitleMoreClickListener(ChargeMobilePayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
