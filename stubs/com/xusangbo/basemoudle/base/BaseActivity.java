/*
 * Working replacement of the MVP base library com.xusangbo.basemoudle, which no registry serves:
 * only the members this app calls, written from its callers.
 */
package com.xusangbo.basemoudle.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Registers itself with AppManager, hands the extras to getBundleExtras, sets getLayoutId(),
 * creates mPresenter and mModel from the type arguments (none for a raw subclass), gives the
 * presenter its context, then calls initPresenter() and initView().
 */
public abstract class BaseActivity<T extends BasePresenter, E extends BaseModel> extends AppCompatActivity {
    public T mPresenter;
    public E mModel;
    public Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            getBundleExtras(extras);
        }
        setContentView(getLayoutId());
        mPresenter = typeArgument(this, 0);
        mModel = typeArgument(this, 1);
        if (mPresenter != null) {
            mPresenter.mContext = this;
        }
        initPresenter();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }

    /**
     * A new instance of the owner's index-th type argument, or null when the owner's superclass
     * names none.
     */
    @SuppressWarnings("unchecked")
    static <X> X typeArgument(Object owner, int index) {
        Type type = owner.getClass().getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        try {
            Class<X> argument = (Class<X>) ((ParameterizedType) type).getActualTypeArguments()[index];
            return argument.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected abstract void getBundleExtras(Bundle extras);

    public abstract int getLayoutId();

    public abstract void initPresenter();

    public abstract void initView();
}
