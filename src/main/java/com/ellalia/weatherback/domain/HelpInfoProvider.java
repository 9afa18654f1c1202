/*
 * Builds help entries from string resources, each held in a SavedPlace as a title and explanation
 * pair. getHelpItems rebuilds the list on each call from two pairs, general help and app-issue
 * help. registerHelpItems saves only the general pair to HelpInfoStore. Both read resources
 * through AppContext, so it must already hold a context.
 */
package com.ellalia.weatherback.domain;

import android.content.Context;
import android.util.Pair;

import com.ellalia.weatherback.R;
import com.ellalia.weatherback.util.AppContext;
import com.ellalia.weatherback.domain.model.SavedPlace;

import java.util.ArrayList;
import java.util.List;

public class HelpInfoProvider {

    private static final HelpInfoProvider INSTANCE = new HelpInfoProvider();

    private HelpInfoProvider() {}

    public static HelpInfoProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The order is fixed: the two general entries first, then the two app-issue entries. Nothing
     * is cached, so each call reads the strings again.
     */
    private List<SavedPlace> buildHelpItems() {
        final List<SavedPlace> items = new ArrayList<>();

        final Pair<SavedPlace, SavedPlace> generalHelp = buildGeneralHelp();
        final Pair<SavedPlace, SavedPlace> appIssueHelp = buildAppIssueHelp();

        items.add(generalHelp.first);
        items.add(generalHelp.second);
        items.add(appIssueHelp.first);
        items.add(appIssueHelp.second);

        return items;
    }

    private static Pair<SavedPlace, SavedPlace> buildGeneralHelp() {
        final Context context = AppContext.getContext();

        final SavedPlace first = new SavedPlace(context.getString(R.string.help_info_title_h1), context.getString(R.string.help_info_explication_h1));
        final SavedPlace second = new SavedPlace(context.getString(R.string.help_info_title_h2), context.getString(R.string.help_info_explication_h2));

        return new Pair<>(first, second);
    }

    private static Pair<SavedPlace, SavedPlace> buildAppIssueHelp() {
        final Context context = AppContext.getContext();

        final SavedPlace first = new SavedPlace(context.getString(R.string.app_not_working_h3), context.getString(R.string.app_not_working_explication_h3));
        final SavedPlace second = new SavedPlace(context.getString(R.string.app_not_supporting_h4), context.getString(R.string.app_not_supporting_explication_h4));

        return new Pair<>(first, second);
    }

    /**
     * Saves only the general help pair, not the app-issue pair. Calling it again passes the same
     * two entries to saveAll again.
     */
    public static void registerHelpItems() {
        final Pair<SavedPlace, SavedPlace> generalHelp = buildGeneralHelp();
        HelpInfoStore.getInstance().saveAll(generalHelp.first, generalHelp.second);
    }

    public List<SavedPlace> getHelpItems() {
        return buildHelpItems();
    }
}
