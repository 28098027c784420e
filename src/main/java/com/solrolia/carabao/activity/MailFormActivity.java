package com.solrolia.carabao.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.solrolia.carabao.R;
import com.solrolia.carabao.job.BaseJob;
import com.solrolia.carabao.job.JobProvider;
import com.solrolia.carabao.util.AlertManager;
import com.solrolia.carabao.util.LoadingManager;
import com.solrolia.carabao.widget.LoadingView;

/**
 * A form with a title, a subtitle and a free-text field, sent with the Send action. Subclasses say
 * whether the form is valid and build the job that sends it, then report the job's result through
 * onFormSubmitted: success finishes the screen, failure shows an alert and keeps the form.
 */
public abstract class MailFormActivity extends BaseActivity {

    @InjectView(R.id.mail_form_title) TextView titleView;
    @InjectView(R.id.mail_form_subtitle) TextView subtitleView;
    @InjectView(R.id.mail_form_content) EditText contentField;

    private LoadingManager mLoadingManager;
    private boolean mSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views must exist before subclasses touch the injected fields after super.onCreate.
        loadContentView();
        ButterKnife.inject(this);
        setupActionBarAsTitle(true);

        mLoadingManager = new LoadingManager(this) {
            @Override
            public LoadingView onCreateView(Context context) {
                LoadingView view = super.onCreateView(context);
                view.setTitle(MailFormActivity.this.getString(R.string.mail_form_sending));
                return view;
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLoadingManager.destroyView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem sendItem = menu.add(Menu.NONE, R.id.menu_item_send, Menu.NONE,
                R.string.mail_form_send);
        MenuItemCompat.setShowAsAction(sendItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_send) {
            submitForm();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the layout. It must contain mail_form_title, mail_form_subtitle and mail_form_content.
     */
    protected void loadContentView() {
        setContentView(R.layout.activity_mail_form);
    }

    protected abstract boolean isFormValid();

    protected abstract BaseJob buildFormSubmissionJob();

    protected String getContent() {
        return contentField.getText().toString();
    }

    /**
     * An invalid form shows an alert and sends nothing. While a job runs, further sends are
     * ignored.
     */
    protected void submitForm() {
        if (mSubmitting) {
            return;
        }
        if (!isFormValid()) {
            AlertManager.getInstance().showAlert(this, R.string.mail_form_invalid_title,
                    R.string.mail_form_invalid_message);
            return;
        }

        mSubmitting = true;
        hideKeyboard(contentField);
        mLoadingManager.beginLoading();
        JobProvider.getInstance().addJob(buildFormSubmissionJob());
    }

    /**
     * Called by subclasses with the result of the submission job.
     */
    protected void onFormSubmitted(boolean success) {
        mSubmitting = false;
        mLoadingManager.endLoading();

        if (success) {
            setResult(RESULT_OK);
            finish();
        } else {
            AlertManager.getInstance().showAlert(this, R.string.generic_error_title,
                    R.string.generic_error_message);
        }
    }
}
