/*
 * Connects the seven view fields of a MyInfoActivity to views looked up by resource id in a given
 * source, and clears those fields again later. bind hands all the work to an InnerUnbinder: its
 * constructor does every lookup, and it keeps the target so unbind can null the same fields.
 * unbind works once per binding.
 */
package com.calsaza.quxiao.ui.Mine;

import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class MyInfoActivity$$ViewBinder<T extends MyInfoActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends MyInfoActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // findRequiredViewAsType fails if the id is missing or the view is not the given
            // class; the quoted text names the field in that error.
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
            target.idcard = finder.findRequiredViewAsType(source, R.id.idcard, "field 'idcard'", TextView.class);
            target.birth = finder.findRequiredViewAsType(source, R.id.birth, "field 'birth'", TextView.class);
            target.industry = finder.findRequiredViewAsType(source, R.id.industry, "field 'industry'", TextView.class);
            target.activityMyInfo = finder.findRequiredViewAsType(source, R.id.activity_my_info, "field 'activityMyInfo'", LinearLayout.class);
            target.cardtype = finder.findRequiredViewAsType(source, R.id.cardtype, "field 'cardtype'", TextView.class);
        }

        @Override public void unbind() {
            T target = this.target;
            // A second unbind finds target already null and throws instead of silently doing
            // nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.name = null;
            target.idcard = null;
            target.birth = null;
            target.industry = null;
            target.activityMyInfo = null;
            target.cardtype = null;

            // Dropping the target reference lets the activity be collected and marks this binding
            // as used up.
            this.target = null;
        }
    }
}
