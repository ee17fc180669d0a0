/*
 * Defines one animation as an ordered table of Frame entries, each pairing a drawable resource
 * with an Action flag, and in one case a raw sound resource. The table starts and ends on
 * my_frame_01, with the talking drawables running from 4 up to 10 and back down to 4 between them.
 */
package com.welvalix.widgets7.home2.free.frames;

import com.welvalix.widgets7.home2.free.R;
import com.welvalix.widgets7.home2.free.anim.Action;
import com.welvalix.widgets7.home2.free.objects.Frame;

public class FramesTalking {
	
	/**
	 * Public and mutable, and each FramesTalking instance builds its own array; only the second
	 * entry uses the three-argument constructor, so it is the only one with an audio id other than
	 * 0.
	 */
	public Frame[] frames = new Frame[] {
		new Frame(R.drawable.my_frame_01, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_4, R.raw.assistant_tonee_ads, Action.SOUND),
		new Frame(R.drawable.my_talking_4, Action.START),
		new Frame(R.drawable.my_talking_5, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_6, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_7, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_8, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_9, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_10, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_9, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_8, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_7, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_6, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_5, Action.NO_FLAG),
		new Frame(R.drawable.my_talking_4, Action.NO_FLAG),
		new Frame(R.drawable.my_frame_01, Action.JUMP),
	};

}
