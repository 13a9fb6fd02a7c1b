/*
 * Inflates getContentId in onCreateView and, once the view exists, runs initData, initWidget,
 * initClick and processLogic in that order. It keeps the root view for getViewById lookups, clears
 * RxJava subscriptions on detach and counts how often the fragment resumes.
 */
package com.alneto.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

	private View root = null;

	protected CompositeDisposable mDisposable;
	/**
	 * Lazily creates the container; onDetach only clears it, so it keeps accepting subscriptions
	 * if the fragment is attached again.
	 */
	protected void addDisposable(Disposable disposable) {
		if(mDisposable==null)
		{
			mDisposable = new CompositeDisposable();
		}
		mDisposable.add(disposable);
	}



	/**
	 * [Method Description]
	 * 资源视图ID
	 *
	 */
	protected abstract int getContentId();


	/**
	 * [Method Description]
	 * 初始化数据
	 */
	protected void initData(Bundle savedInstanceState) {
	}

	/**
	 * [Method Description]
	 * 初始化点击事件
	 */
	protected void initClick() {}

	/**
	 * [Method Description]
	 * 初始化控件
	 */
	protected void initWidget(Bundle savedInstanceState) {
	}

	/**
	 * [Method Description]
	 * 业务逻辑
	 */
	protected void processLogic() {
	}




	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the FragmentManager adds the returned view to the
		// container itself.
		root = inflater.inflate(getContentId(), container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData(savedInstanceState);
		initWidget(savedInstanceState);
		initClick();
		processLogic();

	}

	@Override
	public void onDetach() {
		try {
			// clear disposes the current subscriptions but, unlike dispose, leaves the container
			// usable.
			if(mDisposable!=null)
				mDisposable.clear();
		}catch (Exception e)
		{

		}
		super.onDetach();
    }

	public String getName() {
		return this.getClass().getName();
	}

	@SuppressWarnings("unchecked")
	protected <VT> VT getViewById(int ResID)
	{
		// Returns null before onCreateView; the unchecked cast fails at the caller if VT does not
		// match the view's class.
		if (root == null) {
			return null;
		}else {
			return (VT) root.findViewById(ResID);

		}
	}

	/**
	 * [Method Description]
	 * Fragment可见，被调用的次数
	 *
	 * 返回类型：int
	 */
	public int getResumeCount() {
		return ResumeCount;
	}



	private int ResumeCount=0;
	/**
	 * [Method Description]
	 * 1.可见次数统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Incremented on every resume, so the first time the fragment is shown the count is 1.
		ResumeCount++;

	}

	@Override
	public void onPause() {
		super.onPause();
		getPageName();
	}

	public void addAction(String Action)
	{
	}

	protected String getPageName()
	{
		return "";
	}
}
