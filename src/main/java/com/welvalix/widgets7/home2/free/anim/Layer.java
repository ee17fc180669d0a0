package com.welvalix.widgets7.home2.free.anim;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;

import com.welvalix.widgets7.home2.free.objects.Frame;

/**
 * Animation ticks calculation class.<br>
 * For each layer a new class instance with its own handler loop is
 * created.
 * 
 */
public class Layer {
	/**
	 * The handler binds to the thread that creates the Layer, so every run and every stopAnimation
	 * call happens on that thread's queue.
	 */
	private Handler mHandler = new Handler();
	/**
	 * -1 means nothing shown yet; the first tick increments it to 0.
	 */
	private int mFrameIndex = -1;
	/**
	 * Stays -1 until a START frame is reached, so a JUMP on the last frame with no START earlier
	 * restarts from frame 0 on the next tick.
	 */
	private int mStartActionFrame = -1;
	private Runnable mUpdateTimeTask;
	private long mLastTick = 0;
	/**
	 * Minimum gap between frame advances in milliseconds; each tick re-posts itself at once, so
	 * the loop polls the clock until 49 ms have passed.
	 */
	private final static int DELAY = 49;
	private Frame frame = null;
	private MediaPlayer mMediaPlayer;
	private boolean mShake;

	/**
	 * Start animation
	 * 
	 * @param context
	 * @param view
	 * @param frames
	 */
	public void startAnimation(final Context context, final ImageView view,
			final Frame[] frames) {
		// stop any previous starting loops
		this.stopAnimation();
		// animation loop
		mHandler.post(mUpdateTimeTask = new Runnable() {
			public void run() {

				// mLastTick starts at 0, so the first run always advances to frame 0.
				if (System.currentTimeMillis() - mLastTick >= DELAY) {

					mLastTick = System.currentTimeMillis();
					mFrameIndex++;
					// iterate through frame array and set image
					frame = frames[mFrameIndex];
					// Update frame on ImageView
					view.setImageResource(frame.getPictureId());
					// Re-posted before the action checks, so a STOP further down must remove this
					// pending post through stopAnimation.
					mHandler.post(this);
					// sets START frame of loop
					if (frame.getAction() == Action.START) {
						mStartActionFrame = mFrameIndex;
					}
					// Play sounds
					if (frame.getAction() == Action.SOUND) {
						// Each SOUND frame creates a new player and drops the reference to the
						// previous one, so stopAnimation only releases the most recent player.
						mMediaPlayer = MediaPlayer.create(context,
								frame.getAudioId());
						mMediaPlayer.start();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// Release resources
										mp.reset();
										mp.release();
									}
								});
					}
					

					// Only the last frame's action decides what happens after it; NO_FLAG wraps to
					// -1, JUMP to the START index, and STOP ends the loop.
					if (mFrameIndex >= frames.length - 1) {
				
						// start loop from beginning
						if (frame.getAction() == Action.NO_FLAG) {
							mFrameIndex = -1;
						}
						
						// Return to START of loop
						if (frame.getAction() == Action.JUMP) {
							mFrameIndex = mStartActionFrame;
						}
						// Stop animation
						if (frame.getAction() == Action.STOP) {
							// Resets the index to -1 and cancels the pending post, so the view
							// keeps showing the last frame.
							stopAnimation();
						}
						
					}

				} else {
					// Covers runs right after a wrap to -1, so the current frame can be redrawn
					// without indexing at -1.
					if (mFrameIndex == -1) {
						mFrameIndex = 0;
					}
					// load frame
					frame = frames[mFrameIndex];
					view.setImageResource(frame.getPictureId());
					// continue 
					mHandler.post(this);
				}

			}
		});
	}

	/**
	 * Start animation
	 * 
	 * @param context
	 * @param view
	 * @param frames
	 */
	public void startAnimation(final Activity context, final ImageView view,
			final Frame[] frames, final Intent intent) {
		// stop any previous
		this.stopAnimation();
		// Same as above
		mHandler.post(mUpdateTimeTask = new Runnable() {
			public void run() {

				if (System.currentTimeMillis() - mLastTick >= DELAY) {

					mLastTick = System.currentTimeMillis();
					mFrameIndex++;
					// iterate through frame array
					frame = frames[mFrameIndex];
					// Update frame on ImageView
					view.setImageResource(frame.getPictureId());
					mHandler.post(this);
					// sets 'start' frame
					if (frame.getAction() == Action.START) {
						mStartActionFrame = mFrameIndex;
					}
					// Play sounds
					if (frame.getAction() == Action.SOUND) {
						mMediaPlayer = MediaPlayer.create(context,
								frame.getAudioId());
						mMediaPlayer.start();
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {

										// Release resources
										mp.reset();
										mp.release();
										// Starts activity
										context.startActivity(intent);
										// The intent is started and this activity finished only
										// after the sound completes, not when the frame loop ends.
										context.finish();
									}
								});
					}

					if (mFrameIndex >= frames.length - 1) {
						// start loop from beginning
						if (frame.getAction() == Action.NO_FLAG) {
							mFrameIndex = -1;
						}
						// Return to START of loop
						if (frame.getAction() == Action.JUMP) {
							mFrameIndex = mStartActionFrame;
						}
						// Stop animation
						if (frame.getAction() == Action.STOP) {
							stopAnimation();
						}
					}

				} else {
					if (mFrameIndex == -1) {
						mFrameIndex = 0;

					}
					// load frame
					frame = frames[mFrameIndex];
					view.setImageResource(frame.getPictureId());
					// continue
					mHandler.post(this);
				}

			}
		});
	}

	/**
	 * True from a START_SHAKE frame until the next START frame in startShakeAnimation.
	 */
	public boolean isShake() {
		return mShake;
	}

	/**
	 * Start animation
	 * 
	 * @param context
	 * @param view
	 * @param frames
	 */
	public void startShakeAnimation(final Context context,
			final ImageView view, final Frame[] frames) {
		// stop any previous
		this.stopAnimation();
		// same as above
		mHandler.post(mUpdateTimeTask = new Runnable() {
			public void run() {

				if (System.currentTimeMillis() - mLastTick >= DELAY) {

					mLastTick = System.currentTimeMillis();
					mFrameIndex++;
					// iterate through frame array
					frame = frames[mFrameIndex];
					// Update frame on ImageView
					view.setImageResource(frame.getPictureId());
					mHandler.post(this);
					if (frame.getAction() == Action.START_SHAKE) {
						// Once set, only a START frame clears it; stopAnimation leaves it
						// unchanged.
						mShake = true;
					}
					// sets START frame of loop and ends shaking
					if (frame.getAction() == Action.START) {
						mStartActionFrame = mFrameIndex;
						mShake = false;
					}
					
					// Play sounds
					if (frame.getAction() == Action.SOUND) {
						mMediaPlayer = MediaPlayer.create(context,
								frame.getAudioId());
						mMediaPlayer.start();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// Release resources
										mp.reset();
										mp.release();
									}
								});
					}
					

					if (mFrameIndex >= frames.length - 1) {
						// start loop from beginning
						if (frame.getAction() == Action.NO_FLAG) {
							mFrameIndex = -1;
						}
						
						// Return to START of loop
						if (frame.getAction() == Action.JUMP) {
							mFrameIndex = mStartActionFrame;
						}
						
						// Stop animation
						if (frame.getAction() == Action.STOP) {
							stopAnimation();
						}
					}

				} else {
					if (mFrameIndex == -1) {
						mFrameIndex = 0;

					}
					// load frame
					frame = frames[mFrameIndex];
					view.setImageResource(frame.getPictureId());
					// continue
					mHandler.post(this);
				}

			}
		});
	}

	/**
	 * Start animation after music end
	 * 
	 * @param context
	 * @param view
	 * @param frames
	 * @param newFrames
	 */
	public void startAnimationAfterMusic(final Context context,
			final ImageView view, final Frame[] frames,
			final Frame[] newFrames) {
		this.stopAnimation();

		mHandler.post(mUpdateTimeTask = new Runnable() {
			public void run() {

				if (System.currentTimeMillis() - mLastTick >= DELAY) {

					mLastTick = System.currentTimeMillis();
					mFrameIndex++;
					// iterate through frame array
					frame = frames[mFrameIndex];
					// Update frame on ImageView
					view.setImageResource(frame.getPictureId());
					mHandler.post(this);
					if (frame.getAction() == Action.START) {
						mStartActionFrame = mFrameIndex;
					}
					if (frame.getAction() == Action.SOUND) {
						mMediaPlayer = MediaPlayer.create(context,
								frame.getAudioId());
						mMediaPlayer.start();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.reset();
										mp.release();
										// When the sound ends, the loop switches to newFrames,
										// discarding any frames of the current array that are
										// still playing.
										stopAnimation();
										startAnimation(context, view, newFrames);

									}
								});
					}

					if (mFrameIndex >= frames.length - 1) {
						// start loop from beginning
						if (frame.getAction() == Action.NO_FLAG) {
							mFrameIndex = -1;
						}
						// Return to START of loop
						if (frame.getAction() == Action.JUMP) {
							mFrameIndex = mStartActionFrame;
						}
						// Stop animation
						if (frame.getAction() == Action.STOP) {
							stopAnimation();
						}
					}

				} else {
					if (mFrameIndex == -1) {
						mFrameIndex = 0;

					}
					// load frame
					frame = frames[mFrameIndex];
					view.setImageResource(frame.getPictureId());
					// continue
					mHandler.post(this);
				}

			}
		});
	}

	/**
	 * Start animation after music end
	 * 
	 * @param context
	 * @param view
	 * @param frames
	 * @param newFrames
	 */
	public void startAnimationAfterMusic(final Context context,
			final ImageView view, final Frame[] frames,
			final Frame[] newFrames, final Intent intent) {
		this.stopAnimation();

		mHandler.post(mUpdateTimeTask = new Runnable() {
			public void run() {

				if (System.currentTimeMillis() - mLastTick >= DELAY) {

					mLastTick = System.currentTimeMillis();
					mFrameIndex++;
					// iterate through frame array
					frame = frames[mFrameIndex];
					// Update frame on ImageView
					view.setImageResource(frame.getPictureId());
					mHandler.post(this);
					if (frame.getAction() == Action.START) {
						mStartActionFrame = mFrameIndex;
					}
					if (frame.getAction() == Action.SOUND) {
						mMediaPlayer = MediaPlayer.create(context,
								frame.getAudioId());
						mMediaPlayer.start();
						mMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										mp.reset();
										mp.release();
										stopAnimation();
										// newFrames begins playing and the activity is started at
										// the same moment; the current activity is not finished
										// here.
										startAnimation(context, view, newFrames);
										context.startActivity(intent);

									}
								});
					}

					if (mFrameIndex >= frames.length - 1) {
						// start loop from beginning
						if (frame.getAction() == Action.NO_FLAG) {
							mFrameIndex = -1;
						}
						// Return to START of loop
						if (frame.getAction() == Action.JUMP) {
							mFrameIndex = mStartActionFrame;
						}
						// Stop animation
						if (frame.getAction() == Action.STOP) {
							stopAnimation();
						}
					}

				} else {
					if (mFrameIndex == -1) {
						mFrameIndex = 0;

					}
					// load frame
					frame = frames[mFrameIndex];
					view.setImageResource(frame.getPictureId());
					// continue
					mHandler.post(this);
				}

			}
		});
	}

	public void startAnimationAndExit(final Activity activity,
			final ImageView view, final Frame[] frames) {
		// stop previous
		this.stopAnimation();
		// Same as above
		mHandler.post(mUpdateTimeTask = new Runnable() {
			public void run() {

				if (System.currentTimeMillis() - mLastTick >= DELAY) {

					mLastTick = System.currentTimeMillis();
					mFrameIndex++;
					// iterate through frame array
					frame = frames[mFrameIndex];
					// Update frame on ImageView
					view.setImageResource(frame.getPictureId());
					mHandler.post(this);

					if (frame.getAction() == Action.START) {
						mStartActionFrame = mFrameIndex;
					}
					// Play sounds
					if (frame.getAction() == Action.SOUND) {
						mMediaPlayer = MediaPlayer.create(activity,
								frame.getAudioId());
						mMediaPlayer.start();
						mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// Release resources
										mp.reset();
										mp.release();
										// The activity finishes only when the sound ends, whatever
										// the frame loop is doing at that point.
										activity.finish();

									}
								});
					}

					if (mFrameIndex >= frames.length - 1) {
						// start loop from beginning
						if (frame.getAction() == Action.NO_FLAG) {
							mFrameIndex = -1;
						}
						// Return to START of loop
						if (frame.getAction() == Action.JUMP) {
							mFrameIndex = mStartActionFrame;
						}
						// Stop animation
						if (frame.getAction() == Action.STOP) {
							stopAnimation();
						}
					}

				} else {
					if (mFrameIndex == -1) {
						mFrameIndex = 0;
					}
					// load frame
					frame = frames[mFrameIndex];
					view.setImageResource(frame.getPictureId());
					// continue
					mHandler.post(this);
				}

			}
		});
	}

	/**
	 * Stop animation loop
	 */
	public void stopAnimation() {
		// Reset indexes
		mFrameIndex = -1;
		mStartActionFrame = -1;

		// Stop music
		if (mMediaPlayer != null) {
			// Releases the player without waiting for its completion listener, so a pending
			// follow-up such as starting an activity does not run.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

		// Remove loop
		if (mUpdateTimeTask != null) {
			// Removes only the runnable from the latest start call; every start method calls
			// stopAnimation first so that only one loop posts at a time.
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	}

}
