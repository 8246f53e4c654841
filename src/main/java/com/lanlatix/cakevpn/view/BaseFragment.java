/*
 * A template for fragments: a subclass names its layout and binds its views in initView, which
 * runs inside onCreateView before the view is returned.
 */
package com.lanlatix.cakevpn.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Inflates getLayout() and hands the view to initView.
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayout();

    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself,
        // while the container still supplies the layout params.
        View view = inflater.inflate(getLayout(), container, false);
        initView(view);
        return view;
    }
}
