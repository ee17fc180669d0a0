package com.welvalix.widgets7.home2.free.anim;

/**
 * Possible frame commands.<br>
 * NO_FLAG - default/nothing <br>
 * START - mark start frame of loop <br>
 * JUMP - return to START frame of loop <br>
 * STOP - stop a loop <br>
 * SOUND - play loop with sound <br>
 * START_SHAKE - start loop as shaking object <br>
 * 
 */
public enum Action {
	/**
	 * Each frame carries one action, so a frame cannot mark both START and SOUND.
	 */
	START, JUMP, NO_FLAG, STOP, SOUND, START_SHAKE
}
