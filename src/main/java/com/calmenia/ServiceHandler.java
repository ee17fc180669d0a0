/*
 * Dispatches result messages into state on the service and on InAppService's static fields, then
 * reschedules the service's periodic runnables. Offer JSON arrives as 3001/3002, the ad impression
 * list as 4001/4002 and the country lookup as 5001/5002. Codes 8001/8002 start or stop the cycle,
 * and 9000–9002 drive the offer list display and its dismiss timer. Most branches remove a
 * runnable before posting it again, so repeated messages do not stack those timers.
 */
package com.calmenia;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import com.calmenia.ads.AdImpression;
import com.calmenia.Twitter.TwitterFetchTask;
import com.calmenia.config.ConfigFlags;
import com.calmenia.overlay.AppConfig;
import com.calmenia.overlay.ProgressState;
import com.calmenia.request.UrlBuilder;
import com.calmenia.task.AppListLoadTask;
import com.calmenia.task.EventLogger;
import com.calmenia.ui.AppUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Main message dispatcher; codes ending in 1 handle success and codes ending in 2 handle failure
 * and retry scheduling.
 * Codes 13 to 16 come from the sign-in and widget screens.
 */
final class ServiceHandler extends Handler {
    private InAppService service;

    ServiceHandler(InAppService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                service.getDialogManager().advance();
                break;
            case 13:
                // Twitter sign-in finished (arg1 1): its panels are loaded.
                if (msg.arg1 == 1) {
                    new TwitterFetchTask(service).execute();
                }
                break;
            case 15:
                // arg1 is the app widget id picked (or stored) for hosting.
                service.widgetRegistry.addWidget(msg.arg1);
                break;
            case 16:
                // The widget picker opened: the icon menu closes so it does not cover the picker.
                if (service.fullScreen) {
                    service.toggleFullScreen();
                }
                break;
            case 3001:
                if (msg.obj != null) {
                    JSONObject jobj = (JSONObject) msg.obj;
                    if (jobj != null) {
                        // The placeholder object exists only so the synchronized block has a
                        // non-null lock. The lock taken is the old object, and the field is
                        // replaced inside the block.
                        if (service.offerJson == null) {
                            service.offerJson = new JSONObject();
                        }

                        synchronized (service.offerJson) {
                            service.offerJson = jobj;
                        }
                        // A successful offer fetch schedules the idle runnable again in 24 hours
                        // (86400000 ms).
                        postDelayed(service.idleRunnable, 86400000L);
                    }
                }
                break;
            case 3002:
                // A failure retries after one hour, but only while the network is up; offline,
                // nothing is scheduled.
                if (AppUtils.isNetworkAvailable(service))
                    postDelayed(service.idleRunnable, 3600000L);
                break;
            case 4001:
                if (msg.obj != null) {
                    // Only an exact ArrayList is accepted. An empty list keeps the previous offers
                    // and start time, so the checks below still see the old list.
                    if (msg.obj.getClass().equals(ArrayList.class)) {
                        ArrayList<AdImpression> received = (ArrayList<AdImpression>) msg.obj;
                        if (received.size() > 0) {
                            synchronized (InAppService.iconLock) {
                                InAppService.offerList = new ArrayList<AdImpression>(received);
                            }
                            InAppService.startTime = System.currentTimeMillis();
                        }
                    }
                }
                if (InAppService.offerList.size() != 0) {
                    service.getDialogManager();
                    if (AppConfig.offerRotation) {
                        removeCallbacks(service.offerImageRotator);
                        post(service.offerImageRotator);
                    }
                    if (AppConfig.autoOpenOffers || ConfigFlags.autoShow) {
                        // While the overlay is hidden or a stop dialog is showing, opening is
                        // deferred by marking the service paused.
                        if (service.hidden || service.stopDialog != null) {
                            service.isPaused = true;

                        } else if (AppConfig.autoOpenOffers && ConfigFlags.autoShow && AppConfig.state == ProgressState.Ended) {
                            // Auto-open needs both flags and the progress state Ended. It tries
                            // with true first and, if that returns false, once more with false.
                            if (!service.openOfferWallOnFirstRun(true)) {
                                service.openOfferWallOnFirstRun(false);
                            }
                        }
                    }
                }

                // Whatever the result, auto refresh is re-armed for 6 hours (21600000 ms),
                // replacing any pending copy.
                removeCallbacks(service.autoRefreshRunnable);
                postDelayed(service.autoRefreshRunnable, 21600000L);
                break;
            case 4002:
                // A failed impression fetch retries in one hour, but only with network. Offline,
                // any pending timer stays as it was.
                if (AppUtils.isNetworkAvailable(service)) {
                    removeCallbacks(service.autoRefreshRunnable);
                    postDelayed(service.autoRefreshRunnable, 3600000L);
                }
                break;
            case 5001:
                // obj must hold at least two characters after newlines and spaces are stripped,
                // and only the first two are kept. For example, " us\n" becomes "us".
                InAppService.countryCode =
                        ((String) msg.obj).replace("\n", "").replace(" ", "").substring(0, 2);
                InAppService.country = InAppService.countryCode;
                InAppService.campaignId = AppUtils.getIntPreference(service, "campaign_id");
                InAppService.userId = AppUtils.getIntPreference(service, "mobilda_user_id");
                // When autoRefresh is set, the app list is requested directly: 8 apps on large
                // screens, otherwise 5. The refresh timer then starts 3 seconds later. Without the
                // flag, the refresh runs at once.
                if (service.autoRefresh) {
                    String request =
                            UrlBuilder.buildUrlWithParam(service, 2, 0);
                    int numberOfApps = 5;
                    if (service.screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE)
                        numberOfApps = 8;
                    new AppListLoadTask(service, service.mainHandler, request, numberOfApps).execute();
                    service.autoRefresh = false;
                    removeCallbacks(service.autoRefreshRunnable);
                    postDelayed(service.autoRefreshRunnable, 3000);
                } else {
                    removeCallbacks(service.autoRefreshRunnable);
                    post(service.autoRefreshRunnable);
                }
                // The country lookup itself repeats after 24 hours.
                removeCallbacks(service.startRunnable);
                postDelayed(service.startRunnable, 86400000L);
                break;
            case 5002:
                // With network, the lookup retries in 10 minutes (600000 ms). Offline,
                // deferredStart makes the next 8001 run it immediately.
                if (AppUtils.isNetworkAvailable(service))
                    postDelayed(service.startRunnable, 600000L);
                else
                    service.deferredStart = true;
                break;
            case 6001:
                String addedPkg = (String) msg.obj;
                // A newly added package counts as a conversion only when the last clicked offer's
                // package starts with its name.
                if (addedPkg != null &&
                        InAppService.lastOfferPackage != null &&
                        InAppService.lastOfferPackage.startsWith(addedPkg)) {
                    final long diff = System.currentTimeMillis() - InAppService.lastOfferClickTime;
                    // An install counts within 15 minutes of the click: 1000 * 60 * 15 = 900000 ms.
                    long conversionWindow = 1000 * 60 * 15;
                    if (diff < conversionWindow) {
                        // scaleFactor is reported in thousandths and truncated, so 0.25 becomes
                        // 250.
                        long value = (long) (InAppService.scaleFactor * 1000);
                        InAppService.tracker.sendEvent("Converssion Click on " + InAppService.lastOfferPlacement + "By AppId : ", String.valueOf(InAppService.appId), InAppService.lastOfferPackage, value);
                        InAppService.tracker.sendEvent("Converssion Click on " + InAppService.lastOfferPlacement + "By country : ", InAppService.countryCode, String.valueOf(InAppService.appId), value);
                        InAppService.tracker.sendEvent("Total converssions", AppConfig.brandName, InAppService.countryCode, value);

                        // Clearing the click state means one click converts at most once.
                        InAppService.lastOfferPackage = null;
                        InAppService.lastOfferPlacement = null;
                        InAppService.scaleFactor = 0;
                        InAppService.lastOfferClickTime = 0;
                    }
                    new StringBuilder("Package added : ").append(addedPkg);
                }
                break;
            case 8001:
                // Download watching begins only when no progress is running or finished.
                if (AppConfig.watchDownload && AppConfig.state != ProgressState.IN_PROGRESS && AppConfig.state != ProgressState.Ended) {
                    MobarioService.beginProgress(service);
                }
                if (service.handlerActive) {
                    // The install is posted only while its preference flag is unset and no device
                    // id has been assigned (-1). Otherwise the refresh is scheduled.
                    if (!AppUtils.getBooleanPreference(service, "AddInstall_isStarted_PostData") && InAppService.deviceId == -1) {
                        if (service.deviceDescriptionText == null)
                            service.deviceDescriptionText = MobarioService.buildDeviceDescription();
                        EventLogger.sendAddInstall(service, service.deviceDescriptionText, InAppService.appId, InAppService.subId, true);
                    } else {
                        service.scheduleRefresh();
                    }
                }
                // The start runnable runs at once in three cases: no offer list has arrived yet
                // (startTime 0), the last list is more than an hour (3600000 ms) old, or a start
                // was deferred while offline.
                if ((3600000L < (System.currentTimeMillis() - InAppService.startTime)
                        && InAppService.startTime != 0) || InAppService.startTime == 0 || service.deferredStart) {
                    removeCallbacks(service.startRunnable);
                    post(service.startRunnable);
                    if (service.deferredStart) {
                        service.deferredStart = false;
                    }
                }
                break;
            case 8002:
                // Stops all three periodic timers. When download watching is on, the progress
                // state is reset to wait for the next start.
                service.mainHandler.removeCallbacks(service.autoRefreshRunnable);
                service.mainHandler.removeCallbacks(service.startRunnable);
                service.mainHandler.removeCallbacks(service.idleRunnable);
                if (AppConfig.watchDownload) {
                    AppConfig.state = ProgressState.WAITING_TO_BEGIN;
                }
                break;
            case 9000:
                // With the screen on, the offer list is shown and the dismiss runnable is queued
                // for 3 seconds. The 9001 sent next replaces it with a fresh 3-second timer, so
                // one copy stays pending.
                if (AppUtils.isScreenOn(service)) {
                    service.showOfferList();
                    service.scheduleRefresh();

                    postDelayed(service.offerDismissRunnable, 3000L);
                }
                sendEmptyMessage(9001);
                break;
            case 9001:
                // Restarts the dismiss timer; with the screen off, it is only cancelled.
                removeCallbacks(service.offerDismissRunnable);
                if (AppUtils.isScreenOn(service)) {
                    postDelayed(service.offerDismissRunnable, 3000L);
                }
                break;
            case 9002:
                long currentTime = System.currentTimeMillis();
                // Every 6 HOURs or more
                if (Math.abs(service.lastCheckTime - currentTime) >= 21600000L) {
                    service.lastCheckTime = currentTime;
                }
                sendEmptyMessage(9001);
                break;
        }
    }
}
