package com.quadenex.common;

import android.support.v4.app.Fragment;

/** The fragments hosted by the main screen. */
public class BaseFragment extends Fragment {
}
