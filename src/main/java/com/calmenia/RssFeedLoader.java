/*
 * Background task that downloads the articles of the channel at index in FeedRegistry.channels. It
 * copies the first five titles, descriptions, thumbnails and links into the matching
 * InAppService.iconCache entry and then sends the service message 7 with the index.
 */
package com.calmenia;

import android.content.Context;
import android.os.AsyncTask;

import com.calmenia.ui.AppUtils;

import java.util.ArrayList;
import java.util.List;

final class RssFeedLoader extends AsyncTask{

	private InAppService service;
	private List items = new ArrayList();
	private int index;
	private String feedUrl;
	
	protected Object doInBackground(Object[] parms){
		return loadFeed();
	}
	
	protected void onPostExecute(Object result) {
	}
	
	public RssFeedLoader(Context context, int index) {
		this.service = (InAppService)context;
		this.index = index;
	}

	private String loadFeed(){
		try{
			feedUrl = FeedRegistry.channels.get(index).link;
			items = AppUtils.fetchArticles(feedUrl);
			// A feed with fewer than five articles leaves the cache untouched and sends no
			// message. With 12 articles, each list is cut from the end down to its first five,
			// which keeps the four lists aligned by index.
			if(items.size() >= 5){
				
				List titles = new ArrayList();
				List descs = new ArrayList();
				List thumbs = new ArrayList();
				List links = new ArrayList();
				
				for(Article article: (List<Article>) items){
					titles.add(article.getTitle());
					descs.add(article.getDescription());
					thumbs.add(article.getThumbnail());
					links.add(article.getLink());
				}
				while(titles.size() > 5){
					titles.remove(titles.size() - 1);
				}
				
				while(descs.size() > 5){
					descs.remove(descs.size() - 1);
				}
				
				while(thumbs.size() > 5){
					thumbs.remove(thumbs.size() - 1);
				}
				
				while(links.size() > 5){
					links.remove(links.size() - 1);
				}
				
				// All four fields and the loaded flag are replaced inside one cacheLock block, so
				// a reader holding the same lock sees them changed together.
				synchronized (InAppService.cacheLock){

					InAppService.iconCache.get(index).loaded = true;
					InAppService.iconCache.get(index).titles.clear(); 
					InAppService.iconCache.get(index).titles.addAll(titles);
					InAppService.iconCache.get(index).descriptions.clear();
					InAppService.iconCache.get(index).descriptions.addAll(descs);
					InAppService.iconCache.get(index).thumbnails.clear(); 
					InAppService.iconCache.get(index).thumbnails.addAll(thumbs);
					InAppService.iconCache.get(index).links.clear(); 
					InAppService.iconCache.get(index).links.addAll(links);
				}
						
				service.sendMessage(7, index);
				return "Executed";
			}
		}
		catch(Exception ex) {
			new StringBuilder("Error loading RSS Feed Stream >> ").append(ex.getMessage()).append(" //")
					.append(ex.toString());
  	  	}
		return "Executed";
	}
}
