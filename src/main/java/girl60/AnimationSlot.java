/*
 * Keeps one track's frame bytes with a cursor made of an animation and a frame. refresh moves the
 * frame only between start and stop, and getValue reads the byte at animation * totalFrames +
 * frame.
 */
package girl60;

/**
 * One animation track of an AnimationBank. Its frame bytes hold one or more animations of
 * totalFrames values each, back to back; the slot steps through the chosen animation while it
 * runs, wrapping to its first frame.
 */
class AnimationSlot {

	private final byte[] frames;
	private final int totalFrames;
	private boolean running = false;
	private int animation = 0;
	private int frame = 0;

	AnimationSlot(byte[] frames, int totalFrames) {
		this.frames = frames;
		this.totalFrames = totalFrames;
	}

	public void start() {
		running = true;
	}

	public void stop() {
		running = false;
	}

	/** Advances a running slot by code frames; a stopped slot keeps its frame. */
	public void refresh(int code) {
		if (running) {
			// Wraps within the chosen animation: with 3 frames, frame 2 and code 2 give (2 + 2) %
			// 3 = 1.
			frame = (frame + code) % totalFrames;
		}
	}

	/** The current frame's value, 0 to 255. */
	public int getValue() {
		// & 0xFF reads the byte unsigned, so a 0xFF byte gives 255, not -1.
		return frames[animation * totalFrames + frame] & 0xFF;
	}

	/** Back to the first frame. */
	public void reset() {
		frame = 0;
	}

	public void setAnimation(int code) {
		animation = code;
	}
}
