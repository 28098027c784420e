/*
 * Base holder that injects annotated views on construction and leaves bind empty for subclasses to
 * fill from a decorator.
 */
package com.solrolia.carabao.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.solrolia.carabao.decorator.BaseDecorator;

public abstract class BaseViewHolder<T extends BaseDecorator> extends RecyclerView.ViewHolder {
	public BaseViewHolder(View itemView) {
		super(itemView);
		// Subclass field initializers run after this, so they already see the injected views.
		ButterKnife.inject(this, itemView);
	}

	public void bind(Context context, T decorator) {
	}
}
