/*
 * Stand-in for the ConvenientBanner library's page holder: not the real library; written from this
 * app's calls only.
 */
package com.bigkoo.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: createView makes its view, UpdateUI fills it with the page's data.
 */
public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
