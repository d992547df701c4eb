/*
 * Binds RegisterActivity's toolbar, four input fields, two buttons and root layout to its fields,
 * and routes clicks on the get-code and register buttons to its onClick. The InnerUnbinder
 * constructor performs all the lookups and keeps the two clickable Views so unbind can detach
 * their listeners. Every lookup is required and carries a description naming the field, for the
 * error raised when a view is missing or of the wrong type. unbind nulls every bound field and may
 * be called only once; a second call throws.
 */
package com.calsaza.quxiao.ui.Login;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;
import com.calsaza.quxiao.uibase.ClearEditText;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RegisterActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from target.getcode so its listener can still be removed after the field has been
     * nulled.
     */
    private View getcodeView;

    private View registerView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ClearEditText.class);
      target.psword = finder.findRequiredViewAsType(source, R.id.psword, "field 'psword'", ClearEditText.class);
      target.repsword = finder.findRequiredViewAsType(source, R.id.repsword, "field 'repsword'", ClearEditText.class);
      target.verifycode = finder.findRequiredViewAsType(source, R.id.verifycode, "field 'verifycode'", ClearEditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.getcode, "field 'getcode' and method 'onClick'");
      target.getcode = (AppCompatButton) finder.castView(view, R.id.getcode, "field 'getcode'");
      getcodeView = view;
      // Debounced, so a quick double tap on get-code reaches onClick once and does not start two
      // countdowns.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
      target.register = (AppCompatButton) finder.castView(view, R.id.register, "field 'register'");
      registerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Looked up last and given no click handler; only the field is set.
      target.activityRegister = finder.findRequiredViewAsType(source, R.id.activity_register, "field 'activityRegister'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind sets target to null at its end, so this line catches a repeat call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.phone = null;
      target.psword = null;
      target.repsword = null;
      target.verifycode = null;
      target.getcode = null;
      target.register = null;
      target.activityRegister = null;

      // Only these two views carry listeners, so only they need clearing; the other views are
      // released by nulling their fields.
      getcodeView.setOnClickListener(null);
      getcodeView = null;
      registerView.setOnClickListener(null);
      registerView = null;

      this.target = null;
    }
  }
}
