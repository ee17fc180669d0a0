/*
 * One animation step: a picture resource id, an optional audio resource id and an Action flag,
 * each replaceable through setters.
 */
package com.welvalix.widgets7.home2.free.objects;

import com.welvalix.widgets7.home2.free.anim.Action;

public class Frame {
	
	private int mPictureId;
	private int mAudioId;
	private Action mAction;	
	
	/**
	 * The audio id keeps Java's default of 0 here, so getAudioId returns 0 for frames built
	 * without a sound.
	 */
	public Frame(int pictureId, Action action){
		mPictureId = pictureId;
		mAction = action;
	}
	
	public Frame(int pictureId, int audioId, Action action){
		mPictureId = pictureId;
		mAudioId = audioId;
		mAction = action;
	}
	
	public int getPictureId() {
		return mPictureId;
	}
	
	public void setPictureId(int pictureId) {
		this.mPictureId = pictureId;
	}
	
	public Action getAction() {
		return mAction;
	}
	
	public void setAction(Action action) {
		this.mAction = action;
	}

	public int getAudioId() {
		return mAudioId;
	}

	public void setAudioId(int audioId) {
		this.mAudioId = audioId;
	}
	
	

}
