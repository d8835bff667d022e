/*
 * Turns the fragment lifecycle into abstract hooks that every subclass must implement, and routes
 * clicks from any view using the fragment as its listener to processClick.
 */
package com.briratec.benghuai.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基类Fragment：onCreate → init()；onCreateView → initLayoutView()；
 * onActivityCreated → initView()、initListener()、initData()；点击交给processClick()。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built by the subclass and is not attached here; onActivityCreated relies on
		// it existing.
		return initLayoutView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These run after the host activity's onCreate, once the view from initLayoutView exists,
		// so initView can look views up and initData can use the activity.
		initView();
		initListener();
		initData();
	}

	@Override
	public void onClick(View v) {
		processClick(v);
	}

	public abstract View initLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	public abstract void init();

	public abstract void initView();

	public abstract void initListener();

	public abstract void initData();

	public abstract void processClick(View v);
}
