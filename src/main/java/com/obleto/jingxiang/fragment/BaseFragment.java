package com.obleto.jingxiang.fragment;

import android.support.v4.app.Fragment;

/**
 * The common base of the app's fragments.
 */
public class BaseFragment extends Fragment {
}
