/*
 * Thin wrapper exposing a menu section's name; a model must be set before getName is called, since
 * it reads the model directly.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;

import com.solrolia.carabao.model.MenuSection;

public class MenuSectionDecorator extends BaseDecorator<MenuSection> {
    public MenuSectionDecorator(Context context) {
        this(context, null);
    }

    public MenuSectionDecorator(Context context, MenuSection section) {
        super(context, section);
    }

    public String getName() {
        return model.getName();
    }
}
