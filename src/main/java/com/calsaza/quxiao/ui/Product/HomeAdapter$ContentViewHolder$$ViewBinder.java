/*
 * Binds the views of one HomeAdapter row to the ContentViewHolder fields by id. The InnerUnbinder
 * returned by bind looks up all ten views in its constructor, each of which must exist with the
 * expected type, and keeps the holder. unbind nulls those fields and then the holder reference, so
 * calling it twice throws IllegalStateException.
 */
package com.calsaza.quxiao.ui.Product;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class HomeAdapter$ContentViewHolder$$ViewBinder<T extends HomeAdapter.ContentViewHolder>
		implements ViewBinder<T> {
	@Override
	public butterknife.Unbinder bind(Finder finder, final T target,
                                   Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends HomeAdapter.ContentViewHolder>
			implements
				Unbinder {
		/**
		 * Non-null from construction until the first unbind, and doubles as the already-cleared
		 * marker.
		 */
		protected T target;

		protected InnerUnbinder(final T target, Finder finder, Object source) {
			this.target = target;

			// findRequiredViewAsType both finds and type-checks the view, so a missing id or wrong
			// view class fails here at bind time rather than leaving a null field.
			target.img = finder.findRequiredViewAsType(source, R.id.img,
					"field 'img'", RoundedImageView.class);
			target.name = finder.findRequiredViewAsType(source, R.id.name,
					"field 'name'", TextView.class);
			target.detail = finder.findRequiredViewAsType(source, R.id.detail,
					"field 'detail'", TextView.class);
			target.price = finder.findRequiredViewAsType(source, R.id.price,
					"field 'price'", TextView.class);
			target.startdate = finder.findRequiredViewAsType(source, R.id.startdate,
					"field 'startdate'", TextView.class);
			target.enddate = finder.findRequiredViewAsType(source, R.id.enddate,
					"field 'enddate'", TextView.class);
			target.date = finder.findRequiredViewAsType(source, R.id.date,
					"field 'date'", LinearLayout.class);
			target.fanli = finder.findRequiredViewAsType(source, R.id.fanli,
					"field 'fanli'", TextView.class);
			target.quantity = finder.findRequiredViewAsType(source, R.id.quantity,
					"field 'quantity'", TextView.class);
			// ll and date are the two views the adapter attaches click listeners to.
			target.ll = finder.findRequiredViewAsType(source, R.id.ll, "field 'll'",
					LinearLayout.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			if (target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}

			target.img = null;
			target.name = null;
			target.detail = null;
			target.price = null;
			target.startdate = null;
			target.enddate = null;
			target.date = null;
			target.fanli = null;
			target.quantity = null;
			target.ll = null;

			this.target = null;
		}
	}
}
