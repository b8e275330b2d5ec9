package com.nd.android.smarthome.pandabox.view;

/**
 * 分类滚动监听器 
 */
public interface CategoryScrollListener {

	/**
	 * 分类页滚动时调用
	 * @param scrollView
	 */
    public void onCategoryScrolled(CategoryScrollView scrollView);
}
