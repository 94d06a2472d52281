package com.daltetix.base;

import androidx.fragment.app.Fragment;

/**
 * The base of the program's tab fragments; they use only what Fragment gives.
 */
public class BaseFragment extends Fragment {
}
