/*
 * Plays a WAV resource through the MIDP media API and is meant to run as a Runnable. The first run
 * creates the Player from the resource name, sets the volume to full and starts it. Later runs
 * reuse that same Player. stop closes the Player and drops it along with the resource name.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements Runnable {
	private Player player;
	private String ss;
	private boolean playing;
	private VolumeControl _volumeControlInstance;

	public SoundPlayer(String resourceName) {
		this.ss = resourceName;
	}

	public final void run() {
		try {
			// Prevents a second run from entering while this one is still setting up; the flag is
			// cleared once start returns.
			if (this.playing) {
				return;
			}
			this.playing = true;

			if (this.player == null) {
				InputStream streamWav = this.getClass().getResourceAsStream(
						this.ss);
				String mediaFormat = "audio/x-wav";
				this.player = Manager.createPlayer(streamWav, mediaFormat);
				this._volumeControlInstance = (VolumeControl) this.player
						.getControl("VolumeControl");
			}

			if (this._volumeControlInstance != null) {
				// 100 is the top of VolumeControl's 0 to 100 scale.
				this._volumeControlInstance.setLevel(100);
			}

			this.player.start();
		} catch (Exception e) {
			// Any failure, such as a missing resource or a bad format, silently skips playback.
			;
		}
		playing = false;

	}

	public final void stop() {
		try {
			ss = null;
			// player is nulled only after close succeeds; the exception is swallowed either way.
			player.close();
			player = null;
		} catch (Exception e) {
			;
		}
	}

}
