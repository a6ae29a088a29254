/*
 * Adds nothing to PicviewPageAdapter; subclasses still supply newView.
 */
package com.jalterix.share.base;

import java.util.ArrayList;

/**
 * 与PicviewPageAdapter相同的ViewPager适配器
 */
public abstract class BasePageAdapter<T> extends PicviewPageAdapter<T> {

    public BasePageAdapter(ArrayList<T> data) {
        super(data);
    }
}
