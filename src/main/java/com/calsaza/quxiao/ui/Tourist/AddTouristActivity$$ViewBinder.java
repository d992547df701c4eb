/*
 * Binds AddTouristActivity's fields and click handling to a layout, and later releases them. bind
 * hands the work to an InnerUnbinder. Its constructor looks up each view by id in source and
 * stores it in the activity's field. The gender, card type and submit views also get a debouncing
 * listener that forwards to the activity's onClick. The unbinder keeps those three views so unbind
 * can detach their listeners, then nulls every bound field. It can run only once.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;
import com.calsaza.quxiao.uibase.ClearEditText;

public class AddTouristActivity$$ViewBinder<T extends com.calsaza.quxiao.ui.Tourist.AddTouristActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups run inside the constructor, so the returned unbinder is the caller's only handle
    // for releasing the views later.
    return new InnerUnbinder<>(target, finder, source);
  }

  /** Unbinder that holds a strong reference to the target activity until unbound. */
  protected static class InnerUnbinder<T extends com.calsaza.quxiao.ui.Tourist.AddTouristActivity> implements Unbinder {
    /**
     * Cleared at the end of unbind; a null here is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Clickable views are kept here as well as in the activity's fields, because unbind nulls
     * those fields before it removes the listeners.
     */
    private View genderView;

    private View cardtypeView;

    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // A required lookup that finds no view with this id stops binding with an exception instead
      // of leaving the field null.
      target.title = finder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", ClearEditText.class);
      // For views with a click method, the plain View is fetched once and then cast into the
      // field, kept for unbind and given a listener. The description names both the field and the
      // method, for the error message.
      view = finder.findRequiredView(source, R.id.gender, "field 'gender' and method 'onClick'");
      target.gender = finder.castView(view, R.id.gender, "field 'gender'");
      genderView = view;
      // Clicks are debounced and routed to the activity's onClick, which tells the three views
      // apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ClearEditText.class);
      target.email = finder.findRequiredViewAsType(source, R.id.email, "field 'email'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.cardtype, "field 'cardtype' and method 'onClick'");
      target.cardtype = finder.castView(view, R.id.cardtype, "field 'cardtype'");
      cardtypeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.idcard = finder.findRequiredViewAsType(source, R.id.idcard, "field 'idcard'", ClearEditText.class);
      view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = finder.castView(view, R.id.submit, "field 'submit'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.activityAddTourist = finder.findRequiredViewAsType(source, R.id.activity_add_tourist, "field 'activityAddTourist'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.title = null;
      target.toolbar = null;
      target.name = null;
      target.gender = null;
      target.phone = null;
      target.email = null;
      target.cardtype = null;
      target.idcard = null;
      target.submit = null;
      target.activityAddTourist = null;

      // Listeners are removed because each one captures target, and would otherwise keep the
      // activity reachable from its view.
      genderView.setOnClickListener(null);
      genderView = null;
      cardtypeView.setOnClickListener(null);
      cardtypeView = null;
      submitView.setOnClickListener(null);
      submitView = null;

      this.target = null;
    }
  }
}
