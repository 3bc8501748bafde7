/*
 * An empty abstract base for the app's support-library fragments.
 */
package com.wellaren.forum;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
