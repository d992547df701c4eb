/*
 * Wires a DialogRlActivity's view fields to views found by id in the source, and sends clicks on
 * the submit view to the activity's onClick. bind returns an InnerUnbinder that does every lookup
 * in its constructor and keeps the target and the submit view. unbind nulls the bound fields,
 * removes the click listener and then clears the target, so a second unbind throws
 * IllegalStateException.
 */
package com.calsaza.quxiao.ui.Product;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.calsaza.quxiao.R;

public class DialogRlActivity$$ViewBinder<T extends DialogRlActivity>
		implements ViewBinder<T> {
	@Override
	public butterknife.Unbinder bind(Finder finder, final T target,
                                   Object source) {
		return new InnerUnbinder<>(target, finder, source);
	}

	protected static class InnerUnbinder<T extends DialogRlActivity>
			implements
				Unbinder {
		/**
		 * Held so unbind can still remove the listener after target.submit has been nulled.
		 */
		private View submitView;
		protected T target;

		protected InnerUnbinder(final T target, Finder finder, Object source) {
			this.target = target;

			target.year = finder.findRequiredViewAsType(source, R.id.year,
					"field 'year'", TextView.class);
			target.day = finder.findRequiredViewAsType(source, R.id.day,
					"field 'day'", TextView.class);
			target.cal = finder.findRequiredViewAsType(source, R.id.cal,
					"field 'cal'", FrameLayout.class);
			// The untyped view is kept because the listener is attached to it here and must be
			// removed from it in unbind.
			View view = finder.findRequiredView(source, R.id.submit,
					"field 'submit' and method 'onClick'");
			target.submit = finder.castView(view, R.id.submit,
					"field 'submit'");
			this.submitView = view;
			view.setOnClickListener(new DebouncingOnClickListener() {
				@Override
				public void doClick(View v) {
					target.onClick();
				}
			});
			target.num = finder.findRequiredViewAsType(source, R.id.num, "field 'num'",
					TextView.class);
		}

		@Override
		public void unbind() {
			T target = this.target;
			// A null target means unbind already ran; this makes a repeated call fail loudly
			// instead of silently.
			if (target == null) {
				throw new IllegalStateException("Bindings already cleared.");
			}

			target.year = null;
			target.day = null;
			target.cal = null;
			target.submit = null;
			target.num = null;

			submitView.setOnClickListener(null);
			submitView = null;
			this.target = null;
		}
	}
}
