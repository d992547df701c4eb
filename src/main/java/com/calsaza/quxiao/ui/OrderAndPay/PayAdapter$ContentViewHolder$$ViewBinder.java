/*
 * Binds the four views of one pay-channel row onto a PayAdapter.ContentViewHolder and clears them
 * again. bind builds an InnerUnbinder, whose constructor looks up each view by id in source and
 * assigns it to the holder's fields. unbind nulls those fields and the unbinder's own target, so
 * it can run only once.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class PayAdapter$ContentViewHolder$$ViewBinder<T extends PayAdapter.ContentViewHolder> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PayAdapter.ContentViewHolder> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // Each lookup throws at bind time if the view is missing or has another type; the
            // string only names the field in that error.
            target.img = finder.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
            target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
            target.hint = finder.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
            target.ll = finder.findRequiredViewAsType(source, R.id.ll, "field 'll'", LinearLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.img = null;
            target.title = null;
            target.hint = null;
            target.ll = null;

            this.target = null;
        }
    }
}
