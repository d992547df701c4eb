/*
 * Connects the seven view fields of a RenZhengActivity to views in a source and sends clicks on
 * the birth, industry and cardtype views to the activity's onClick. The three clickable views are
 * also kept in this unbinder's own fields, so unbind can detach their listeners after the
 * activity's fields have been nulled. unbind clears both sets of references and then refuses to
 * run again.
 */
package com.calsaza.quxiao.ui.Mine;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;
import com.calsaza.quxiao.uibase.ClearEditText;

public class RenZhengActivity$$ViewBinder<T extends RenZhengActivity> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends RenZhengActivity> implements Unbinder {
        protected T target;

        /**
         * This field and the two below hold the clickable views only for unbind; they are null
         * again once unbind finishes.
         */
        private View birthView;

        private View industryView;

        private View cardtypeView;

        /**
         * target is final because the anonymous click listeners capture it.
         */
        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
            target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", ClearEditText.class);
            target.idcard = finder.findRequiredViewAsType(source, R.id.idcard, "field 'idcard'", ClearEditText.class);
            // Each clickable view is looked up once and used twice, as a field and as a click
            // source; the quoted text names both uses for the error if the view is missing.
            view = finder.findRequiredView(source, R.id.birth, "field 'birth' and method 'onClick'");
            // castView checks that the view is a TextView and throws with the field name if it is
            // not.
            target.birth = (TextView) finder.castView(view, R.id.birth, "field 'birth'");
            birthView = view;
            // DebouncingOnClickListener drops rapid repeated clicks, so a double tap does not open
            // or close a picker twice.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            view = finder.findRequiredView(source, R.id.industry, "field 'industry' and method 'onClick'");
            target.industry = (TextView) finder.castView(view, R.id.industry, "field 'industry'");
            industryView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
            // activityRenZheng has no click handler, so it uses the plain typed lookup.
            target.activityRenZheng = finder.findRequiredViewAsType(source, R.id.activity_ren_zheng, "field 'activityRenZheng'", LinearLayout.class);
            view = finder.findRequiredView(source, R.id.cardtype, "field 'cardtype' and method 'onClick'");
            target.cardtype = (TextView) finder.castView(view, R.id.cardtype, "field 'cardtype'");
            cardtypeView = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }

        @Override public void unbind() {
            T target = this.target;
            // A second call throws because the first one cleared target.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.toolbar = null;
            target.name = null;
            target.idcard = null;
            target.birth = null;
            target.industry = null;
            target.activityRenZheng = null;
            target.cardtype = null;

            // Removing the listeners keeps the views from holding a reference, through the
            // listener, to the activity after unbinding.
            birthView.setOnClickListener(null);
            birthView = null;
            industryView.setOnClickListener(null);
            industryView = null;
            cardtypeView.setOnClickListener(null);
            cardtypeView = null;

            this.target = null;
        }
    }
}
