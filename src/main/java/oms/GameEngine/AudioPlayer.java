package oms.GameEngine;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Effects through a SoundPool, each loaded on its first use and played once loaded; music
 * through one MediaPlayer per channel. The sound flag gates effects and the music flag gates
 * music; both start on.
 */
public class AudioPlayer
{
	private Context context;
	private SoundPool pool;
	private SparseIntArray samples;
	private MediaPlayer[] players;
	private boolean musicOn = true, soundOn = true;

	public AudioPlayer(Context context)
	{
		this.context = context;
	}

	/**
	 * effects is the number of effect sounds (and of effect streams that may play at once),
	 * channels the number of music channels.
	 */
	public void setup(int effects, int channels)
	{
		this.pool = new SoundPool(effects, AudioManager.STREAM_MUSIC, 0);
		this.pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
		{
			@Override
			public void onLoadComplete(SoundPool pool, int sample, int status)
			{
				if (status == 0) pool.play(sample, 1f, 1f, 1, 0, 1f);
			}
		});
		this.samples = new SparseIntArray(effects);
		this.players = new MediaPlayer[channels];
	}

	/**
	 * The pool mixes the streams itself, so channel does not select one.
	 */
	public void playEffect(int channel, int resId)
	{
		if (!this.soundOn) return;
		int sample = this.samples.get(resId);
		if (sample == 0) this.samples.put(resId, this.pool.load(this.context, resId, 1));
		else this.pool.play(sample, 1f, 1f, 1, 0, 1f);
	}

	/**
	 * Frees effect resId; its next playEffect loads it again.
	 */
	public void release(int resId)
	{
		int sample = this.samples.get(resId);
		if (sample == 0) return;
		this.pool.unload(sample);
		this.samples.delete(resId);
	}

	/**
	 * Replaces the music of channel.
	 */
	public void playMusic(int channel, int resId, boolean loop)
	{
		if (!this.musicOn) return;
		this.stop(channel);
		this.players[channel] = MediaPlayer.create(this.context, resId);
		if (this.players[channel] == null) return;
		this.players[channel].setLooping(loop);
		this.players[channel].start();
	}

	public void stop(int channel)
	{
		if (this.players[channel] == null) return;
		this.players[channel].release();
		this.players[channel] = null;
	}

	public void pause()
	{
		if (this.pool != null) this.pool.autoPause();
		if (this.players == null) return;
		for (MediaPlayer player : this.players) if (player != null && player.isPlaying()) player.pause();
	}

	public void resume()
	{
		if (this.pool != null) this.pool.autoResume();
		if (this.players == null) return;
		for (MediaPlayer player : this.players) if (player != null && !player.isPlaying()) player.start();
	}

	/**
	 * Frees every effect and every music channel.
	 */
	public void release()
	{
		for (int i = 0; i < this.players.length; i++) this.stop(i);
		this.pool.release();
		this.samples.clear();
	}

	public boolean isMusicOn() { return this.musicOn; }

	public void setMusicOn(boolean on) { this.musicOn = on; }

	public boolean isSoundOn() { return this.soundOn; }

	public void setSoundOn(boolean on) { this.soundOn = on; }
}
