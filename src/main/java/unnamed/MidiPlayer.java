/*
 * Plays MIDI tracks loaded as "/<id>.mid" resources, keeping at most one Player open at a time.
 * play records the requested track and loop count, tears down any earlier player with release,
 * then realizes, prefetches and starts a new one at the stored volume. setMuted and reset also go
 * through release, and restart replays the recorded track. isStopped reads the live player state.
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {

	/**
	 * Set by the constructor; play registers the listener through this field, so the most recently
	 * constructed instance receives the player events.
	 */
	private static MidiPlayer instance;

	private Player player = null;
	private VolumeControl volumeControl = null;

	/**
	 * Kept across players so each player created in play starts at the last requested level.
	 */
	private int volume;

	private int musicId;
	private int loopCount;

	private boolean muted;

	public MidiPlayer() {
		instance = this;
		volume = 100;
		musicId = -1;
		loopCount = -1;
		muted = false;
	}

	/**
	 * Steps the player down from STARTED to PREFETCHED before close; any exception from these
	 * calls is swallowed.
	 */
	public final void release() {
		try {
			if (player != null) {
				if (player.getState() == Player.STARTED)
					player.stop();
				if (player.getState() == Player.PREFETCHED)
					player.deallocate();
				player.close();
				player = null;
				volumeControl = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only values above 100 are clamped. The level is stored even with no player, so the next play
	 * applies it.
	 */
	public final void setVolume(int level) {
		if (level > 100)
			level = 100;
		volume = level;
		if (volumeControl != null)
			volumeControl.setLevel(level);
	}

	/**
	 * The id and loop count are stored before the -1 and muted checks, so restart can replay them
	 * later. For example, id 105 opens "/105.mid"; loop count -1 loops indefinitely under MIDP.
	 */
	public final void play(int id, int loopCount) {
		musicId = id;
		this.loopCount = loopCount;
		if (id == -1)
			return;
		if (muted)
			return;
		release();
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream("/" + id + ".mid"), "audio/midi");
			if (player.getState() == Player.UNREALIZED)
				player.realize();
			if (player.getState() == Player.REALIZED)
				player.prefetch();
			player.addPlayerListener(instance);
			player.setLoopCount(loopCount);
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			volumeControl.setLevel(volume);
			player.start();
		} catch (Exception e) {
			System.out.println("sound:" + e.toString());
		}
	}

	public final void playerUpdate(Player source, String event, Object param) {
	}

	public final void setMuted(boolean muted) {
		this.muted = muted;
		if (this.muted)
			release();
	}

	public final boolean isMuted() {
		return muted;
	}

	public final void reset() {
		musicId = -1;
		loopCount = -1;
		release();
	}

	public final void restart() {
		// Replays only when the stored loop count is -1, the value every call in this screen
		// passes.
		if (loopCount == -1)
			play(musicId, loopCount);
	}

	/**
	 * True when no player exists, such as after release or while muted, or when the player is in
	 * any state other than STARTED.
	 */
	public final boolean isStopped() {
		if (player == null)
			return true;
		if (player.getState() != Player.STARTED)
			return true;
		return false;
	}
}
