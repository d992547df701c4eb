/*
 * Binds PreOrderActivity's toolbar, order-summary text views, submit button and root layout, and
 * routes clicks on the submit button to the activity's onClick. bind creates an InnerUnbinder
 * whose constructor does every lookup and keeps the submit view so that unbind can detach its
 * listener. unbind then nulls all target fields and the stored references; a second call throws
 * because target is already null.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class PreOrderActivity$$ViewBinder<T extends PreOrderActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends PreOrderActivity> implements Unbinder {
        protected T target;

        private View submitView;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
            target.startdate = finder.findRequiredViewAsType(source, R.id.startdate, "field 'startdate'", TextView.class);
            target.enddate = finder.findRequiredViewAsType(source, R.id.enddate, "field 'enddate'", TextView.class);
            target.startcity = finder.findRequiredViewAsType(source, R.id.startcity, "field 'startcity'", TextView.class);
            target.visitnum = finder.findRequiredViewAsType(source, R.id.visitnum, "field 'visitnum'", TextView.class);
            target.totalprice = finder.findRequiredViewAsType(source, R.id.totalprice, "field 'totalprice'", TextView.class);
            target.fanli = finder.findRequiredViewAsType(source, R.id.fanli, "field 'fanli'", TextView.class);
            target.totalprice2 = finder.findRequiredViewAsType(source, R.id.totalprice2, "field 'totalprice2'", TextView.class);
            target.fanli2 = finder.findRequiredViewAsType(source, R.id.fanli2, "field 'fanli2'", TextView.class);
            // The submit view is fetched once without a type so that the same instance serves both
            // the typed field and the click hookup; castView then checks that it is an
            // AppCompatButton.
            View view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
            target.submit = (AppCompatButton) finder.castView(view, R.id.submit, "field 'submit'");
            submitView = view;
            // DebouncingOnClickListener ignores further clicks until the re-enable step it posts
            // after the first click has run on the main thread. This keeps a quick double tap from
            // calling onClick twice, which would send the order request twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View clicked) {
                    // target is final so the anonymous listener can capture it. The listener keeps
                    // pointing at the activity even after unbind, which is why unbind removes the
                    // listener from submitView.
                    target.onClick();
                }
            });
            target.activityPreOrder = finder.findRequiredViewAsType(source, R.id.activity_pre_order, "field 'activityPreOrder'", RelativeLayout.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.name = null;
            target.startdate = null;
            target.enddate = null;
            target.startcity = null;
            target.visitnum = null;
            target.totalprice = null;
            target.fanli = null;
            target.totalprice2 = null;
            target.fanli2 = null;
            target.submit = null;
            target.activityPreOrder = null;

            submitView.setOnClickListener(null);
            submitView = null;

            this.target = null;
        }
    }
}
