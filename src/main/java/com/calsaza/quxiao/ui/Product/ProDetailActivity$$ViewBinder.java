/*
 * Binds ProDetailActivity's view fields to views looked up by id in a source, and sends clicks on
 * four buttons to its onClick; unbind reverses all of it. bind passes the target, finder and
 * source to InnerUnbinder. Its constructor does every lookup and attaches every listener in one
 * pass, and the same object is returned as the Unbinder. unbind then nulls the target's fields,
 * removes the listeners from the four click views it kept, and drops the target. Each lookup is a
 * required one, and the quoted description names the field and method involved when an id cannot
 * be found.
 */
package com.calsaza.quxiao.ui.Product;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calsaza.quxiao.R;

public class ProDetailActivity$$ViewBinder<T extends ProDetailActivity> implements ViewBinder<T> {

  /**
   * All binding work happens in the InnerUnbinder constructor; the returned object keeps the
   * references needed to reverse it.
   */
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProDetailActivity> implements Unbinder {
    /**
     * Set to null at the end of unbind, and that null is how a second unbind call is detected.
     */
    protected T target;

    /**
     * view2 to view5 keep the del, add, submit and data buttons, in that order, so unbind can
     * remove their listeners after the target's fields are already null.
     */
    private View view2;
    private View view3;
    private View view4;
    private View view5;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // findRequiredView plus castView is used instead of findRequiredViewAsType because the plain
      // View is still needed to attach the listener and to store it for unbind.
      View view = finder.findRequiredView(source, R.id.del, "field 'del' and method 'onClick'");
      target.del = (AppCompatButton) finder.castView(view, R.id.del, "field 'del'");
      this.view2 = view;
      // The debouncing listener filters out rapid repeat taps before forwarding to onClick, so a
      // double tap does not act twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          // All four buttons share this one target method, which branches on the clicked view's
          // id.
          target.onClick(clicked);
        }
      });
      target.num = (TextView) finder.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
      // The local names run one step behind the fields: the local view2 is the add button and is
      // stored in the field view3.
      View view2 = finder.findRequiredView(source, R.id.add, "field 'add' and method 'onClick'");
      target.add = (AppCompatButton) finder.castView(view2, R.id.add, "field 'add'");
      this.view3 = view2;
      view2.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      View view3 = finder.findRequiredView(source, R.id.submit, "field 'submit' and method 'onClick'");
      target.submit = (AppCompatButton) finder.castView(view3, R.id.submit, "field 'submit'");
      this.view4 = view3;
      view3.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.toolbar = (Toolbar) finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
      target.banner = (ConvenientBanner) finder.findRequiredViewAsType(source, R.id.banner, "field 'banner'", ConvenientBanner.class);
      target.name = (TextView) finder.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
      target.des = (TextView) finder.findRequiredViewAsType(source, R.id.des, "field 'des'", TextView.class);
      target.price = (TextView) finder.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
      target.fanli = (TextView) finder.findRequiredViewAsType(source, R.id.fanli, "field 'fanli'", TextView.class);
      target.total = (TextView) finder.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
      View view4 = finder.findRequiredView(source, R.id.data, "field 'data' and method 'onClick'");
      target.data = (AppCompatButton) finder.castView(view4, R.id.data, "field 'data'");
      this.view5 = view4;
      view4.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onClick(clicked);
        }
      });
      target.detail = (WebView) finder.findRequiredViewAsType(source, R.id.detail, "field 'detail'", WebView.class);
      target.activityProDetail = (RelativeLayout) finder.findRequiredViewAsType(source, R.id.activity_pro_detail, "field 'activityProDetail'", RelativeLayout.class);
    }

    /**
     * Calling unbind a second time throws instead of silently doing nothing.
     */
    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) {
        throw new IllegalStateException("Bindings already cleared.");
      }

      target.del = null;
      target.num = null;
      target.add = null;
      target.submit = null;
      target.toolbar = null;
      target.banner = null;
      target.name = null;
      target.des = null;
      target.price = null;
      target.fanli = null;
      target.total = null;
      target.data = null;
      target.detail = null;
      target.activityProDetail = null;

      // The stored views are used here because the target's matching fields were cleared just
      // above.
      this.view2.setOnClickListener(null);
      this.view2 = null;
      this.view3.setOnClickListener(null);
      this.view3 = null;
      this.view4.setOnClickListener(null);
      this.view4 = null;
      this.view5.setOnClickListener(null);
      this.view5 = null;

      this.target = null;
    }
  }
}
