/*
 * Bundles a model, view and presenter, and hands out the view and presenter wrapped in dynamic
 * proxies that share one condition processor; the model is returned as is. Callers supply the
 * parts with the chained provide methods, call connect so the presenter receives this delegate,
 * and then query the parts. Each proxy is built on its first query from the object held at that
 * moment and then cached, so a view or presenter provided after its first query is not picked up.
 */
package com.tencent.gamematrix.mc.app.ui.mvp;

import android.content.Context;

/**
 * mvp代理类, 使用动态代理和条件预处理机制.<br/>
 * <code>
 * public class MsgActivity extends RxAppCompatActivity {<br/>
 *      private GmMcMvpDelegate&lt;MsgModel, IMsgView, MsgPresenter&gt; mDelegate=new GmMcMvpDelegate(<br/>
 *      new MsgActivityConditionChecker());<br/>
 *      。。。<br/>
 * }
 * </code>
 * 参考{@link GmMcPresenter} 实现{@link IGmMcMvpPresenter}接口
 *
 * @param <M> model类型
 * @param <V> view类型
 * @param <P> presenter类型
 */
public class GmMcMvpDelegate<M extends IGmMcMvpModel, V extends IGmMcMvpView, P extends IGmMcMvpPresenter> {
    private M mModel;
    public V mView;
    private P mPresenter;
    private IConditionProcessor mConditionProcessor;
    private GmMcMvpProxyImpl mPresenterProxy;
    private GmMcMvpProxyImpl mViewProxy;

    /**
     * 控制类指定条件检查类, 其实主要就是条件和条件判断的映射实现.
     */
    public GmMcMvpDelegate(IConditionProcessor conditionProcessor) {
        mConditionProcessor = conditionProcessor;
    }

    /**
     * Uses the default processor, which treats every condition as met.
     */
    public GmMcMvpDelegate(Context context) {
        mConditionProcessor = new GmMcConditionProcessor(context);
    }

    /**
     * Does nothing until a presenter has been provided, so providePresenter must come first.
     */
    public GmMcMvpDelegate connect() {
        if (null != mPresenter) {
            mPresenter.connect(this);
        }
        return this;
    }

    /**
     * 指定model组件.
     */
    public GmMcMvpDelegate<M, V, P> provideModel(M model) {
        mModel = model;
        return this;
    }

    public GmMcMvpDelegate<M, V, P> provideView(V view) {
        mView = view;
        return this;
    }

    public GmMcMvpDelegate<M, V, P> providePresenter(P presenter) {
        mPresenter = presenter;
        return this;
    }

    public M queryModel() {
        return getProxyModel();
    }

    /**
     * 强制要求返回实现V的对象, 不能使用干扰接口,只能根据接口定义动态修改行为
     *
     */
    public V queryView() {
        return getProxyView();
    }

    public P queryPresenter() {
        return getProxyPresenter();
    }

    /**
     * model不做代理, 直接返回M的实现实例
     */
    private M getProxyModel() {
        return mModel;
    }

    private V getProxyView() {
        // Built once on first use; later calls return the same proxy instance.
        if (null == mViewProxy) {
            mViewProxy = new GmMcMvpProxyImpl(mView, mConditionProcessor);
        }
        return (V) mViewProxy.getProxy();
    }

    private P getProxyPresenter() {
        if (null == mPresenterProxy) {
            mPresenterProxy = new GmMcMvpProxyImpl(mPresenter, mConditionProcessor);
        }
        return (P) mPresenterProxy.getProxy();
    }

    private Object checkUnfinishedPresenterMethod() {
        if (null != mPresenterProxy) {
            return mPresenterProxy.executeUnfinishedMethod();
        }
        return null;
    }
}
