/*
 * Binds PayActivity's eleven annotated views by id and wires the submit button's clicks to the
 * activity's onClick through a debouncing listener. unbind clears every field and removes that
 * listener.
 */
package com.calsaza.quxiao.ui.OrderAndPay;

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

public class PayActivity$$ViewBinder<T extends PayActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PayActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can remove the click listener, which holds a reference to the target.
     */
    private View submitView;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.totalprice = finder.findRequiredViewAsType(source, R.id.totalprice, "field 'totalprice'", TextView.class);
      View view;
      // submit is first looked up as a plain View, because the same view is cast for the field and
      // also receives the click listener.
      view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = (AppCompatButton) finder.castView(view, R.id.submit, "field 'submit'");
      submitView = view;
      // The debouncing listener collapses rapid repeat clicks, and doClick forwards the clicked
      // view to target.onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.rzTxt = finder.findRequiredViewAsType(source, R.id.rz_txt, "field 'rzTxt'", TextView.class);
      target.lefttime = finder.findRequiredViewAsType(source, R.id.lefttime, "field 'lefttime'", TextView.class);
      target.proname = finder.findRequiredViewAsType(source, R.id.proname, "field 'proname'", TextView.class);
      target.orderNo = finder.findRequiredViewAsType(source, R.id.orderNo, "field 'orderNo'", TextView.class);
      target.price = finder.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
      target.activityPay = finder.findRequiredViewAsType(source, R.id.activity_pay, "field 'activityPay'", RelativeLayout.class);
      target.submitsuccess = finder.findRequiredViewAsType(source, R.id.submitsuccess, "field 'submitsuccess'", LinearLayout.class);
      target.lv = finder.findRequiredViewAsType(source, R.id.lv, "field 'lv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is set to null at the end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.totalprice = null;
      target.submit = null;
      target.toolbar = null;
      target.rzTxt = null;
      target.lefttime = null;
      target.proname = null;
      target.orderNo = null;
      target.price = null;
      target.activityPay = null;
      target.submitsuccess = null;
      target.lv = null;

      // Removing the listener means the button no longer refers to the activity after unbind.
      submitView.setOnClickListener(null);
      submitView = null;

      this.target = null;
    }
  }
}
