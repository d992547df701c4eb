/*
 * Binds LoginActivity's input fields and buttons to its fields, routes clicks on the login,
 * register and forget buttons to its onClick, and undoes all of this on unbind. bind creates an
 * InnerUnbinder, and its constructor does every lookup, keeping each clickable View so unbind can
 * remove its listener later. Each lookup is required and carries a description naming the field,
 * for the error ButterKnife raises when a view is missing or of the wrong type. unbind clears
 * everything and may run only once, because a second call finds target null and throws.
 */
package com.calsaza.quxiao.ui.Login;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;
import com.calsaza.quxiao.uibase.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Binding happens inside the InnerUnbinder constructor, so the caller must keep the returned
    // Unbinder to undo it.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    protected T target;

    /**
     * Holds the login button as a plain View so unbind can still remove its click listener after
     * target.login has been nulled.
     */
    private View loginView;

    private View registerView;

    private View forgetView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ClearEditText.class);
      target.psword = finder.findRequiredViewAsType(source, R.id.psword, "field 'psword'", ClearEditText.class);
      View view;
      view = finder.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
      target.login = (AppCompatButton) finder.castView(view, R.id.login, "field 'login'");
      loginView = view;
      // A debounced listener lets a quick double tap reach target.onClick only once.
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
      view = finder.findRequiredView(source, R.id.forget, "field 'forget' and method 'onClick'");
      target.forget = (AppCompatButton) finder.castView(view, R.id.forget, "field 'forget'");
      forgetView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // The first unbind sets target to null at its end, so this line catches a repeat call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.phone = null;
      target.psword = null;
      target.login = null;
      target.register = null;
      target.forget = null;

      // The views hold the anonymous listeners, and those capture target, so each listener is
      // removed before the reference is dropped.
      loginView.setOnClickListener(null);
      loginView = null;
      registerView.setOnClickListener(null);
      registerView = null;
      forgetView.setOnClickListener(null);
      forgetView = null;

      this.target = null;
    }
  }
}
