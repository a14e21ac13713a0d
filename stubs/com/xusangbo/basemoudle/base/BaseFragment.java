/*
 * Working replacement of the MVP base library com.xusangbo.basemoudle, which no registry serves:
 * only the members this app calls, written from its callers.
 */
package com.xusangbo.basemoudle.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getLayoutResource() into rootView, creates mPresenter and mModel from the type
 * arguments with the activity as the presenter's context, then calls initPresenter() and
 * initView().
 */
public abstract class BaseFragment<T extends BasePresenter, E extends BaseModel> extends Fragment {
    protected View rootView;
    public T mPresenter;
    public E mModel;
    protected boolean hasViewInited;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResource(), container, false);
        if (getArguments() != null) {
            getBundleExtras(getArguments());
        }
        mPresenter = BaseActivity.typeArgument(this, 0);
        mModel = BaseActivity.typeArgument(this, 1);
        if (mPresenter != null) {
            mPresenter.mContext = getActivity();
        }
        initPresenter();
        initView();
        return rootView;
    }

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract int getLayoutResource();

    public abstract void initPresenter();

    protected abstract void initView();
}
