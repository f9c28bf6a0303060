/*
 * Declares the callbacks an adapter queries for each item to choose its layout and view type.
 */
package com.yy.utils.CommonAdapter;

public interface MultiItemTypeSupport<T>
{
	int getLayoutId(int position, T t);

	int getViewTypeCount();

	int getItemViewType(int postion, T t);
}
