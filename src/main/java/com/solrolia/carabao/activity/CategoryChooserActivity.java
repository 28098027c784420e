/*
 * Lets the user pick a category by walking the category tree, one level per activity instance. The
 * parent id in the launching intent selects which level a CategoriesController loads, and
 * CategoriesAdapter shows that level and redraws when the controller reports a change. Tapping a
 * category with children starts another chooser for a result. A leaf, or the select-all header on
 * a non-top level, finishes with the chosen id. A nested chooser's success result is handed back
 * unchanged, so the id climbs the stack of choosers to the first caller.
 */
package com.solrolia.carabao.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.adapter.CategoriesAdapter;
import com.solrolia.carabao.controller.CategoriesController;
import com.solrolia.carabao.controller.CollectionController;
import com.solrolia.carabao.decorator.CategoryDecorator;
import com.solrolia.carabao.descriptor.CategoriesDescriptor;
import com.solrolia.carabao.model.Category;
import com.solrolia.carabao.util.Analytics;
import com.solrolia.carabao.util.CustomTypefaceSpan;
import com.solrolia.carabao.util.DatabaseContext;
import com.solrolia.carabao.util.ModelUtil;

public class CategoryChooserActivity extends BaseActivity
        implements CollectionController.CollectionControllerListener, AdapterView.OnItemClickListener {

    /**
     * Only child choosers are started with this code; results for any other code are left to the
     * base class's guest handling.
     */
    private static final int REQUEST_CODE_CHILD_CATEGORY_CHOOSER = 1001;

    public static final int    RESULT_CODE_CHOSE_CATEGORY    = 1;
    /**
     * Same value as Activity.RESULT_CANCELED, which the system also returns when the user presses
     * back.
     */
    public static final int    RESULT_CODE_CANCELED          = 0;
    public static final String INTENT_EXTRA_CHOSEN_CATEGORY_ID =
            "com.solrolia.carabao.activities.CHOSEN_CATEGORY_ID_ARG";
    public static final String INTENT_EXTRA_PARENT_CATEGORY_ID =
            "com.solrolia.carabao.activities.PARENT_CATEGORY_ID_ARG";

    @InjectView(android.R.id.list)
    ListView listView;

    private CategoriesController mController;
    private CategoriesAdapter mAdapter;
    private Category mParentCategory;
    private CategoryDecorator mDecorator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_chooser);

        ButterKnife.inject(this);

        // The parent must be resolved first, because the controller's descriptor, the header and
        // the title all depend on it.
        lookupParentCategory();
        createController();
        createDecorator();
        createAdapter();

        // Only a non-top level gets the select-all header, because that button finishes with
        // mParentCategory.
        if (mParentCategory != null) {
            setupHeaderView();
        }

        setupListView();

        setupActionBarAsTitle(true);
        configureTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no parent, this reports "Category: Top".
        String screenName = String.format(
                "Category: %s",
                mParentCategory != null ? mParentCategory.getName() : "Top");
        Analytics.trackScreenView(screenName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Unlike the base handler, this sets an explicit canceled result, so a parent
                // chooser's check for RESULT_CODE_CHOSE_CATEGORY fails and it stays open.
                setResult(RESULT_CODE_CANCELED);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHILD_CATEGORY_CHOOSER
                && resultCode == RESULT_CODE_CHOSE_CATEGORY) {
            // The child's intent already holds the chosen id, so it is passed on as it is rather
            // than rebuilt.
            finishActivityForChosenCategory(data);
        }
    }

    private void lookupParentCategory() {
        // A missing extra yields 0, and a null lookup result is treated throughout as the top
        // level.
        long parentCategoryId = getIntent().getLongExtra(INTENT_EXTRA_PARENT_CATEGORY_ID, 0);
        mParentCategory = ModelUtil.findCategoryById(DatabaseContext.getDefaultRealm(), parentCategoryId);
    }

    private void createController() {
        mController =
                new CollectionController.Builder<>(CategoriesController.class,
                        "com.solrolia.carabao.controllers.CategoriesController")
                        .descriptor(new CategoriesDescriptor(mParentCategory))
                        .listener(this)
                        .build(this);
    }

    private void createDecorator() {
        mDecorator = new CategoryDecorator(this);
    }

    private void createAdapter() {
        mAdapter = new CategoriesAdapter(this, mDecorator);
        mAdapter.setController(mController);
    }

    private void setupListView() {
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    private void setupHeaderView() {
        View headerView =
                LayoutInflater.from(this)
                        .inflate(R.layout.view_top_category_selector, listView, false);
        Button selectAllButton = (Button) headerView.findViewById(R.id.list_item_category_select_all_button);
        selectAllButton.setText(createSelectAllString());
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityForChosenCategory(mParentCategory);
            }
        });
        // setupListView runs after this method, which keeps the header added before the adapter,
        // as ListView requires on older Android versions.
        listView.addHeaderView(headerView);
    }

    private SpannableString createSelectAllString() {
        CustomTypefaceSpan boldSpan = new CustomTypefaceSpan(
                Typeface.createFromAsset(getAssets(), getString(R.string.font_bold)));

        String select = getString(R.string.select_all);
        String all = getString(R.string.categories);

        String selectAllString = String.format("%s %s", select, all);

        SpannableString spannableString = new SpannableString(selectAllString);
        // Only the first word is bold. For example, if the select string had 6 characters, the
        // span covers indices 0 to 5 and the space and categories text keep the regular font.
        // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its edges.
        spannableString.setSpan(boldSpan, 0, select.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void configureTitle() {
        if (mParentCategory == null) {
            setTitle(R.string.title_activity_category_chooser);
        } else {
            setTitle(mParentCategory.getName());
        }
    }

    /**
     * category must be non-null; the header path passes mParentCategory, which is set whenever the
     * header exists.
     */
    private void finishActivityForChosenCategory(Category category) {
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_CHOSEN_CATEGORY_ID, category.getId());
        finishActivityForChosenCategory(intent);
    }

    private void finishActivityForChosenCategory(Intent intent) {
        setResult(RESULT_CODE_CHOSE_CATEGORY, intent);
        finish();
    }

    // 	CollectionController.CollectionControllerListener   ///////////////////////////////////////////

    @Override
    public void onCollectionDidChange(CollectionController controller) {
        // Called by the controller this activity registered as listener, so loaded categories
        // reach the list.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCollectionDidCancelLoad(CollectionController controller) {

    }

    @Override
    public void onCollectionWillReload(CollectionController controller) {

    }

    @Override
    public void onCollectionReloaded(CollectionController controller) {

    }

    // 	AdapterView.OnItemClickListener   ///////////////////////////////////////////

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition counts the header, so positions line up with the adapter; the header
        // row has null data and is skipped by the check below.
        Category category = (Category) listView.getItemAtPosition(position);
        if (category != null) {
            // Any category with at least one child opens a nested chooser for that category
            // instead of finishing.
            if (category.getChildren().size() > 0) {
                Intent intent =
                        new Intent(CategoryChooserActivity.this, CategoryChooserActivity.class);
                intent.putExtra(INTENT_EXTRA_PARENT_CATEGORY_ID, category.getId());
                startActivityForResult(intent, REQUEST_CODE_CHILD_CATEGORY_CHOOSER);
            } else {
                finishActivityForChosenCategory(category);
            }
        }
    }
}
