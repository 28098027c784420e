/*
 * Lists the subcategories of one parent, read from Realm by parentId and sorted by name; no server
 * path is set and no fetch job is built.
 */
package com.solrolia.carabao.descriptor;

import com.solrolia.carabao.job.FetchCollectionJob;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.network.mapping.CategoryMapping;

import io.realm.Realm;
import io.realm.Sort;

import java.util.List;

public class CategoriesDescriptor extends BaseDescriptor<Category> {
    private final long mParentCategoryId;

    public CategoriesDescriptor() {
        // Null resolves to the Category constructor, which turns a missing parent into parent id
        // 0.
        this(null);
    }

    public CategoriesDescriptor(Category parentCategory) {
        this(parentCategory != null ? parentCategory.getId() : 0);
    }

    public CategoriesDescriptor(long parentId) {
        super(new CategoryMapping());
        mParentCategoryId = parentId;
    }

    @Override
    public List<Category> queryCollection(Realm realm) {
        return realm.where(Category.class).equalTo("parentId", mParentCategoryId)
                .findAllSorted("name", Sort.ASCENDING);
    }

    @Override
    public FetchCollectionJob<Category> buildFetchCollectionJob() {
        return null;
    }
}
