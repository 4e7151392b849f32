/*
 * Shows the details page for one festival: a header image carrying the festival name and
 * description, its date and weekday, and category, alias and abstract text loaded through
 * SolarPresenter, plus a subscribe button and a share action. onCreate caches dimensions in static
 * fields, and onCreateView binds the views, reads the festival from the hosting activity's intent
 * and starts the image load. The presenter then calls back through SolarView to fill in text,
 * report subscription state, or swap in the no-network and network-error screens. Each time
 * setFestivalImage shows an image, a posted task renders it to a bitmap and samples its top and
 * bottom centre pixels to colour the date panel and the text panel. ImageLayoutListener resizes
 * the image once it has a width and rescales the text margins to match.
 */
package almanac.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.core.content.ContextCompat;

import analytics.VcdAssistant;
import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.bean.response.SolarData;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;
import com.evmerel.calendar.discover.ui.views.FestivalShadowLayout;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar.view.ScaleAbleTextView;
import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.widget.blank.VBlankView;
import com.torviria.widget.button.VButton;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.scrollbar.VFastScrollView;
import com.torviria.widget.toolbar.VToolbar;

import contract.SolarView;
import display.DensityUtil;
import app.ui.fragment.CalendarBasicThemeFragment;
import app.ui.fragment.PresenterFragment;
import discover.SubjectGuideDialog;
import solar.SolarPresenter;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.MMKVUtils;
import app.util.NetworkUtils;
import app.util.ScreenShotShareHelper;
import app.util.TextPaintUtil;
import app.util.TimeZoneUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FestivalDetailsFragment extends PresenterFragment<SolarPresenter> implements SolarView {
    /**
     * Width of the festival image read from resources in onCreate; ImageLayoutListener compares
     * the measured image width against it, and adjustDescMargins scales margins by it. Like the
     * other static dimensions below, it is shared by every instance and rewritten whenever any
     * instance runs onCreate.
     */
    private static float imageWidth = 0.0f;
    private static int infoTopMarginStart = 0;
    /**
     * Fill colour used for both gradient panels instead of the sampled image colours when
     * isPublicFestival is set.
     */
    private static int publicBgColor = 0;
    private static int festivalDescTopMargin = 0;
    private static int festivalDescBottomMargin = 0;
    private static int lunarDescTopMargin = 0;
    private static int lunarDescBottomMargin = 0;
    /**
     * Target size of the share bitmap requested from Glide in onShareInfoLoaded; set in
     * onCreateView.
     */
    private static int shareBitmapWidth = 0;
    private static int shareBitmapHeight = 0;
    private static int categoryMarginStart = 0;
    private static int lineBottomMargin = 0;
    private Activity activity2;
    private VBlurLinearLayout subscribeLayout;
    private ViewGroup blurTitleLayout;
    private VBlankView.Builder notConnectHolder;
    private VBlankView.Builder netErrorHolder;
    private TextView iconFestivalName;
    private TextView iconFestivalDesc;
    private ImageView festivalIcon;
    private TextView categoryView;
    private TextView aliasView;
    private VFastScrollView contentScrollView;
    private ImageView festivalImage;
    private RelativeLayout festivalImageLayout;
    private TextView abstractsText;
    private TextView categoryText;
    private TextView aliasText;
    private ScaleAbleTextView dateText;
    private ScaleAbleTextView weekText;
    private VButton subscribeButton;
    private VToolbar toolbar5;
    private Resources resources;
    private String festivalName;
    private int festivalType;
    private String festivalNameCn;
    private String iconUrl;
    private String festivalDesc;
    private boolean isSpecialFestival;
    /**
     * Indexed by CalendarTime.getWeekdayIndex() to get weekName, so the array needs an entry for
     * every index that method can return.
     */
    private String[] weekNames;
    private String dateFormatPattern;
    private SimpleDateFormat dateFormat;
    private String weekName;
    private String dateString;
    private RelativeLayout notConnectLayout;
    private VBlankView notConnectView;
    private RelativeLayout netErrorLayout;
    private VBlankView netErrorView;
    private VProgressBar progressBar;
    private View loadingLayout;
    /**
     * Holds the last bitmap delivered by onShareInfoLoaded; it stays null until that load
     * completes.
     */
    private Bitmap shareBitmap;
    /**
     * Set while a share is running so repeated menu taps are ignored; cleared only by the share
     * helper's DoneListener.
     */
    private boolean isSharing;
    private VToolbar titleToolbar;
    private com.torviria.widget.dialog.CompatDialog guideDialog;
    private ScreenUtils.ScreenStyle screenStyle;
    private ImageView blurBgImage;
    private View dateWeekLayout;
    private RelativeLayout festivalTextLayout;
    FestivalShadowLayout shadowLayout;
    /**
     * Decides whether applyGradientBackground uses publicBgColor and which margin set
     * adjustDescMargins applies; getFestivalBackgroundRes sets it for types 1 and 4, and
     * onFestivalLoaded clears it first so each load recomputes it.
     */
    private boolean isPublicFestival = false;
    /**
     * Tracks whether imageLayoutListener is currently registered, so it is never added twice and
     * onDestroy knows whether to remove it.
     */
    private boolean isLayoutListening = false;
    private boolean isTabletMode = false;
    /**
     * One listener instance for the fragment's lifetime, so the same object can be added and later
     * removed from the view tree observer.
     */
    private ViewTreeObserver.OnGlobalLayoutListener imageLayoutListener = new ImageLayoutListener(this);

    /**
     * Samples two pixels from the centre column of a bitmap rendered from the festival image: the
     * bottom row and the top row. They are passed to applyGradientBackground, and the bitmap is
     * then recycled, so callers must not use it afterwards. A null, recycled or empty bitmap
     * leaves both backgrounds untouched.
     */
    private void extractColorsFromBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width <= 0 || height <= 0) {
            return;
        }

        // For a 1080x514 bitmap this reads column 540 at rows 513 and 0.
        int centerX = width / 2;
        int bottomY = height - 1;
        int targetX = centerX < width ? centerX : width - 1;

        int bottomColor = bitmap.getPixel(targetX, bottomY);
        int topY = 0;
        int topColor = bitmap.getPixel(targetX, topY);

        // Argument order matters: the image's bottom-edge colour becomes the fill of the text
        // panel, and the top-edge colour becomes the gradient on the date and week panel.
        applyGradientBackground(bottomColor, topColor);

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Paints two panels from the sampled colours. dateWeekLayout gets a vertical gradient from
     * imageBottomColor to a fully transparent copy of it, with rounded top corners only.
     * festivalTextLayout gets a solid textTopColor fill with rounded bottom corners only. For
     * public festivals both colours are replaced by publicBgColor. Because it writes to both
     * layouts, it must run only after onCreateView has assigned them.
     */
    private void applyGradientBackground(int textTopColor, int imageBottomColor) {
        int topColor = textTopColor;
        int bottomColor = imageBottomColor;

        if (isPublicFestival) {
            topColor = bottomColor = publicBgColor;
        }

        float radius = CardBackgroundUtils.getCardMediumRadius(activity2);
        // GradientDrawable corner radii come in x/y pairs ordered top-left, top-right,
        // bottom-right, bottom-left, so only the two top corners are rounded here.
        float[] outerRadiusArray = {radius, radius, radius, radius, 0, -0.0f, 0, -0.0f};

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);

        // Keeps the same RGB at alpha 0, so the gradient fades the colour out rather than blending
        // towards another hue.
        int transparentColor = blendColorAlpha(0f, bottomColor);

        float density = DensityUtil.getDensityLevel(activity2);
        // Gradient stop positions depend on the density level: at level 4 or above the solid
        // colour holds until 37% of the height and is fully transparent at 100%; below that it
        // holds until 56% and fades out by 96%.
        float v = density >= 4 ? 0.37f : 0.56f;
        float v1 = density >= 4 ? 1f : 0.96f;
        float[] distances = {v, v1 };

        gradientDrawable.setColors(new int[]{bottomColor, transparentColor}, distances);
        gradientDrawable.setCornerRadii(outerRadiusArray);
        dateWeekLayout.setBackground(gradientDrawable);

        // Mirror of the outer array, rounding only the bottom-left and bottom-right corners so the
        // two panels join into one rounded card.
        float[] innerRadiusArray = {0, -0.0f, 0, -0.0f, radius, radius, radius, radius};
        GradientDrawable textBg = new GradientDrawable();
        textBg.setColor(topColor);
        textBg.setCornerRadii(innerRadiusArray);
        festivalTextLayout.setBackground(textBg);
    }

    /**
     * Chooses the local drawable for the header image and, as a side effect, sets the overlay text
     * style through updateFestivalInfo. If CommonUtils.getNoopInt finds a specific image (anything
     * but -1), the overlay name and description are hidden. Otherwise types 1 and 4 get the public
     * background with gravity style 1 and set isPublicFestival, and every other type gets the
     * traditional background with style 2. That flag must be set here, before the posted colour
     * sampling reads it in applyGradientBackground.
     */
    private int getFestivalBackgroundRes() {
        int noopFestivalImgRes = CommonUtils.getNoopInt(activity2, festivalName, festivalNameCn);
        if (noopFestivalImgRes != -1) {
            updateFestivalInfo(false, -1);
            return noopFestivalImgRes;
        }

        if(festivalType != 1 && festivalType != 4){
            updateFestivalInfo(true, 2);
            return com.evmerel.calendar.common.R.drawable.traditional_festivals_bg;
        }
        else {
            updateFestivalInfo(true, 1);
            isPublicFestival = true;
            return com.evmerel.calendar.common.R.drawable.public_festivals_bg;
        }
    }

    /**
     * Sets up the toolbar inside an inflated error layout so that the no-network and error screens
     * still show a title and a back button that closes the activity.
     */
    private void initTitleBar(View view) {
        titleToolbar = view.findViewById(R.id.bbk_title_view);
        titleToolbar.setVisibility(View.VISIBLE);
        titleToolbar.setTitle(getString(R.string.festival_and_solar_card_label));
        titleToolbar.setFitSystemHeightByWindowInsets(true);
        titleToolbar.setNavigationIcon(3859);
        titleToolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        titleToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity2.finish();
            }
        });
    }

    private void enableScrollBar() {
        contentScrollView.setScrollBarShow(true);
    }

    /**
     * The ViewStub can only be found before its first inflate, because inflating replaces it in
     * the hierarchy. The first call therefore builds the error view, and later calls take the else
     * branch and reshow the existing layout. The subscribe bar is hidden in both cases.
     */
    private void showNetError() {
        ViewStub viewStub = rootView.findViewById(R.id.viewstub_net_error);
        subscribeLayout.setVisibility(View.GONE);
        if (viewStub != null) {
            viewStub.inflate();
            netErrorLayout = (RelativeLayout) rootView.findViewById(R.id.layout_net_error);
            initTitleBar(netErrorLayout);
            netErrorLayout.setVisibility(View.VISIBLE);
            VBlankView netErrorView = (VBlankView) rootView.findViewById(R.id.net_error_view);
            this.netErrorView = netErrorView;
            // The builder is created once and reused, so the icon and buttons are configured on
            // the same instance each time.
            if (netErrorHolder == null) {
                netErrorHolder = new VBlankView.Builder(netErrorView);
            }
            if (CommonUtils.isFeatureForOs6()) {
                netErrorHolder.setIconResource(R.drawable.ic_net_error_anim_os6);
            }
            netErrorHolder.setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry does nothing while the network is still unavailable; otherwise it
                    // hides the error screen and reloads the data.
                    if (NetworkUtils.isNetworkAvailable(activity2)) {
                        netErrorLayout.setVisibility(View.GONE);
                        netErrorView.dismiss();
                        presenter.loadSolar(festivalNameCn);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkUtils.openNetworkSettings(activity2);
                }
            }).build().showWithAnimation();
        } else {
            RelativeLayout relativeLayout = netErrorLayout;
            if (relativeLayout != null) {
                relativeLayout.setVisibility(View.VISIBLE);
                netErrorView.showWithAnimation();
            }
        }
    }

    /**
     * Same stub-once pattern as showNetError, for the no-connection screen.
     */
    private void showNetNotConnect() {
        ViewStub viewStub = rootView.findViewById(R.id.viewstub_net_not_connect);
        subscribeLayout.setVisibility(View.GONE);
        if (viewStub != null) {
            viewStub.inflate();
            RelativeLayout relativeLayout = rootView.findViewById(R.id.layout_net_not_connect);
            notConnectLayout = relativeLayout;
            initTitleBar(relativeLayout);
            notConnectView = (VBlankView) rootView.findViewById(R.id.net_not_connect_view);
            notConnectLayout.setVisibility(View.VISIBLE);
            if (notConnectHolder == null) {
                notConnectHolder = new VBlankView.Builder(notConnectView);
            }
            if (CommonUtils.isFeatureForOs6()) {
                notConnectHolder.setIconResource(R.drawable.icon_no_network_os6);
            }
            notConnectHolder.setCenterButtons(getString(R.string.retry), getString(R.string.dialog_btn_setnet), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the error screen, retry here also reloads the image, because
                    // loadFestivalImage returns without setting anything when it first ran with no
                    // network.
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        loadFestivalImage();
                        notConnectLayout.setVisibility(View.GONE);
                        notConnectView.dismiss();
                        presenter.loadSolar(festivalNameCn);
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NetworkUtils.openNetworkSettings(activity2);
                }
            }).build().showWithAnimation();
        } else {
            RelativeLayout relativeLayout2 = notConnectLayout;
            if (relativeLayout2 != null) {
                relativeLayout2.setVisibility(View.VISIBLE);
                notConnectView.showWithAnimation();
            }
        }
    }

    /**
     * Shows either the local festival background (when no icon URL was passed) or the remote icon
     * through Glide, with every cache layer enabled. Both paths end in setFestivalImage, which
     * also drives the blur and colour sampling. With no network it returns at once, leaving the
     * image and the root background unset.
     */
    private void loadFestivalImage() {
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            return;
        }

        if (TextUtils.isEmpty(iconUrl)) {
            Drawable festival = activity2.getResources().getDrawable(getFestivalBackgroundRes());
            setFestivalImage(festival);
        } else {
            com.bumptech.glide.Glide.with(this).load(iconUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(final Object obj, Transition transition) {
                            showDrawable((Drawable) obj, transition);
                        }

                        public void showDrawable(Drawable drawable, Transition transition) {
                            setFestivalImage(drawable);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                        }
                    });
        }
        // When BlurMaterialUtils.e returns false, the root view gets an opaque background: the
        // card item colour when card style is on, otherwise the month list colour.
        if (!com.torviria.core.utils.BlurMaterialUtils.e(activity2)) {
            rootView.setBackgroundColor(ContextCompat.getColor(activity, CommonUtils.isCardStyleEnabled() ? com.evmerel.calendar.common.R.color.card_item_background : com.evmerel.calendar.discover.R.color.month_list_background));
        }
    }

    /**
     * Called with the bottom scroll alpha: any value above 0 gives the subscribe bar the opaque
     * title background, and exactly 0 makes it transparent. It is skipped in tablet mode or when
     * the view or context is gone.
     */
    private void updateSubscribeBg(float titleFadeAlpha) {
        if (getContext() != null && subscribeLayout != null && !isTabletMode) {
            if (titleFadeAlpha > 0.0f) {
                int subscibeColor = ContextCompat.getColor(getContext(), com.evmerel.calendar.discover.R.color.main_title_background);
                subscribeLayout.setBackgroundColor(subscibeColor);
            } else {
                int subscibeColor2 = ContextCompat.getColor(getContext(), R.color.torviria_dialog_transparent);
                subscribeLayout.setBackgroundColor(subscibeColor2);
            }
        }
    }

    /**
     * Sets the bottom margins of the overlay name and description, plus the divider icon for
     * non-public festivals, from the cached static dimensions. In the narrow (isKapianStyle) case
     * each margin shrinks in proportion to how much narrower the image is than imageWidth, by
     * twice that fraction (1.5 times for the lunar name). For example, with imageWidth 600, width
     * 500 and a bottom margin of 40, the shrink is (40/600)*100*2 = 13, giving 27.
     */
    private void adjustDescMargins(boolean isKapianStyle, int width) {
        if (iconFestivalDesc == null || iconFestivalDesc.getVisibility() == View.GONE) {
            return;
        }

        RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) iconFestivalDesc.getLayoutParams();
        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) iconFestivalName.getLayoutParams();

        if (isPublicFestival) {
            if (isKapianStyle) {
                // The int margin divided by the float imageWidth is float division, so the
                // fraction is not truncated to zero before scaling.
                descParams.bottomMargin = festivalDescBottomMargin - (int)((festivalDescBottomMargin / imageWidth) * (imageWidth - width) * 2);
                nameParams.bottomMargin = festivalDescTopMargin - (int)((festivalDescTopMargin / imageWidth) * (imageWidth - width) * 2);
            } else {
                descParams.bottomMargin = festivalDescBottomMargin;
                nameParams.bottomMargin = festivalDescTopMargin;
            }
        } else {
            RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) festivalIcon.getLayoutParams();
            if (isKapianStyle) {
                descParams.bottomMargin = lunarDescBottomMargin - (int)((lunarDescBottomMargin / imageWidth) * (imageWidth - width) * 2);
                nameParams.bottomMargin = lunarDescTopMargin - (int)((lunarDescTopMargin / imageWidth) * (imageWidth - width) * 1.5);
                iconParams.bottomMargin = lineBottomMargin - (int)((lineBottomMargin / imageWidth) * (imageWidth - width) * 2);
            } else {
                descParams.bottomMargin = lunarDescBottomMargin;
                nameParams.bottomMargin = lunarDescTopMargin;
                iconParams.bottomMargin = lineBottomMargin;
            }
            // Only the non-public layout shows festivalIcon, so only that branch writes its margin
            // back.
            festivalIcon.setLayoutParams(iconParams);
        }
        iconFestivalDesc.setLayoutParams(descParams);
        iconFestivalName.setLayoutParams(nameParams);
    }

    /**
     * Same opaque-or-transparent switch as updateSubscribeBg, applied to the blurred title bar and
     * driven by the top scroll alpha.
     */
    private void updateBlurTitleBg(float titleFadeAlpha) {
        if (getContext() != null && blurTitleLayout != null && !isTabletMode) {
            if (titleFadeAlpha > 0.0f) {
                int subscibeColor = ContextCompat.getColor(getContext(), com.evmerel.calendar.discover.R.color.main_title_background);
                blurTitleLayout.setBackgroundColor(subscibeColor);
            } else {
                int subscibeColor2 = ContextCompat.getColor(getContext(), R.color.torviria_dialog_transparent);
                blurTitleLayout.setBackgroundColor(subscibeColor2);
            }
        }
    }

    /**
     * Styles the overlay text on the header image. textGravity -1 hides the icon and returns,
     * leaving the text as it was. Style 1 (public) uses equal side margins, no horizontal
     * centring, the public colours and title size, and hides the icon. Style 2 (traditional)
     * removes the side margins, centres both lines, uses the lunar colours and title size, and
     * shows the icon. Any other value only sets the text and visibility. Does nothing until both
     * text views are bound.
     */
    private void updateFestivalInfo(boolean isShow, int textGravity) {
        if (iconFestivalName == null || iconFestivalDesc == null) {
            return;
        }

        iconFestivalName.setVisibility(isShow ? View.VISIBLE : View.GONE);
        iconFestivalDesc.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if (textGravity == -1) {
            festivalIcon.setVisibility(View.GONE);
            return;
        }
        iconFestivalName.setText(festivalName);
        iconFestivalDesc.setText(festivalDesc);

        RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) iconFestivalName.getLayoutParams();
        RelativeLayout.LayoutParams descParams = (RelativeLayout.LayoutParams) iconFestivalDesc.getLayoutParams();
        if (textGravity == 1) {
            descParams.rightMargin = infoTopMarginStart;
            descParams.leftMargin = infoTopMarginStart;
            nameParams.rightMargin = infoTopMarginStart;
            nameParams.leftMargin = infoTopMarginStart;

            iconFestivalName.setTypeface(TextPaintUtil.getWeightTypeface(70));
            iconFestivalDesc.setTypeface(TextPaintUtil.getWeightTypeface(50));

            nameParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            descParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);

            iconFestivalName.setTextColor(activity2.getResources().getColor(com.evmerel.calendar.discover.R.color.discover_festival_public_title_color));
            iconFestivalDesc.setTextColor(activity2.getResources().getColor(com.evmerel.calendar.discover.R.color.discover_festival_public_desc_color));
            iconFestivalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity2.getResources().getDimensionPixelSize(R.dimen.discover_festival_public_title_size));
            festivalIcon.setVisibility(View.GONE);
        } else if (textGravity == 2) {
            descParams.rightMargin = 0;
            descParams.leftMargin = 0;
            nameParams.rightMargin = 0;
            nameParams.leftMargin = 0;
            nameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            iconFestivalName.setTypeface(TextPaintUtil.getWeightTypeface(70));
            iconFestivalDesc.setTypeface(TextPaintUtil.getWeightTypeface(40));

            iconFestivalName.setTextColor(activity2.getResources().getColor(com.evmerel.calendar.discover.R.color.discover_festival_lunar_title_color));
            iconFestivalDesc.setTextColor(activity2.getResources().getColor(com.evmerel.calendar.discover.R.color.discover_festival_lunar_desc_color));
            iconFestivalName.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity2.getResources().getDimensionPixelSize(R.dimen.discover_festival_lunar_title_size));
            festivalIcon.setVisibility(View.VISIBLE);
        }
        iconFestivalName.setLayoutParams(nameParams);
        iconFestivalDesc.setLayoutParams(descParams);
    }

    /**
     * Shows the drawable and schedules the colour sampling. Separate copies made through
     * getConstantState().newDrawable().mutate() are used for the blur and for drawing into the
     * bitmap, so setting their bounds does not change the displayed image. The work is posted so
     * it runs after layout, when festivalImage normally has a size and onCreateView has assigned
     * the panels that applyGradientBackground paints.
     */
    private void setFestivalImage(Drawable drawable) {
        festivalImage.setImageDrawable(drawable);
        setBlurBackground(drawable.getConstantState().newDrawable().mutate());
        festivalImage.post(new Runnable() {
            @Override
            public void run() {
                addLayoutListener();

                Drawable last = drawable.getConstantState().newDrawable().mutate();
                int width = festivalImage.getWidth();
                int height = festivalImage.getHeight();

                //如果初始宽高为0，则使用默认值1
                Bitmap bitmap = Bitmap.createBitmap(width > 0 ? width : 1, height > 0 ? height : 1,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                ScreenUtils.setCanvasNightMode(canvas, 0);
                last.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                last.draw(canvas);

                extractColorsFromBitmap(bitmap);
            }
        });
    }

    /**
     * On API 31 and above, the same image is shown again behind the content with a 300-pixel blur
     * RenderEffect. On older versions there is no blurred backdrop.
     */
    private void setBlurBackground(Drawable drawable) {
        if (Build.VERSION.SDK_INT >= 31) {
            if (blurBgImage == null) {
                blurBgImage = (ImageView) rootView.findViewById(R.id.blur_bg_image);
                ScreenUtils.setViewNightMode(blurBgImage, 0);
            }
            blurBgImage.setImageDrawable(drawable);
            RenderEffect effect = RenderEffect.createBlurEffect(300, 300, Shader.TileMode.CLAMP);
            blurBgImage.setRenderEffect(effect);
        }
    }

    @Override
    public void onBottomAlphaChanged(float scrollOffset) {
        // The local background is updated before the superclass handles the alpha change.
        updateSubscribeBg(scrollOffset);
        super.onBottomAlphaChanged(scrollOffset);
    }

    @Override
    public void onTopAlphaChanged(float scrollOffset) {
        updateBlurTitleBg(scrollOffset);
        super.onTopAlphaChanged(scrollOffset);
    }

    /**
     * Presenter callback with the festival's solar data. It hides any error screen, shows the
     * subscribe bar, fills the category, alias, abstract, date and weekday fields, and caps how
     * far the date and week text may scale.
     */
    @Override
    public void onSolarDataLoaded(SolarData solarData) {
        if (notConnectLayout != null) {
            notConnectLayout.setVisibility(View.GONE);
            notConnectView.dismiss();
        }
        if (netErrorLayout != null) {
            netErrorLayout.setVisibility(View.GONE);
            netErrorView.dismiss();
        }
        subscribeLayout.setVisibility(View.VISIBLE);
        categoryText.setText(solarData.getCategory());
        // Joins the aliases with bare commas, so ["A","B","C"] becomes "A,B,C" and an empty array
        // gives an empty string.
        StringBuilder builder = new StringBuilder();
        String[] alias = solarData.getAlias();
        int length = alias.length;
        int i = 0;
        while (i < length) {
            if (i < length - 1) {
                builder.append(alias[i]).append(",");
            } else {
                builder.append(alias[i]);
            }
            i++;
        }
        aliasText.setText(builder.toString());
        abstractsText.setText(solarData.getAbstracts());
        dateText.setText(dateString);
        weekText.setText(weekName);
        // The scale cap is 4 for special festivals, 5 for names of at most five chars, and 3 for
        // longer names.
        if (isSpecialFestival) {
            dateText.setMaxScaleLevel(4);
            weekText.setMaxScaleLevel(4);
        } else if (festivalName.toCharArray().length <= 5) {
            dateText.setMaxScaleLevel(5);
            weekText.setMaxScaleLevel(5);
        } else {
            dateText.setMaxScaleLevel(3);
            weekText.setMaxScaleLevel(3);
        }
        addLayoutListener();
    }

    /**
     * Presenter callback that hides the loading view, shows the content and sets the header image.
     * It reads the fragment's fields; the parameters are not used. With an icon URL, Glide's ready
     * callback shows the downloaded image, and onLoadCleared falls back to the local background.
     * Without a URL the local background is set immediately.
     */
    @Override
    public void onFestivalLoaded(String festivalName, String festivalNameCn) {
        if (!TextUtils.isEmpty(iconUrl)) {
            com.bumptech.glide.Glide.with(this).load(iconUrl)
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(final Object obj, Transition transition) {
                            showDrawable((Drawable) obj, transition);
                        }

                        public void showDrawable(Drawable drawable, Transition transition) {
                            loadingLayout.setVisibility(View.GONE);
                            // Reset before setFestivalImage so the remote image's colours are not
                            // overridden by publicBgColor from an earlier load.
                            isPublicFestival = false;
                            setFestivalImage(drawable);
                            contentScrollView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadCleared(Drawable drawable) {
                            loadingLayout.setVisibility(View.GONE);
                            contentScrollView.setVisibility(View.VISIBLE);
                            isPublicFestival = false;
                            Drawable festival = activity2.getResources().getDrawable(getFestivalBackgroundRes());
                            setFestivalImage(festival);
                        }
                    });
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);
        // Cleared here so getFestivalBackgroundRes sets it again only for types 1 and 4.
        isPublicFestival = false;
        Drawable drawableRes = activity2.getResources().getDrawable(getFestivalBackgroundRes());
        setFestivalImage(drawableRes);
    }

    @Override
    public void onNetworkChanged(boolean connected) {
        if (connected) {
            presenter.loadSolar(festivalNameCn);
            if (titleToolbar != null) {
                titleToolbar.setVisibility(View.GONE);
            }
            if (notConnectLayout != null) {
                notConnectLayout.setVisibility(View.GONE);
                notConnectView.dismiss();
            }
            if (netErrorLayout != null) {
                netErrorLayout.setVisibility(View.GONE);
                netErrorView.dismiss();
            }
        }
    }

    @Override
    protected SolarPresenter createPresenter() {
        return new SolarPresenter(this);
    }

    /**
     * Replaces the alpha byte of an ARGB colour. alpha is a fraction clamped into 0 to 255 after
     * scaling; the low 24 RGB bits are kept and the new alpha is shifted into the top byte.
     * Because the two parts never overlap, the addition acts like a bitwise OR. For example, 0.5
     * on 0xFF336699 gives alpha 127 and 0x7F336699.
     */
    public int blendColorAlpha(float alpha, int color) {
        int alpha2 = Math.min(255, Math.max(0, (int) (255.0f * alpha)));
        return (16777215 & color) + (alpha2 << 24);
    }

    @Override
    public boolean applyPolicy() {
        presenter.loadSolar(festivalNameCn);
        return true;
    }

    @Override
    public void onNetworkNotConnected() {
        showNetNotConnect();
    }

    /**
     * Shares a screenshot of the festival card through ScreenShotShareHelper. The isSharing guard
     * drops taps until the helper calls onDone. The toolbar is hidden only for the duration of the
     * helper call and shown again straight after it returns.
     */
    protected void shareFestival() {
        if (isSharing) {
            return;
        }
        toolbar5.setVisibility(View.GONE);
        isSharing = true;
        ScreenShotShareHelper.getInstance().shareViewWithResource(activity2, shadowLayout, com.evmerel.calendar.discover.R.drawable.discover_icon_share_vivo, getResources().getString(R.string.discover_share_vivo_text), getResources().getDimensionPixelOffset(com.evmerel.calendar.discover.R.dimen.dp_3), getResources().getDimensionPixelOffset(com.evmerel.calendar.discover.R.dimen.dp_13), 0, new ScreenShotShareHelper.DoneListener() {
            @Override
            public void onDone() {
                isSharing = false;
            }
        }, true);
        toolbar5.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSubscribeResult(int subscribeIds, boolean isSubscribe) {
        if (subscribeButton != null) {
            subscribeButton.setClickable(true);
            subscribeButton.setText(getString(isSubscribe ? R.string.unsubscribe : R.string.subscribe));
        }
        if (isSubscribe) {
            Toast.makeText(activity2, getResources().getString(R.string.succeeded_subscribe), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity2, getResources().getString(R.string.cancelled_subscribe), Toast.LENGTH_SHORT).show();
        }
        SharedPreferences sharedPreferences = MMKVUtils.getSharedPreferences2(activity2, "http_request_time");
        int flag = sharedPreferences.getInt("sp_normal_subject_guide", 0);
        if (flag == 0 && isSubscribe) {
            guideDialog = SubjectGuideDialog.showSubjectGuideDialog(activity2, false);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("sp_normal_subject_guide", 1);
            editor.apply();
        }
    }

    @Override
    public void onNetworkError() {
        showNetError();
    }

    @Override
    public void onSubjectLoaded(Subject subject) {
        if (subscribeButton != null) {
            if (subject.getSubjectId() > 0) {
                subscribeButton.setText(getString(subject.isEnabled() ? R.string.unsubscribe : R.string.subscribe));
                subscribeButton.setClickable(true);
            }
            VcdAssistant.getInstance(activity2).reportFestivalStatus("festival", subject.isEnabled() ? "0" : "1", "");
        }
    }

    @Override
    public void dismissLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onShareInfoLoaded(String title, String desc, String iconUrl) {
        if (!TextUtils.isEmpty(iconUrl)) {
            com.bumptech.glide.Glide.with(this).asBitmap().load(iconUrl)
                    .into(new SimpleTarget(shareBitmapWidth, shareBitmapHeight) {
                        @Override
                        public void onResourceReady(final Object obj, Transition transition) {
                            showBitmap((Bitmap) obj, transition);
                        }

                        public void showBitmap(Bitmap bitmap, Transition transition) {
                            shareBitmap = bitmap;
                        }
                    });
        }
    }

    /**
     * Adds the image layout listener once; the flag is cleared when the listener removes itself,
     * so later calls from onResume and onConfigurationChanged can measure again.
     */
    public void registerLayoutListener() {
        if (festivalImage == null || isLayoutListening) {
            return;
        }
        isLayoutListening = true;
        festivalImage.getViewTreeObserver().addOnGlobalLayoutListener(imageLayoutListener);
    }

    /**
     * Card style with an inset grid is used only when card style is enabled and the density level
     * is 4 or above; otherwise the scroll view gets plain horizontal padding from resources.
     */
    protected void setupCardStyle() {
        if (CommonUtils.isCardStyleEnabled() && DensityUtil.getDensityLevel(activity2) >= 4){
            contentScrollView.setGridIndent(true);
            contentScrollView.setGridIndent(true);
            contentScrollView.setCardStyle(true);
        }else {
            contentScrollView.setGridIndent(false);
            contentScrollView.setGridIndent(false);
            contentScrollView.setCardStyle(false);
            Resources res = activity2.getResources();
            int horizontalPadding = res.getDimensionPixelOffset(R.dimen.discover_festival_card_padding_horizontal);
            contentScrollView.setPaddingRelative(horizontalPadding, contentScrollView.getPaddingTop(), horizontalPadding, contentScrollView.getPaddingBottom());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_festival_details, container, false);
        toolbar5 = rootView.findViewById(R.id.title_tool_layout);
        toolbar5.setTitle(getString(R.string.festival_and_solar_card_label));
        toolbar5.setNavigationContentDescription(getString(R.string.talk_back_back));
        toolbar5.setNavigationIcon(3859);
        toolbar5.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity2.finish();
            }
        });
        // Adds the share entry with item id 0, which the menu click listener below maps to
        // shareFestival.
        toolbar5.addMenuItem(3860, 0);
        toolbar5.setMenuItemContentDescription(0, getResources().getString(R.string.talk_back_share));
        toolbar5.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 0) {
                    shareFestival();
                    return true;
                }
                return true;
            }
        });
        toolbar5.setVToolbarFitSystemBarHeight(true);
        toolbar5.setFitSystemHeightByWindowInsets(true);
        // Tapping the title scrolls the content back to the top.
        toolbar5.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.scrollToTop(contentScrollView);
            }
        });
        contentScrollView = (VFastScrollView) rootView.findViewById(R.id.festival_content_layout);
        int radius = CardBackgroundUtils.getCardRadius(
                activity2);
        CardBackgroundUtils.setOutlineRadius(contentScrollView, radius);
        dateText = (ScaleAbleTextView) rootView.findViewById(R.id.festival_date);
        dateText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        weekText = (ScaleAbleTextView) rootView.findViewById(R.id.festival_week);
        weekText.setTypeface(TextPaintUtil.getWeightTypeface(60));
        abstractsText = (TextView) rootView.findViewById(R.id.festival_abstracts);
        abstractsText.setTypeface(TextPaintUtil.getWeightTypeface(50));
        categoryText = (TextView) rootView.findViewById(R.id.festival_category);
        aliasText = (TextView) rootView.findViewById(R.id.festival_alias);
        categoryText.setTypeface(TextPaintUtil.getWeightTypeface(50));
        aliasText.setTypeface(TextPaintUtil.getWeightTypeface(50));
        categoryView = (TextView) rootView.findViewById(R.id.festival_category_view);
        categoryView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        aliasView = (TextView) rootView.findViewById(R.id.festival_alias_view);
        aliasView.setTypeface(TextPaintUtil.getWeightTypeface(50));
        TextView aliasAbstract = (TextView) rootView.findViewById(R.id.festival_abstracts_view);
        aliasAbstract.setTypeface(TextPaintUtil.getWeightTypeface(50));
        iconFestivalName = (TextView) rootView.findViewById(R.id.icon_festival_name);
        iconFestivalDesc = (TextView) rootView.findViewById(R.id.icon_festival_desc);
        festivalIcon = (ImageView) rootView.findViewById(R.id.festival_icon);
        shadowLayout = (FestivalShadowLayout) rootView.findViewById(R.id.festival_Relative_layout);
        shadowLayout.setCornerRadius(CardBackgroundUtils.getCardMediumRadius(activity2));
        festivalImage = (ImageView) rootView.findViewById(R.id.festival_image);
        festivalImageLayout = (RelativeLayout) rootView.findViewById(R.id.festival_image_layout);
        CardBackgroundUtils.setCardOutline(festivalImage, CardBackgroundUtils.getCardRadius(activity2), 2);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        progressBar = (VProgressBar) rootView.findViewById(R.id.progress_bar);
        Intent intent = activity2.getIntent();
        blurTitleLayout = (ViewGroup) rootView.findViewById(R.id.blur_title_layout);
        subscribeLayout = (VBlurLinearLayout) rootView.findViewById(R.id.subscribe_layout);
        if (CommonUtils.isCardStyleEnabled()) {
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        subscribeButton = (VButton) rootView.findViewById(R.id.btn_subscribe);
        // Stays unclickable until onSubjectLoaded or onSubscribeResult confirms a state, which
        // stops double requests.
        subscribeButton.setClickable(false);
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSubscribe = false;
                subscribeButton.setClickable(false);
                // The action is inferred from the current label: a button reading "subscribe"
                // sends a subscribe request, and anything else sends an unsubscribe. Subject id 10
                // matches the loadSubject call below.
                isSubscribe = TextUtils.equals(subscribeButton.getButtonTextView().getText(), getString(R.string.subscribe));
                if (presenter != null) {
                    presenter.updateSubscribeState(10, isSubscribe);
                }
                VcdAssistant.getInstance(activity2).reportCardStatus(getString(R.string.festival_and_solar_card_label), isSubscribe ? "0" : "1", "1");
            }
        });
        if (presenter != null) {
            presenter.loadSubject(10);
        }
        weekNames = this.resources.getStringArray(R.array.vivo_week_name);
        dateFormatPattern = this.resources.getString(R.string.discover_festival_text_string);
        dateFormat = new SimpleDateFormat(dateFormatPattern);
        dateFormat.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getTimeZoneId(null, null)));
        long time = 0;
        // If reading the extras throws, the activity is finished, and the code below still runs
        // with whatever values were read.
        try {
            festivalName = intent.getStringExtra("festivalName");
            festivalNameCn = intent.getStringExtra("festivalNameCn");
            // The same festivalType extra is read twice with different defaults: when it is
            // missing, isSpecialFestival is false and festivalType is 1, which selects the public
            // background.
            isSpecialFestival = intent.getIntExtra("festivalType", 0) == 2;
            time = intent.getLongExtra("festivalTime", 0L);
            iconUrl = intent.getStringExtra("mIconUrl");
            festivalType = intent.getIntExtra("festivalType", 1);
            festivalDesc = intent.getStringExtra("festivalDesc");
        } catch (Exception e) {
            activity2.finish();
        }
        // Called once festivalName, festivalNameCn, festivalType and iconUrl are set, since
        // getFestivalBackgroundRes reads them.
        loadFestivalImage();
        // A missing festivalTime extra (0) falls back to the current time.
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        CalendarTime calendarTime = new CalendarTime();
        calendarTime.setMillis(time);
        Date date = new Date();
        date.setTime(time);
        weekName = weekNames[calendarTime.getWeekdayIndex()];
        dateString = dateFormat.format(date);
        dateWeekLayout = rootView.findViewById(R.id.festival_date_week_layout);
        // The spoken description passes getMonth() plus one with the year, day and weekday.
        dateWeekLayout.setContentDescription(getResources().getString(R.string.talk_back_festival_date, festivalName, calendarTime.getYear(), Integer.valueOf(calendarTime.getMonth() + 1), calendarTime.getDayOfMonth(), weekName));
        festivalTextLayout = (RelativeLayout) rootView.findViewById(R.id.festival_text_layout);
        ScreenUtils.setViewNightMode(festivalTextLayout, 0);
        shareBitmapWidth = getResources().getDimensionPixelSize(R.dimen.icon_share_source_bitmap_width);
        shareBitmapHeight = getResources().getDimensionPixelSize(R.dimen.icon_share_source_bitmap_height);
        if (ScreenUtils.refreshNightModeSupported(activity2)) {
            festivalImage.setAlpha(0.9f);
            festivalTextLayout.setAlpha(0.9f);
        }
        setBlurLayout(subscribeLayout);
        contentScrollView.setOnScrollChangeListener(this);
        contentScrollView.setScrollBarEnabled(true);
        // Posted so the scroll bar is switched on after the first layout pass.
        contentScrollView.post(this::enableScrollBar);
        // Keeps the scroll bar insets in step with the content padding chosen by the base theme
        // fragment.
        setupContentLayoutWithCallback(contentScrollView, subscribeLayout, blurTitleLayout, new CalendarBasicThemeFragment.PaddingCallback() {
            @Override
            public void onContentPaddingChanged(int paddingStart, int paddingEnd) {
                if (contentScrollView != null) {
                    contentScrollView.setScrollBarInsets(paddingStart, paddingEnd);
                }
            }

            @Override
            public void onBottomChanged(int bottom) {
            }
        });
        setupCardStyle();
        ScreenUtils.setViewNightMode(dateWeekLayout, 0);
        ScreenUtils.setViewNightMode(festivalImage, 0);
        ScreenUtils.setViewNightMode(festivalTextLayout, 0);
        ScreenUtils.setViewNightMode(iconFestivalName, 0);
        ScreenUtils.setViewNightMode(iconFestivalDesc, 0);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ScreenUtils.ScreenStyle newScreenStyle = ScreenUtils.getScreenStyle(activity2);
        if (newScreenStyle != screenStyle && (screenStyle == ScreenUtils.ScreenStyle.SmallWindow || newScreenStyle == ScreenUtils.ScreenStyle.SmallWindow)) {
            presenter.loadSolar(festivalNameCn);
        }
        screenStyle = newScreenStyle;
        super.onConfigurationChanged(newConfig);
        registerLayoutListener();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity2 = getActivity();
        screenStyle = ScreenUtils.getScreenStyle(activity2);
        resources = getResources();
        festivalDescTopMargin = activity2.getResources().getDimensionPixelOffset(R.dimen.festival_desc_top_margin);
        festivalDescBottomMargin = activity2.getResources().getDimensionPixelOffset(R.dimen.festival_desc_bottom_margin);
        lunarDescTopMargin = activity2.getResources().getDimensionPixelOffset(R.dimen.lunar_festival_desc_top_margin);
        lunarDescBottomMargin = activity2.getResources().getDimensionPixelOffset(R.dimen.lunar_festival_desc_bottom_margin);
        infoTopMarginStart = activity2.getResources().getDimensionPixelOffset(R.dimen.festival_info_top_margin_start);
        publicBgColor = activity2.getResources().getColor(com.evmerel.calendar.discover.R.color.discover_festival_public_bg_color);
        imageWidth = activity2.getResources().getDimension(R.dimen.festival_image_width);
        categoryMarginStart = activity2.getResources().getDimensionPixelOffset(R.dimen.discover_festival_category_margin_start);
        lineBottomMargin = activity2.getResources().getDimensionPixelOffset(R.dimen.festival_line_bottom_margin);
        isTabletMode = com.torviria.core.utils.BlurMaterialUtils.e(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScreenShotShareHelper.getInstance().release();
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        if (isLayoutListening) {
            festivalImage.getViewTreeObserver().removeOnGlobalLayoutListener(imageLayoutListener);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading animation is stopped while the page is not visible.
        if (progressBar != null) {
            progressBar.stopAnimation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-measures the image each time the page returns, then reports the page open and the
        // festival status.
        registerLayoutListener();
        VcdAssistant.getInstance(activity2).reportPageOpen("FestivalInfosActivity");
        VcdAssistant.getInstance(activity2).reportFestivalStatus("festival", "", "");
    }

    @Override
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes the header image once it has been laid out, then unregisters itself. It holds the
     * fragment only through a WeakReference, so a pending observer callback does not keep a
     * destroyed fragment alive, and it stops if the activity is no longer alive.
     */
    private static class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        WeakReference fragmentRef;

        ImageLayoutListener(FestivalDetailsFragment fragment) {
            fragmentRef = new WeakReference(fragment);
        }

        @Override
        public void onGlobalLayout() {
            FestivalDetailsFragment fragment = (FestivalDetailsFragment) fragmentRef.get();
            if (fragment == null || !CommonUtils.isActivityAlive(fragment.activity2)) {
                return;
            }
            // Returns early and stays registered while the image has no width yet, so it is tried
            // again on the next layout pass.
            if (fragment.festivalImage.getWidth() <= 0) {
                return;
            }
            ViewGroup.LayoutParams params = fragment.festivalImage.getLayoutParams();
            // Wider than imageWidth: fixed layout height, cropped image and unscaled margins.
            // Otherwise the height follows the width at a ratio of 2.105, so a 421-pixel-wide
            // image becomes 200 pixels tall, the image is fitted inside, and the margins are
            // scaled down.
            if (fragment.festivalImage.getMeasuredWidth() > imageWidth) {
                params.height = fragment.activity2.getResources().getDimensionPixelOffset(R.dimen.discover_festival_image_layout_height);
                fragment.festivalImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                fragment.adjustDescMargins(false, fragment.festivalImage.getMeasuredWidth());
            } else {
                params.height = (int)(fragment.festivalImage.getMeasuredWidth() / 2.105);
                fragment.festivalImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                fragment.adjustDescMargins(true, fragment.festivalImage.getMeasuredWidth());
            }
            fragment.festivalImage.setLayoutParams(params);
            // The parent layout's height is set to match so the overlay text stays aligned with
            // the resized image.
            fragment.festivalImageLayout.getLayoutParams().height = params.height;
            fragment.festivalImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            fragment.isLayoutListening = false;

            int imageLayoutWidth = fragment.festivalImageLayout.getWidth();
            if (imageLayoutWidth != 0) {
                // Category and alias each get half of the remaining width after both side insets
                // and the category start margin: 1000 wide with insets of 48 and a margin of 24
                // gives (1000 - 96 - 24) / 2 = 440.
                fragment.categoryView.setMaxWidth((imageLayoutWidth - infoTopMarginStart * 2 - categoryMarginStart) / 2);
                fragment.aliasView.setMaxWidth((imageLayoutWidth - infoTopMarginStart * 2 - categoryMarginStart) / 2);
            }
        }
    }
}
