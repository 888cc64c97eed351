// Stand-in for the TBS (X5) web SDK: the settings of a TBS WebView, handed on to the platform WebView's own settings.
// It is a platform WebSettings subclass because WebView.getSettings overrides the platform method, so it hands on every method.
package com.tencent.smtt.sdk;

/**
 * Every setting goes to the platform settings; the TBS WebSettings uses the X5 core's settings
 * when that core is loaded, and the platform's only otherwise.
 */
public class WebSettings extends android.webkit.WebSettings {
    private final android.webkit.WebSettings mSystem;

    WebSettings(android.webkit.WebSettings system) {
        mSystem = system;
    }

    @Override
    public void setNavDump(boolean value) {
        mSystem.setNavDump(value);
    }

    @Override
    public boolean getNavDump() {
        return mSystem.getNavDump();
    }

    @Override
    public void setSupportZoom(boolean value) {
        mSystem.setSupportZoom(value);
    }

    @Override
    public boolean supportZoom() {
        return mSystem.supportZoom();
    }

    @Override
    public void setMediaPlaybackRequiresUserGesture(boolean value) {
        mSystem.setMediaPlaybackRequiresUserGesture(value);
    }

    @Override
    public boolean getMediaPlaybackRequiresUserGesture() {
        return mSystem.getMediaPlaybackRequiresUserGesture();
    }

    @Override
    public void setBuiltInZoomControls(boolean value) {
        mSystem.setBuiltInZoomControls(value);
    }

    @Override
    public boolean getBuiltInZoomControls() {
        return mSystem.getBuiltInZoomControls();
    }

    @Override
    public void setDisplayZoomControls(boolean value) {
        mSystem.setDisplayZoomControls(value);
    }

    @Override
    public boolean getDisplayZoomControls() {
        return mSystem.getDisplayZoomControls();
    }

    @Override
    public void setAllowFileAccess(boolean value) {
        mSystem.setAllowFileAccess(value);
    }

    @Override
    public boolean getAllowFileAccess() {
        return mSystem.getAllowFileAccess();
    }

    @Override
    public void setAllowContentAccess(boolean value) {
        mSystem.setAllowContentAccess(value);
    }

    @Override
    public boolean getAllowContentAccess() {
        return mSystem.getAllowContentAccess();
    }

    @Override
    public void setLoadWithOverviewMode(boolean value) {
        mSystem.setLoadWithOverviewMode(value);
    }

    @Override
    public boolean getLoadWithOverviewMode() {
        return mSystem.getLoadWithOverviewMode();
    }

    @Override
    public void setEnableSmoothTransition(boolean value) {
        mSystem.setEnableSmoothTransition(value);
    }

    @Override
    public boolean enableSmoothTransition() {
        return mSystem.enableSmoothTransition();
    }

    @Override
    public void setUseWebViewBackgroundForOverscrollBackground(boolean value) {
        mSystem.setUseWebViewBackgroundForOverscrollBackground(value);
    }

