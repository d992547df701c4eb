/*
 * Connects OrderDetailActivity to its layout. The unbinder's constructor finds nineteen required
 * views by id and stores each in an activity field. For submit, addTourist and cancle it also
 * keeps the found view and sets a debouncing click listener that forwards the tap to the
 * activity's onClick. unbind clears every field, removes the three listeners and drops the target,
 * so the unbinder holds no views or activity afterwards.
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

public class OrderDetailActivity$$ViewBinder<T extends OrderDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends OrderDetailActivity> implements Unbinder {
    protected T target;

    /**
     * The three clickable views are kept apart from the fields so unbind can detach their
     * listeners after the target's fields are nulled.
     */
    private View submitClickView;
    private View addTouristClickView;
    private View cancleClickView;

    /**
     * target is final because the anonymous listeners below call target.onClick.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.status = finder.findRequiredViewAsType(source, R.id.status, "field 'status'", TextView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.startdate = finder.findRequiredViewAsType(source, R.id.startdate, "field 'startdate'", TextView.class);
      target.enddate = finder.findRequiredViewAsType(source, R.id.enddate, "field 'enddate'", TextView.class);
      target.startcity = finder.findRequiredViewAsType(source, R.id.startcity, "field 'startcity'", TextView.class);
      target.visitnum = finder.findRequiredViewAsType(source, R.id.visitnum, "field 'visitnum'", TextView.class);
      target.totalprice = finder.findRequiredViewAsType(source, R.id.totalprice, "field 'totalprice'", TextView.class);
      target.fanli = finder.findRequiredViewAsType(source, R.id.fanli, "field 'fanli'", TextView.class);
      // findRequiredView plus castView lets one View object both fill the field and receive the
      // listener; castView throws, naming the field, if the view is not an AppCompatButton.
      View view = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = (AppCompatButton) finder.castView(view, R.id.submit, "field 'submit'");
      submitClickView = view;
      // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself after a
      // click, so a quick double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.activityOrderDetail = finder.findRequiredViewAsType(source, R.id.activity_order_detail, "field 'activityOrderDetail'", RelativeLayout.class);
      target.orderNo = finder.findRequiredViewAsType(source, R.id.orderNo, "field 'orderNo'", TextView.class);
      target.submitll = finder.findRequiredViewAsType(source, R.id.submitll, "field 'submitll'", LinearLayout.class);
      view = finder.findRequiredView(source, R.id.addTourist, "field 'addTourist' and method 'onClick'");
      target.addTourist = (AppCompatButton) finder.castView(view, R.id.addTourist, "field 'addTourist'");
      addTouristClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // All three buttons share the activity's single onClick, which tells them apart by view id.
      view = finder.findRequiredView(source, R.id.cancle, "field 'cancle' and method 'onClick'");
      target.cancle = (AppCompatButton) finder.castView(view, R.id.cancle, "field 'cancle'");
      cancleClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.options = finder.findRequiredViewAsType(source, R.id.options, "field 'options'", LinearLayout.class);
      target.num = finder.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
      target.recycle = finder.findRequiredViewAsType(source, R.id.recycle, "field 'recycle'", RecyclerView.class);
      target.tourlistLl = finder.findRequiredViewAsType(source, R.id.tourlist_ll, "field 'tourlistLl'", LinearLayout.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Unbinding twice throws, because the first call cleared target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.toolbar = null;
      target.status = null;
      target.name = null;
      target.startdate = null;
      target.enddate = null;
      target.startcity = null;
      target.visitnum = null;
      target.totalprice = null;
      target.fanli = null;
      target.submit = null;
      target.activityOrderDetail = null;
      target.orderNo = null;
      target.submitll = null;
      target.addTourist = null;
      target.cancle = null;
      target.options = null;
      target.num = null;
      target.recycle = null;
      target.tourlistLl = null;

      // Clearing the listeners stops these views from holding the activity through the anonymous
      // listeners after unbinding.
      submitClickView.setOnClickListener(null);
      submitClickView = null;
      addTouristClickView.setOnClickListener(null);
      addTouristClickView = null;
      cancleClickView.setOnClickListener(null);
      cancleClickView = null;

      this.target = null;
    }
  }
}
