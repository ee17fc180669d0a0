/*
 * Runnable that removes one task id's entry from the shared static icon cache, holding cacheLock
 * while it does so.
 */
package com.calmenia;

public final class RemoveEntryTask implements Runnable {
	
	private int taskId;
	
	public RemoveEntryTask(int taskId) {
		this.taskId = taskId;
	}
	
	@Override
	public final void run() {
		synchronized (InAppService.cacheLock) { 
			InAppService.iconCache.remove(Integer.valueOf(taskId)); 
		}
	}
}
