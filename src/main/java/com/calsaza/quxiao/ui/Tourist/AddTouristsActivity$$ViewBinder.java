/*
 * Binds AddTouristsActivity's fields and click handling to a layout, and later releases them. bind
 * creates an InnerUnbinder, whose constructor looks up every view by id in source and assigns it
 * to the activity. The ignore, submit and add views also get a debouncing listener that forwards
 * to the activity's single onClick. Those three views are kept in the unbinder so unbind can
 * detach their listeners after nulling the activity's fields. A second unbind throws.
 */
package com.calsaza.quxiao.ui.Tourist;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class AddTouristsActivity$$ViewBinder<T extends com.calsaza.quxiao.ui.Tourist.AddTouristsActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Binding happens entirely in the constructor; release happens through the returned unbinder.
    return new InnerUnbinder<>(target, finder, source);
  }

  /** Unbinder that holds a strong reference to the target activity until unbound. */
  protected static class InnerUnbinder<T extends com.calsaza.quxiao.ui.Tourist.AddTouristsActivity> implements Unbinder {
    /**
     * Nulled by unbind; a null value means the bindings were already cleared.
     */
    protected T target;

    /**
     * Clickable views are kept apart from the activity's fields, which unbind clears before it
     * detaches the listeners.
     */
    private View ignoreView;

    private View addView;

    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The view is fetched once as a plain View so the same instance can be cast into the field,
      // kept for unbind and given a listener. The description names the field and the method for
      // the error message.
      view = finder.findRequiredView(source, R.id.ignore, "field 'ignore' and method 'onClick'");
      target.ignore = finder.castView(view, R.id.ignore, "field 'ignore'");
      ignoreView = view;
      // Debounced clicks on ignore, submit and add all reach the activity's onClick, which
      // switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = finder.castView(view, R.id.submit, "field 'submit'");
      submitView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Views without a click method are looked up and cast in one step. A missing id makes the
      // lookup throw instead of leaving the field null.
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.startdate = finder.findRequiredViewAsType(source, R.id.startdate, "field 'startdate'", TextView.class);
      target.lxrname = finder.findRequiredViewAsType(source, R.id.lxrname, "field 'lxrname'", TextView.class);
      target.lxrphone = finder.findRequiredViewAsType(source, R.id.lxrphone, "field 'lxrphone'", TextView.class);
      target.num = finder.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
      target.recycle = finder.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
      view = finder.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
      target.add = finder.castView(view, R.id.add, "field 'add'");
      addView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.activityAddVisitor = finder.findRequiredViewAsType(source, R.id.activity_add_visitor, "field 'activityAddVisitor'", RelativeLayout.class);
      target.paysuccess = finder.findRequiredViewAsType(source, R.id.paysuccess, "field 'paysuccess'", LinearLayout.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Guards against a second unbind, since target is cleared at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.ignore = null;
      target.submit = null;
      target.toolbar = null;
      target.name = null;
      target.startdate = null;
      target.lxrname = null;
      target.lxrphone = null;
      target.num = null;
      target.recycle = null;
      target.add = null;
      target.activityAddVisitor = null;
      target.paysuccess = null;

      // Detaching listeners drops the references to target that each anonymous listener holds.
      ignoreView.setOnClickListener(null);
      ignoreView = null;
      submitView.setOnClickListener(null);
      submitView = null;
      addView.setOnClickListener(null);
      addView = null;

      this.target = null;
    }
  }
}
