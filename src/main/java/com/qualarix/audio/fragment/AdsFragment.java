package com.qualarix.audio.fragment;

import android.support.v4.app.Fragment;

/**
 * The ads slot under the screen. No ad network is behind it.
 */
public class AdsFragment extends Fragment {
}
