/*
 * Gives a category's display name, its icon and whether it sits at the top of the hierarchy.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solrolia.carabao.R;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.util.ModelUtil;

public class CategoryDecorator extends BaseDecorator<Category> {
    public CategoryDecorator(Context context) {
        super(context);
    }

    public CategoryDecorator(Context context, Category category) {
        super(context, category);
    }

    public String getName() {
        String name = model.getName();
        // A null or empty name shows the uncategorized label instead.
        if (isEmpty(name)) {
            name = getString(R.string.category_uncategorized);
        }
        return name;
    }

    public Drawable getCategoryIcon() {
        return ModelUtil.getCategoryIcon(context, model.getId());
    }

    /**
     * Top level means the category has no parent; any child category returns false.
     */
    public boolean isTopLevel() {
        return model.getParent() == null;
    }
}
