package com.ellalia.weatherback;

/**
 * The attribute sets that the custom views read with obtainStyledAttributes, each in ascending id
 * order, which is also the order of the indexes the views read.
 */
public final class AttrIds {

    private AttrIds() {
    }

    /** EffectSettingCheckbox: summary, title. */
    public static final int[] dimenAttrs = {R.attr.ecSummary, R.attr.ecTitle};

    /** SettingItemView: title, value, divider. */
    public static final int[] textAttrs = {R.attr.siTitle, R.attr.siValue, R.attr.siWithDivider};

    /** SettingsGroupTitleView: title. */
    public static final int[] iconAttrs = {R.attr.sgTitle};

    /** SocialMediaItemView: icon, divider, text. */
    public static final int[] layoutAttrs = {R.attr.smIcon, R.attr.smShowDivider, R.attr.smText};

    /** EarnMethodView: divider, summary, title, points. */
    public static final int[] colorAttrs = {R.attr.emDivider, R.attr.emSummary, R.attr.emTitle, R.attr.emValue};

    /** LockedEffectView: image, title, title colour. */
    public static final int[] boolAttrs = {R.attr.leImage, R.attr.leTitle, R.attr.leTitleColor};

    /** PointsView: points. */
    public static final int[] sizeAttrs = {R.attr.pvPoints};
}
