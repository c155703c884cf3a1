/*
 * Supplies rotating dialog titles and descriptions for offers, taken from category content fetched
 * through the SDK. initialize builds the single instance. Its constructor submits a fetch,
 * schedules a repeating alarm and registers a receiver that submits another fetch on each alarm
 * broadcast. Every fetch result arrives in contentListener, which swaps in the new category list.
 * getTitle and getDescription find the category holding an offer id, pick the next string from its
 * localization in a per-offer rotation kept in the SDK's shared preferences, and put the offer
 * title in place of the %TITLE% placeholder.
 */
package biz.rennefen.ads_sdk;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

final class DialogContentHelper {

    /**
     * Null until initialize runs; volatile so a thread calling getInstance sees an instance set by
     * initialize on another thread.
     */
    private static volatile DialogContentHelper instance;

    /**
     * Returns null until initialize has been called.
     */
    public static DialogContentHelper getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance, whose update receiver is unregistered, and the new instance
     * fetches categories again.
     */
    public static void initialize(final Context context) {
        if (instance != null) {
            // Without this, the old receiver would keep submitting fetches into the old instance's
            // listener on every alarm, alongside the new one.
            context.getApplicationContext().unregisterReceiver(instance.updateReceiver);
        }
        instance = new DialogContentHelper(context);
    }

    /**
     * Holds one category's offer ids and its localized strings; the constructor stores the passed
     * set and lists as they are.
     */
    static final class CategoryContent {

        private final String name;

        private final Set<Integer> offerIds;

        private final Localization localization;

        public CategoryContent(final String name, final Set<Integer> offerIds, final Localization localization) {
            this.name = name;
            this.offerIds = offerIds;
            this.localization = localization;
        }

        public Set<Integer> getOfferIds() {
            return offerIds;
        }

        public Localization getLocalization() {
            return localization;
        }

        public static final class Localization {

            private final List<String> titles;

            private final List<String> descriptions;

            public Localization(final List<String> titles, final List<String> descriptions) {
                this.titles = titles;
                this.descriptions = descriptions;
            }

            public List<String> getDescriptionsList() {
                return descriptions;
            }

            public List<String> getTitlesList() {
                return titles;
            }
        }

    }

    /**
     * Starts empty, so findCategory returns null until the first fetch succeeds; it is replaced as
     * a whole by contentListener and never changed in place.
     */
    private List<CategoryContent> categories = new ArrayList<>();

    /**
     * Category found by the most recent lookup, checked before the linear scan; contentListener
     * clears it so it never refers to a replaced list.
     */
    private CategoryContent lastMatched;

    private BroadcastReceiver updateReceiver;

    /**
     * A successful fetch replaces the whole list and forgets the category matched in the old one.
     * A failure keeps the previous list, which is empty before the first success.
     */
    private AdCallback<List<CategoryContent>> contentListener = new AdCallback<List<CategoryContent>>() {

        @Override
        public void onSuccess(List<CategoryContent> result) {
            DialogContentHelper.this.categories = result;
            DialogContentHelper.this.lastMatched = null;
        }

        @Override
        public void onFailure(int errorCode, String errorMessage) {

        }
    };

    private DialogContentHelper(Context context) {
        RennefenSDK.getInstance().submitCategoriesFetch(contentListener);
        scheduleUpdates(context);
        registerUpdateReceiver(context);
    }

    /**
     * The stored value starts at -1, so the first call returns 0; with max 3 successive calls give
     * 0, 1, 2, 0. The key is the prefix plus the offer id, for example "title" and 42 give
     * "title42", so titles and descriptions rotate separately for each offer.
     */
    private int nextIndex(String key, int offerId, int max) {
        SharedPreferences preferences = RennefenSDK.getInstance().getPreferences();
        key += String.valueOf(offerId);
        int next = preferences.getInt(key, -1) + 1;
        if (next >= max) {
            next = 0;
        }
        preferences.edit().putInt(key, next).apply();
        return next;
    }

    /**
     * Returns the first category in list order that contains the offer, or null when none does or
     * nothing was fetched yet; when several categories share an id, a remembered match wins.
     */
    private CategoryContent findCategory(int offerId) {
        if (categories.isEmpty()) {
            return null;
        }
        if (lastMatched != null && lastMatched.getOfferIds().contains(offerId)) {
            return lastMatched;
        }
        for (CategoryContent content: categories) {
            if (content.getOfferIds().contains(offerId)) {
                lastMatched = content;
                return content;
            }
        }
        return null;
    }

    /**
     * Each call advances the stored index, so repeated calls for the same offer cycle through all
     * titles of its category; with no category the default is returned unchanged.
     */
    public String getTitle(int offerId, String defaultTitle) {
        CategoryContent content = findCategory(offerId);
        if (content == null) {
            return defaultTitle;
        }
        List<String> titles = content.getLocalization().getTitlesList();
        int index = nextIndex("title", offerId, titles.size());
        String title = titles.get(index);
        return replacePlaceholder(title, defaultTitle);
    }

    /**
     * Unlike getTitle, returns null when no category covers the offer; defaultTitle is used only
     * as the placeholder value.
     */
    public String getDescription(int offerId, String defaultTitle) {
        CategoryContent content = findCategory(offerId);
        if (content == null) {
            return null;
        }
        List<String> descriptions = content.getLocalization().getDescriptionsList();
        int index = nextIndex("description", offerId, descriptions.size());
        String description = descriptions.get(index);
        return replacePlaceholder(description, defaultTitle);
    }

    private String replacePlaceholder(String text, String offerTitle) {
        // Replaces every occurrence of the literal token.
        return text.replace("%TITLE%", offerTitle);
    }

    /**
     * The action string must equal the receiver filter below. With request code 0 and an equal
     * intent, getBroadcast yields the same PendingIntent, so the alarm manager replaces an
     * existing alarm rather than adding one. The alarm first fires six hours from now and then
     * repeats about once a day.
     */
    private void scheduleUpdates(Context context) {
        context = context.getApplicationContext();
        Intent intent = new Intent("biz.rennefen.ads_sdkaction.FORCE_UPDATE_CATEGORY_CONTENT");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 6 * AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * The receiver is registered on the application context, where initialize also unregisters it;
     * it ignores the intent's contents and submits a fetch into the same contentListener.
     */
    private void registerUpdateReceiver(Context context) {
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                RennefenSDK.getInstance().submitCategoriesFetch(contentListener);
            }
        };
        context.getApplicationContext().registerReceiver(updateReceiver, new IntentFilter("biz.rennefen.ads_sdkaction.FORCE_UPDATE_CATEGORY_CONTENT"));
    }

}
