/*
 * Groups integer constants for custom view and fragment attributes. Each int array lists attribute
 * ids in a fixed order, and each constant whose name starts with that array's name gives a
 * zero-based position inside it. Android's obtainStyledAttributes accepts arrays of this shape and
 * returns a TypedArray that is read by those same positions. Every index declared here falls
 * within its array's length: MapAttrs_uiMapToolbar, 15, is the last of MapAttrs' 16 entries.
 */
package com.amazon.localregister.android;

/**
 * Has no instance state; every member is a static constant.
 */
public final class StyleableAttrs {
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    /**
     * The indices follow element order: adSize at 0 reads the first entry and adUnitId at 2 reads
     * the third.
     */
    public static final int[] AdsAttrs = {2130771968, 2130771969, 2130771970};
    /**
     * The index constants are not declared in array order, since circle_progress is 0 and
     * circle_max is 1. Reordering the array, not the constants, changes which value an index
     * reads.
     */
    public static final int CircleProgress_circle_finished_color = 3;
    public static final int CircleProgress_circle_max = 1;
    public static final int CircleProgress_circle_progress = 0;
    public static final int CircleProgress_circle_secondary_finished_color = 4;
    public static final int CircleProgress_circle_stroke_width = 5;
    public static final int CircleProgress_circle_unfinished_color = 2;
    /**
     * Six entries, one for each CircleProgress index from 0 to 5.
     */
    public static final int[] CircleProgress = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976};
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    /**
     * imageAspectRatioAdjust is 0, so it reads the first of these three entries even though it is
     * declared last.
     */
    public static final int[] LoadingImageView = {2130771977, 2130771978, 2130771979};
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_liteMode = 6;
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiCompass = 7;
    /**
     * uiMapToolbar takes 15 while the other ui settings run from 7 to 12, so an entry appended to
     * MapAttrs would need index 16.
     */
    public static final int MapAttrs_uiMapToolbar = 15;
    public static final int MapAttrs_uiRotateGestures = 8;
    public static final int MapAttrs_uiScrollGestures = 9;
    public static final int MapAttrs_uiTiltGestures = 10;
    public static final int MapAttrs_uiZoomControls = 11;
    public static final int MapAttrs_uiZoomGestures = 12;
    public static final int MapAttrs_useViewLifecycle = 13;
    public static final int MapAttrs_zOrderOnTop = 14;
    /**
     * Sixteen entries for MapAttrs indices 0 to 15; mapType at 0 reads the first.
     */
    public static final int[] MapAttrs = {2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995};
    public static final int TrendView_backgroundShape = 6;
    public static final int TrendView_negativeTrendColor = 4;
    public static final int TrendView_negativeTrendDrawable = 1;
    public static final int TrendView_neutralTrendColor = 5;
    public static final int TrendView_neutralTrendDrawable = 2;
    public static final int TrendView_positiveTrendColor = 3;
    public static final int TrendView_positiveTrendDrawable = 0;
    /**
     * Seven entries: the drawable indices 0 to 2 come before the colour indices 3 to 5, and
     * backgroundShape is 6.
     */
    public static final int[] TrendView = {2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002};
    public static final int WalletFragmentOptions_appTheme = 0;
    public static final int WalletFragmentOptions_environment = 1;
    public static final int WalletFragmentOptions_fragmentMode = 3;
    public static final int WalletFragmentOptions_fragmentStyle = 2;
    /**
     * Four entries; fragmentStyle at 2 comes before fragmentMode at 3, although it is declared
     * after it.
     */
    public static final int[] WalletFragmentOptions = {2130772003, 2130772004, 2130772005, 2130772006};
    public static final int WalletFragmentStyle_buyButtonAppearance = 3;
    public static final int WalletFragmentStyle_buyButtonHeight = 0;
    public static final int WalletFragmentStyle_buyButtonText = 2;
    public static final int WalletFragmentStyle_buyButtonWidth = 1;
    public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
    public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
    public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    /**
     * Eleven entries for indices 0 to 10, running from buyButtonHeight at 0 to
     * maskedWalletDetailsLogoImageType at 10.
     */
    public static final int[] WalletFragmentStyle = {2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017};
    public static final int com_amazon_android_AmazonMenu_iconString = 0;
    /**
     * A single-entry array like this one pairs with index 0.
     */
    public static final int[] com_amazon_android_AmazonMenu = {2130772018};
    public static final int com_amazon_android_CalendarViewButtons_default_text = 0;
    public static final int com_amazon_android_CalendarViewButtons_title_text = 1;
    /**
     * This is a separate two-entry array, read at 0 and 1 by its own constants, even though it is
     * declared before CalendarView.
     */
    public static final int[] com_amazon_android_CalendarViewButtons = {2130772022, 2130772023};
    public static final int com_amazon_android_CalendarView_selectedDateColor = 0;
    public static final int com_amazon_android_CalendarView_selectedRangeColor = 1;
    public static final int com_amazon_android_CalendarView_selectedDateDrawable = 2;
    public static final int[] com_amazon_android_CalendarView = {2130772019, 2130772020, 2130772021};
    public static final int com_amazon_android_ChartView_current_set_color = 0;
    public static final int com_amazon_android_ChartView_prev_set_color = 1;
    public static final int com_amazon_android_ChartView_showLegends = 2;
    public static final int com_amazon_android_ChartView_graphType = 3;
    /**
     * Here the four indices do follow declaration order, from 0 to 3.
     */
    public static final int[] com_amazon_android_ChartView = {2130772024, 2130772025, 2130772026, 2130772027};
    public static final int com_amazon_android_SellingGraphView_positiveColor = 0;
    public static final int com_amazon_android_SellingGraphView_negativeColor = 1;
    public static final int com_amazon_android_SellingGraphView_labelTextSize = 2;
    public static final int[] com_amazon_android_SellingGraphView = {2130772028, 2130772029, 2130772030};
    public static final int com_amazon_android_SwipeListView_hasGradientDiv = 0;
    public static final int[] com_amazon_android_SwipeListView = {2130772031};
    public static final int com_amazon_android_SwipeView_swipeDirection = 0;
    public static final int com_amazon_android_SwipeView_fadeTopView = 1;
    public static final int com_amazon_android_SwipeView_hideBottomView = 2;
    public static final int com_amazon_android_SwipeView_maxXShift = 3;
    public static final int[] com_amazon_android_SwipeView = {2130772032, 2130772033, 2130772034, 2130772035};
    public static final int com_amazon_localregister_android_fragment_mymoney_MyMoneyBalanceFragment_show_compact_view = 0;
    /**
     * One entry, read through show_compact_view at index 0.
     */
    public static final int[] com_amazon_localregister_android_fragment_mymoney_MyMoneyBalanceFragment = {2130772036};
}
