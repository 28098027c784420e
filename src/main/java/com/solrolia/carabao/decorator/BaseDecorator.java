/*
 * Base for every decorator: holds a context and a single model object, and gives subclasses
 * resource lookups, a number formatter and a relative date formatter. The model may be null after
 * the one-argument constructor, so it must be set with setModel before any subclass getter reads
 * it. The formatters are built once and reused across models.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.text.TextUtils;

import com.solrolia.carabao.util.RelativeDateFormatter;
import com.solrolia.carabao.util.StringUtils;

import java.text.NumberFormat;

/**
 * All Decorators implementations should extend this class and must work with the base model objects
 * only.
 */
public abstract class BaseDecorator<T> {
    protected Context context;
    protected T model;

    /**
     * Default-locale number format shared by subclasses for displayed counts.
     */
    protected NumberFormat numberFormatter;

    protected RelativeDateFormatter relativeDateFormatter;

    public BaseDecorator(Context context) {
        this(context, null);
    }

    public BaseDecorator(Context context, T model) {
        this.context = context;
        this.model = model;
        setupRelativeDateFormatter(context);
        setupNumberFormatter();
    }

    private void setupRelativeDateFormatter(Context context) {
        this.relativeDateFormatter = new RelativeDateFormatter(context);
    }

    private void setupNumberFormatter() {
        this.numberFormatter = NumberFormat.getNumberInstance();
    }

    public void setModel(T model) {
        this.model = model;
    }

    public T getModel() {
        return model;
    }

    protected String getString(int resId) {
        return this.context.getResources().getString(resId);
    }

    protected String[] getStringArray(int resId) {
        return this.context.getResources().getStringArray(resId);
    }

    /**
     * The quantity picks the plural form and formatArgs fill its placeholders, e.g. quantity 1
     * with argument "1" selects the singular string.
     */
    protected String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return this.context.getResources().getQuantityString(resId, quantity, formatArgs);
    }

    protected String safeNull(String in) {
        return StringUtils.safeNull(in);
    }

    protected boolean isEmpty(String in) {
        return TextUtils.isEmpty(in);
    }
}
