package com.calmenia;

import com.calmenia.overlay.ConnectionStatus;

/**
 * Animates a fake load percentage in loadProgress, reposting itself every 100 ms up to 50 and every 75
 * ms from 51 to 100. At 100 it shows the page for its mode.
 */
public final class ProgressRunnable implements Runnable
{
	private InAppService service;
	private int mode;
	private int channelIndex;
	
	public ProgressRunnable(InAppService service, int mode, int channelIndex) {
		this.service = service;
		this.channelIndex = 0;
		this.mode = mode;
		this.channelIndex = channelIndex;
	}
	
	@Override
	public final void run()
	{
		// With no connection, every loaded flag is set so a later tab reset can reset loadProgress
		// again.
		if(ConnectionStatus.getInstance().connected)
		{
			if(service.loadProgress < 50) {
				service.loadProgress++;
				service.noNetworkText.setText(new StringBuilder().append(Integer.toString(service.loadProgress)).append("%").toString());
				service.noNetworkText.setTypeface(InAppService.typeface);

				// Once the content for the mode is ready, loadProgress jumps to 51 and the one chain
				// goes on every 75 ms; until then every 100 ms.
				if((!service.feedsLoaded && mode == 1 && !service.facebookLoaded)
						|| (mode == 2 && InAppService.iconCache.get(channelIndex).loaded && !service.channelLoaded)
						|| (mode == 4 && !service.twitterLoaded && service.twitterTimelineLoaded && service.twitterFeedLoaded)) {
					service.loadProgress = 51;
					service.mainHandler.postDelayed(new ProgressRunnable(service, mode, channelIndex), 75L);
				} else {
					service.mainHandler.postDelayed(new ProgressRunnable(service, mode, channelIndex), 100L);
				}
			} else if(service.loadProgress > 50 && service.loadProgress < 100) {
				service.loadProgress++;
				service.noNetworkText.setText(new StringBuilder().append(Integer.toString(service.loadProgress)).append("%").toString());
				service.mainHandler.postDelayed(new ProgressRunnable(service, mode, channelIndex), 75L);

			} else if(service.loadProgress == 100) {
				service.facebookLoaded = true;
				service.channelLoaded = true;
				service.twitterLoaded = true;
				if(mode == 1) {
					service.mainHandler.post(new ShowFacebookRunnable(service));
				} else if(mode == 4) {
					service.mainHandler.post(new ShowTwitterRunnable(service));
				} else {
					service.mainHandler.post(new ShowPageRunnable(service, channelIndex));
				}
			}
		} else {
			service.facebookLoaded = true;
			service.channelLoaded = true;
			service.twitterLoaded = true;
			service.noNetworkText.setText("No Network Connectivity...");
			service.noNetworkText.setTextColor(0xffff0000);
		}
	}
	
}
