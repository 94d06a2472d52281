package com.jaltelio.QDReader.fragment;

import androidx.fragment.app.Fragment;

/** A page of the main screen's tabs (bookshelf, web pages, profile) or of the phone register screen. */
public class MainGroupFragment extends Fragment {
}
