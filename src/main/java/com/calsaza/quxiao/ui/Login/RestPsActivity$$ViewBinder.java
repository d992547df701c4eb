/*
 * Binds the reset-password screen's toolbar, two password fields, submit button and root layout to
 * the activity's fields, and routes taps on the submit button to the activity's onClick. bind
 * hands the work to an InnerUnbinder, whose constructor does every lookup; each one is required,
 * so a layout without one of these ids fails at bind time. The unbinder keeps the target and the
 * submit view so that unbind can later null the fields and detach the listener. unbind works only
 * once; a second call throws.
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

public class RestPsActivity$$ViewBinder<T extends RestPsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends RestPsActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listener after target.submit has already been
     * nulled.
     */
    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.psword = finder.findRequiredViewAsType(source, R.id.psword, "field 'psword'", ClearEditText.class);
      target.repsword = finder.findRequiredViewAsType(source, R.id.repsword, "field 'repsword'", ClearEditText.class);
      // Looked up untyped first because the same view feeds both the field and the click listener;
      // castView then checks that it is an AppCompatButton.
      view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = (AppCompatButton) finder.castView(view, R.id.submit, "field 'submit'");
      submitView = view;
      // The debouncing listener filters rapid repeat taps before forwarding to target.onClick,
      // which holds the submit logic.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
      target.activityRestPs = finder.findRequiredViewAsType(source, R.id.activity_rest_ps, "field 'activityRestPs'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a repeat call fails loudly instead of clearing
      // fields a second time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.psword = null;
      target.repsword = null;
      target.submit = null;
      target.activityRestPs = null;

      // Detaching the listener drops the view's reference to the anonymous listener, which
      // captures the target.
      submitView.setOnClickListener(null);
      submitView = null;

      this.target = null;
    }
  }
}
