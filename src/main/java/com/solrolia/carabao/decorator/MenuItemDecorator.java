/*
 * Formats a menu item's name, description and priced options for a place's menu. The constructor
 * builds one price format from the place's locale and currency symbols. getFormattedOptions turns
 * each option into text with getOptionContent, orders the results and joins them with a spaced
 * divider.
 */
package com.solrolia.carabao.decorator;

import android.content.Context;
import android.text.TextUtils;

import com.solrolia.carabao.model.MenuItem;
import com.solrolia.carabao.model.MenuOption;
import com.solrolia.carabao.model.Place;
import com.solrolia.carabao.util.ModelUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class MenuItemDecorator extends BaseDecorator<MenuItem> {
    private static final String OPTIONS_DIVIDER = "   I   ";

    private DecimalFormat mPriceFormat;

    public MenuItemDecorator(Context context, Place place) {
        this(context, place, null);
    }

    public MenuItemDecorator(Context context, Place place, MenuItem item) {
        super(context, item);

        setupPriceFormat(place);
    }

    private void setupPriceFormat(Place place) {
        Locale locale = ModelUtil.getPlaceLocale(context, place);
        DecimalFormatSymbols decimalFormatSymbols = ModelUtil.getPlaceCurrencyData(context, place);
        Currency localeCurrency;
        // The app's currency comes from its default locale; Currency.getInstance throws
        // IllegalArgumentException for a locale without a supported country, so US dollars are
        // used then.
        try {
            localeCurrency = Currency.getInstance(ModelUtil.getDefaultLocale(context));
        } catch (IllegalArgumentException iae) {
            localeCurrency = Currency.getInstance(Locale.US);
        }

        // Force currency symbol to empty when the app language's currency is equal to the place's
        // currency.
        if (localeCurrency.getSymbol().equals(decimalFormatSymbols.getCurrencySymbol())) {
            decimalFormatSymbols.setCurrencySymbol("");
        }

        // Set the price format instance variable.
        mPriceFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(locale);
        mPriceFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        // Whole prices print without decimals and prices below one without a leading zero, e.g.
        // 12.0 as 12 and 0.5 as .5, plus any currency symbol.
        mPriceFormat.setMinimumFractionDigits(0);
        mPriceFormat.setMinimumIntegerDigits(0);
    }

    public String getName() {
        return model.getName();
    }

    public boolean hasDescription() {
        // True for any value other than exactly the empty string.
        return !"".equals(model.getDescription());
    }

    public String getDescription() {
        return model.getDescription();
    }

    public boolean hasOptions() {
        return model.getOptions().size() > 0;
    }

    public String getFormattedOptions() {
        List<MenuOption> options = model.getOptions();
        int numOptions = options.size();
        List<String> optionsStrings = new ArrayList<>(numOptions);

        for (int i = 0; i < numOptions; i++) {
            MenuOption option = options.get(i);
            String formatted = getOptionContent(option);

            int position = option.getPosition();
            if (formatted == null) {
                continue;
            }
            // An option whose position is past its index is appended; otherwise position minus
            // index is zero or less, so the option goes to the front. With positions 2, 0, 1 for
            // options A, B, C the list becomes A, then B A, then C B A.
            if (position > i) {
                optionsStrings.add(formatted);
            } else {
                int optionIndex = Math.max(position - i, 0);
                optionsStrings.add(optionIndex, formatted);
            }
        }

        return TextUtils.join(OPTIONS_DIVIDER, optionsStrings);
    }

    private String getOptionContent(MenuOption option) {
        String name = option.getName();
        double price = option.getPrice();

        // Options without a positive price give null and are skipped, so a name alone is never
        // shown.
        if (!isEmpty(name) && price > 0) {
            return String.format("%s %s", name, mPriceFormat.format(price));
        }
        if (price > 0) {
            return mPriceFormat.format(price);
        }
        return null;
    }
}