    @Override
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        return mSystem.getUseWebViewBackgroundForOverscrollBackground();
    }

    @Override
    public void setSaveFormData(boolean value) {
        mSystem.setSaveFormData(value);
    }

    @Override
    public boolean getSaveFormData() {
        return mSystem.getSaveFormData();
    }

    @Override
    public void setSavePassword(boolean value) {
        mSystem.setSavePassword(value);
    }

    @Override
    public boolean getSavePassword() {
        return mSystem.getSavePassword();
    }

    @Override
    public void setTextZoom(int value) {
        mSystem.setTextZoom(value);
    }

    @Override
    public int getTextZoom() {
        return mSystem.getTextZoom();
    }

    @Override
    public void setAcceptThirdPartyCookies(boolean value) {
        mSystem.setAcceptThirdPartyCookies(value);
    }

    @Override
    public boolean getAcceptThirdPartyCookies() {
        return mSystem.getAcceptThirdPartyCookies();
    }

    @Override
    public void setDefaultZoom(ZoomDensity value) {
        mSystem.setDefaultZoom(value);
    }

    @Override
    public ZoomDensity getDefaultZoom() {
        return mSystem.getDefaultZoom();
    }

    @Override
    public void setLightTouchEnabled(boolean value) {
        mSystem.setLightTouchEnabled(value);
    }

    @Override
    public boolean getLightTouchEnabled() {
        return mSystem.getLightTouchEnabled();
    }

    @Override
    public void setUserAgent(int value) {
        mSystem.setUserAgent(value);
    }

    @Override
    public int getUserAgent() {
        return mSystem.getUserAgent();
    }

    @Override
    public void setUseWideViewPort(boolean value) {
        mSystem.setUseWideViewPort(value);
    }

    @Override
    public boolean getUseWideViewPort() {
        return mSystem.getUseWideViewPort();
    }

    @Override
    public void setSupportMultipleWindows(boolean value) {
        mSystem.setSupportMultipleWindows(value);
    }

    @Override
    public boolean supportMultipleWindows() {
        return mSystem.supportMultipleWindows();
    }

    @Override
    public void setLayoutAlgorithm(LayoutAlgorithm value) {
        mSystem.setLayoutAlgorithm(value);
    }

    @Override
    public LayoutAlgorithm getLayoutAlgorithm() {
        return mSystem.getLayoutAlgorithm();
    }

    @Override
    public void setStandardFontFamily(String value) {
        mSystem.setStandardFontFamily(value);
    }

    @Override
    public String getStandardFontFamily() {
        return mSystem.getStandardFontFamily();
    }

    @Override
    public void setFixedFontFamily(String value) {
        mSystem.setFixedFontFamily(value);
    }

    @Override
    public String getFixedFontFamily() {
        return mSystem.getFixedFontFamily();
    }

    @Override
    public void setSansSerifFontFamily(String value) {
        mSystem.setSansSerifFontFamily(value);
    }

    @Override
    public String getSansSerifFontFamily() {
        return mSystem.getSansSerifFontFamily();
    }

    @Override
    public void setSerifFontFamily(String value) {
        mSystem.setSerifFontFamily(value);
    }

    @Override
    public String getSerifFontFamily() {
        return mSystem.getSerifFontFamily();
    }

    @Override
    public void setCursiveFontFamily(String value) {
        mSystem.setCursiveFontFamily(value);
    }

    @Override
    public String getCursiveFontFamily() {
        return mSystem.getCursiveFontFamily();
    }

    @Override
    public void setFantasyFontFamily(String value) {
        mSystem.setFantasyFontFamily(value);
    }

    @Override
    public String getFantasyFontFamily() {
        return mSystem.getFantasyFontFamily();
    }

    @Override
    public void setMinimumFontSize(int value) {
        mSystem.setMinimumFontSize(value);
    }

    @Override
    public int getMinimumFontSize() {
        return mSystem.getMinimumFontSize();
    }

    @Override
    public void setMinimumLogicalFontSize(int value) {
        mSystem.setMinimumLogicalFontSize(value);
    }

    @Override
    public int getMinimumLogicalFontSize() {
        return mSystem.getMinimumLogicalFontSize();
    }

    @Override
    public void setDefaultFontSize(int value) {
        mSystem.setDefaultFontSize(value);
    }

    @Override
    public int getDefaultFontSize() {
        return mSystem.getDefaultFontSize();
    }

    @Override
    public void setDefaultFixedFontSize(int value) {
        mSystem.setDefaultFixedFontSize(value);
    }

    @Override
    public int getDefaultFixedFontSize() {
        return mSystem.getDefaultFixedFontSize();
    }

    @Override
    public void setLoadsImagesAutomatically(boolean value) {
        mSystem.setLoadsImagesAutomatically(value);
    }

    @Override
    public boolean getLoadsImagesAutomatically() {
        return mSystem.getLoadsImagesAutomatically();
    }

    @Override
    public void setBlockNetworkImage(boolean value) {
        mSystem.setBlockNetworkImage(value);
    }

    @Override
    public boolean getBlockNetworkImage() {
        return mSystem.getBlockNetworkImage();
    }

    @Override
    public void setBlockNetworkLoads(boolean value) {
        mSystem.setBlockNetworkLoads(value);
    }

    @Override
    public boolean getBlockNetworkLoads() {
        return mSystem.getBlockNetworkLoads();
    }

    @Override
    public void setJavaScriptEnabled(boolean value) {
        mSystem.setJavaScriptEnabled(value);
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean value) {
        mSystem.setAllowUniversalAccessFromFileURLs(value);
    }

    @Override
    public void setAllowFileAccessFromFileURLs(boolean value) {
        mSystem.setAllowFileAccessFromFileURLs(value);
    }

    @Override
    public void setPluginsEnabled(boolean value) {
        mSystem.setPluginsEnabled(value);
    }

    @Override
    public void setPluginState(PluginState value) {
        mSystem.setPluginState(value);
    }

    @Override
    public void setDatabasePath(String value) {
        mSystem.setDatabasePath(value);
    }

    @Override
    public void setGeolocationDatabasePath(String value) {
        mSystem.setGeolocationDatabasePath(value);
    }

    @Override
    public void setAppCacheEnabled(boolean value) {
        mSystem.setAppCacheEnabled(value);
    }

    @Override
    public void setAppCacheMaxSize(long value) {
        mSystem.setAppCacheMaxSize(value);
    }

    @Override
    public void setDatabaseEnabled(boolean value) {
        mSystem.setDatabaseEnabled(value);
    }

    @Override
    public void setDomStorageEnabled(boolean value) {
        mSystem.setDomStorageEnabled(value);
    }

    @Override
    public boolean getDomStorageEnabled() {
        return mSystem.getDomStorageEnabled();
    }

    @Override
    public String getDatabasePath() {
        return mSystem.getDatabasePath();
    }

    @Override
    public boolean getDatabaseEnabled() {
        return mSystem.getDatabaseEnabled();
    }

    @Override
    public void setGeolocationEnabled(boolean value) {
        mSystem.setGeolocationEnabled(value);
    }

    @Override
    public boolean getJavaScriptEnabled() {
        return mSystem.getJavaScriptEnabled();
    }

    @Override
    public boolean getAllowUniversalAccessFromFileURLs() {
        return mSystem.getAllowUniversalAccessFromFileURLs();
    }

    @Override
    public boolean getAllowFileAccessFromFileURLs() {
        return mSystem.getAllowFileAccessFromFileURLs();
    }

    @Override
    public boolean getPluginsEnabled() {
        return mSystem.getPluginsEnabled();
    }

    @Override
    public PluginState getPluginState() {
        return mSystem.getPluginState();
    }

    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean value) {
        mSystem.setJavaScriptCanOpenWindowsAutomatically(value);
    }

    @Override
    public boolean getJavaScriptCanOpenWindowsAutomatically() {
        return mSystem.getJavaScriptCanOpenWindowsAutomatically();
    }

    @Override
    public void setDefaultTextEncodingName(String value) {
        mSystem.setDefaultTextEncodingName(value);
    }

    @Override
    public String getDefaultTextEncodingName() {
        return mSystem.getDefaultTextEncodingName();
    }

    @Override
    public void setUserAgentString(String value) {
        mSystem.setUserAgentString(value);
    }

    @Override
    public String getUserAgentString() {
        return mSystem.getUserAgentString();
    }

    @Override
    public void setNeedInitialFocus(boolean value) {
        mSystem.setNeedInitialFocus(value);
    }

    @Override
    public void setRenderPriority(RenderPriority value) {
        mSystem.setRenderPriority(value);
    }

    @Override
    public void setCacheMode(int value) {
        mSystem.setCacheMode(value);
    }

    @Override
    public int getCacheMode() {
        return mSystem.getCacheMode();
    }

    @Override
    public void setMixedContentMode(int value) {
        mSystem.setMixedContentMode(value);
    }

    @Override
    public int getMixedContentMode() {
        return mSystem.getMixedContentMode();
    }

    @Override
    public void setVideoOverlayForEmbeddedEncryptedVideoEnabled(boolean value) {
        mSystem.setVideoOverlayForEmbeddedEncryptedVideoEnabled(value);
    }

    @Override
    public boolean getVideoOverlayForEmbeddedEncryptedVideoEnabled() {
        return mSystem.getVideoOverlayForEmbeddedEncryptedVideoEnabled();
    }

    @Override
    public void setOffscreenPreRaster(boolean value) {
        mSystem.setOffscreenPreRaster(value);
    }

    @Override
    public boolean getOffscreenPreRaster() {
        return mSystem.getOffscreenPreRaster();
    }

    @Override
    public void setSafeBrowsingEnabled(boolean value) {
        mSystem.setSafeBrowsingEnabled(value);
    }

    @Override
    public boolean getSafeBrowsingEnabled() {
        return mSystem.getSafeBrowsingEnabled();
    }

    @Override
    public void setDisabledActionModeMenuItems(int value) {
        mSystem.setDisabledActionModeMenuItems(value);
    }

    @Override
    public int getDisabledActionModeMenuItems() {
        return mSystem.getDisabledActionModeMenuItems();
    }
}
