/*
 * A support-library Fragment subclass that adds no fields, methods or overrides of its own.
 */
package com.syvania.mobi.common.fragment.checkable;

import android.support.v4.app.Fragment;

public class CustomFragment extends Fragment {
}
