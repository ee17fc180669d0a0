package com.calmenia.request;

import android.content.Context;
import android.os.Build;

import com.calmenia.InAppService;
import com.calmenia.device.DeviceInfo;
import com.calmenia.overlay.AppConfig;
import com.calmenia.ui.AppUtils;

/**
 * URL builder
 * <p>An instance is one icon of the menu: its x and y, image name (label), feed channel key, source,
 * grid slot and hosted widget id, as the icon database stores them.
 */
final public class UrlBuilder {

    private int x;
    private int y;
    private String label;
    private int channelKey;
    private String source;
    private int slot;
    private int widgetId;

    /**
     * constructor
     */
    public UrlBuilder() {
    }

    /**
     * constructor
     */
    public UrlBuilder(int x, int y, String label, int channelKey, String source, int slot) {
        super();
        this.x = x;
        this.y = y;
        this.label = label;
        this.channelKey = channelKey;
        this.source = source;
        this.slot = slot;
        this.widgetId = -1;
    }

    /**
     * @return the x
     */
    public int getX() {
        return x;
    }

    /**
     * @param x the x to set
     */
    public void setX(int x) {
        this.x = x;
    }

    /**
     * @return the y
     */
    public int getY() {
        return y;
    }

    /**
     * Builds the url for the given request type.
     *
     * @param context the context
     * @param type    the type
     * @return the url
     */
    public static String buildUrl(Context context, int type) {
        return buildTypedUrl(context, type, 0, null);
    }

