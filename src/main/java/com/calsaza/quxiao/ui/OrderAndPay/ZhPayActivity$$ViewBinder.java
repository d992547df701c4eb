/*
 * Binds ZhPayActivity's web view and toolbar by id onto the activity's fields and clears them
 * again. bind returns an InnerUnbinder that does both lookups in its constructor and fails if
 * either view is missing or has the wrong type. unbind nulls the two fields and its own target, so
 * a second unbind throws IllegalStateException.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class ZhPayActivity$$ViewBinder<T extends ZhPayActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ZhPayActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.webview = finder.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.webview = null;
            target.toolbar = null;

            this.target = null;
        }
    }
}