    /**
     * @param y the y to set
     */
    public void setY(int y) {
        this.y = y;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * Builds the url for the given request type and model id.
     *
     * @param context the context
     * @param type    the type
     * @param modelId the model id
     * @return the url
     */
    public static String buildUrlWithParam(Context context, int type, int modelId) {
        return buildTypedUrl(context, type, modelId, null);
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Gets url.
     *
     * @param context the context
     * @param type    the type
     * @return the url
     */
    public static String buildTypedUrl(Context context, int type, int modelId, String query) {
        if (context == null)
            return "";
        String url = null;

        switch (type) {
            case 1:
                StringBuilder searchUrlBuilder = new StringBuilder("http://api.feeds.example/mob/?");
                appendAppId(searchUrlBuilder);
                appendBrandId(searchUrlBuilder);
                appendType(6, searchUrlBuilder);
                appendMid(24, searchUrlBuilder);
                searchUrlBuilder.append("&enc=1");
                searchUrlBuilder.append("&type=").append("web").append("&view=").append("mobile");
                searchUrlBuilder.append("&q=").append(query);
                appendPubId(searchUrlBuilder);
                appendSubId(searchUrlBuilder);
                appendCid(searchUrlBuilder);
                appendParams(context, searchUrlBuilder);
                url = searchUrlBuilder.toString();
                break;
            case 2:
                StringBuilder inAppUrlBuilder = new StringBuilder("http://api.feeds.example/mob/?");
                appendAppId(inAppUrlBuilder);
                appendBrandId(inAppUrlBuilder);
                appendType(1, inAppUrlBuilder);
                appendMid(1, inAppUrlBuilder);
                inAppUrlBuilder.append("&enc=1");
                appendPing(modelId, inAppUrlBuilder);
                inAppUrlBuilder.append("&hash=").append(AppConfig.checksum);
                inAppUrlBuilder.append("&output=").append("json");
                inAppUrlBuilder.append("&feed_id=").append(AppConfig.feedId);
                inAppUrlBuilder.append("&country=").append(InAppService.country);
                inAppUrlBuilder.append("&shuffle=").append("1");
                inAppUrlBuilder.append("&prd_id=").append(0);
                appendPubId(inAppUrlBuilder);
                appendSubId(inAppUrlBuilder);
                appendCid(inAppUrlBuilder);
                inAppUrlBuilder.append("&s3=").append("0");
                appendParams(context, inAppUrlBuilder);
                url = inAppUrlBuilder.toString();
                break;
            case 3:
                int newModelId = modelId;
                switch (modelId) {
                    case 1662:
                        newModelId = 15;
                        break;
                    case 1659:
                        newModelId = 16;
                        break;
                    case 1663:
                        newModelId = 17;
                        break;
                    case 1684:
                        newModelId = 18;
                        break;
                    case 1687:
                        newModelId = 19;
                        break;
                    case 1686:
                        newModelId = 20;
                        break;
                    case 1685:
                        newModelId = 21;
                        break;
                    case 1683:
                        newModelId = 22;
                        break;
                    case 1688:
                        newModelId = 23;
                        break;
                    case 1660:
                    case 1661:
                        newModelId = 13;
                        break;
                    case 1682:
                        newModelId = 14;
                        break;
                }
                StringBuilder mobiUrlBuilder = new StringBuilder("http://api.feeds.example/mob/?");
                appendAppId(mobiUrlBuilder);
                appendBrandId(mobiUrlBuilder);
                appendType(2, mobiUrlBuilder);
                appendMid(newModelId, mobiUrlBuilder);
                mobiUrlBuilder.append("&enc=1");
                mobiUrlBuilder.append("&id=").append(modelId);
                appendSubId(mobiUrlBuilder);
                appendCid(mobiUrlBuilder);
                appendParams(context, mobiUrlBuilder);
                url = mobiUrlBuilder.toString();
                break;
            case 4:
                StringBuilder pnsUrlBuilder = new StringBuilder("http://api.feeds.example/mob/?");
                appendAppId(pnsUrlBuilder);
                appendBrandId(pnsUrlBuilder);
                appendType(7, pnsUrlBuilder);
                appendMid(25, pnsUrlBuilder);
                pnsUrlBuilder.append("&enc=1");
                pnsUrlBuilder.append("&px=").append(AppConfig.px);
                pnsUrlBuilder.append("&adv_id=").append(AppConfig.advId);
                appendPubId(pnsUrlBuilder);
                appendSubId(pnsUrlBuilder);
                appendCid(pnsUrlBuilder);
                appendParams(context, pnsUrlBuilder);
                pnsUrlBuilder
                        .append("&device=")
                        .append((Build.MANUFACTURER + Build.MODEL)
                                .replace(" ", ""));
                DeviceInfo dev_pnsUrlBuilder = new DeviceInfo(context);
                String p10_ = AppUtils.generateRandomCode();
                String p10 = AppUtils.encodeBase64(dev_pnsUrlBuilder.p2Value) + p10_;
                String p11_ = AppUtils.generateRandomCode();
                String p11 = AppUtils.encodeBase64(dev_pnsUrlBuilder.p11Value) + p11_;
                String p12_ = AppUtils.generateRandomCode();
                String p12 = AppUtils.encodeBase64(dev_pnsUrlBuilder.p12Value) + p12_;
                String p13_ = AppUtils.generateRandomCode();
                String p13 = AppUtils.encodeBase64(dev_pnsUrlBuilder.p13Value) + p13_;
                String params = "&p10=" + p10 + "&p11=" + p11 + "&p12="
                        + p12 + "&p13=" + p13;
                params = params.trim();
                pnsUrlBuilder.append(params);
                url = pnsUrlBuilder.toString();
                break;
            case 5:
                StringBuilder statUrlBuilder = new StringBuilder("http://api.feeds.example/mob/?");
                appendAppId(statUrlBuilder);
                appendBrandId(statUrlBuilder);
                appendType(8, statUrlBuilder);

                appendMid(26, statUrlBuilder);

                statUrlBuilder.append("&enc=1");

                appendPing(1, statUrlBuilder);

                appendPubId(statUrlBuilder);
                appendSubId(statUrlBuilder);
                appendCid(statUrlBuilder);
                appendParams(context, statUrlBuilder);
                url = statUrlBuilder.toString();

                break;
            case 6:
                url = "";
                break;
        }
        url = url.replace(" ", "").replace("\n", "");
        return url;
    }

    /**
     * @return the channel key
     */
    public int getChannelKey() {
        return channelKey;
    }

    /**
     * Builds the device url.
     *
     * @param context the context
     * @return the string
     */
    public static String buildDeviceUrl(Context context) {
        StringBuilder devUrlBuilder = new StringBuilder("http://api.feeds.example/mob/?");
        appendAppId(devUrlBuilder);
        appendBrandId(devUrlBuilder);
        appendType(8, devUrlBuilder);
        appendMid(27, devUrlBuilder);
        devUrlBuilder.append("&enc=1");
        appendPing(1, devUrlBuilder);
        appendPubId(devUrlBuilder);
        appendSubId(devUrlBuilder);
        appendCid(devUrlBuilder);
        appendVersion(devUrlBuilder);
        DeviceInfo dev = new DeviceInfo(context);
        devUrlBuilder.append("&p5=").append(AppUtils.encodeBase64(dev.p5Value) + AppUtils.generateRandomCode())
                .append("&p3=").append(AppUtils.encodeBase64(AppConfig.p3Value) + AppUtils.generateRandomCode());
        return devUrlBuilder.toString();
    }


    /**
     * @param channelKey the channel key to set
     */
    public void setChannelKey(int channelKey) {
        this.channelKey = channelKey;
    }

    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }

    /**
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * @return the slot
     */
    public int getSlot() {
        return slot;
    }

    /**
     * @param slot the slot to set
     */
    public void setSlot(int slot) {
        this.slot = slot;
    }

    /**
     * @return the widget id
     */
    public int getWidgetId() {
        return widgetId;
    }

    /**
     * @param widgetId the widget id to set
     */
    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    /**
     * Append app id.
     *
     * @param builder the builder
     */
    private static void appendAppId(final StringBuilder builder) {
        builder.append("app_id=");
        builder.append(InAppService.appId);
    }


    /**
     * Append pub id.
     *
     * @param builder the builder
     */
    private static void appendPubId(final StringBuilder builder) {
        builder.append("&pub_id=");
        builder.append(AppConfig.pubId);
    }

    /**
     * Append cid.
     *
     * @param builder the builder
     */
    private static void appendCid(final StringBuilder builder) {
        builder.append("&cid=");
        builder.append(InAppService.campaignId);
    }

    /**
     * Append sub id.
     *
     * @param builder the builder
     */
    private static void appendSubId(final StringBuilder builder) {
        builder.append("&sub_id=");
        builder.append(InAppService.subId);
    }

    /**
     * Append brand id.
     *
     * @param builder the builder
     */
    private static void appendBrandId(final StringBuilder builder) {
        builder.append("&brand_id=");
        builder.append(AppConfig.brandId);
    }

    /**
     * Append type.
     *
     * @param type    the type
     * @param builder the builder
     */
    private static void appendType(final int type, final StringBuilder builder) {
        builder.append("&mt=");
        builder.append(type);
    }

    /**
     * Append mid.
     *
     * @param mid     the mid
     * @param builder the builder
     */
    private static void appendMid(final int mid, final StringBuilder builder) {
        builder.append("&mid=");
        builder.append(mid);
    }

    /**
     * Append params.
     *
     * @param context the context
     * @param builder the builder
     */
    private static void appendParams(final Context context,
                                     final StringBuilder builder) {

        DeviceInfo dev = new DeviceInfo(context);
        StringBuilder params = new StringBuilder();
        appendVersion(params);
        String set = params.append("&p1=")
                .append(AppUtils.encodeBase64(dev.p1Value) + AppUtils.generateRandomCode())
                .append("&p2=")
                .append(AppUtils.encodeBase64(dev.p2Value) + AppUtils.generateRandomCode())
                .append("&p3=").append(AppUtils.encodeBase64(AppConfig.p3Value) + AppUtils.generateRandomCode())
                .append("&p4=")
                .append(AppUtils.encodeBase64(dev.p4Value) + AppUtils.generateRandomCode())
                .append("&p5=")
                .append(AppUtils.encodeBase64(dev.p5Value) + AppUtils.generateRandomCode())
                .append("&p6=")
                .append(AppUtils.encodeBase64(dev.p6Value) + AppUtils.generateRandomCode())
                .append("&p8=")
                .append(AppUtils.encodeBase64("null") + AppUtils.generateRandomCode())
                .append("&p9=").append(AppUtils.encodeBase64(dev.p9Value) + AppUtils.generateRandomCode()).toString().trim();
        builder.append(set);
    }


    /**
     * Append ping.
     *
     * @param ping    the ping
     * @param builder the builder
     */
    private static void appendPing(final int ping, final StringBuilder builder) {
        builder.append("&ping=");
        builder.append(ping);
    }

    /**
     * Append version.
     *
     * @param builder the builder
     */
    private static void appendVersion(final StringBuilder builder) {
        builder.append("&version=");
        builder.append(InAppService.versionName);
    }
}
