// Stand-in for the native AAC encoder (JNI): no codec can be had here, so encode() passes the PCM through unencoded and the recorder's file holds raw 16-bit PCM.
package com.evdeto.audio;

public class AudioCoreJNI {

	private static final AudioCoreJNI sInstance = new AudioCoreJNI();

	private boolean mInitialized;

	public static AudioCoreJNI getInstance() {
		return sInstance;
	}

	public synchronized void initialize(AudioCoreConfiguration configuration) {
		mInitialized = configuration != null && configuration.mEncoderType != null;
	}

	public synchronized boolean isInitialized() {
		return mInitialized;
	}

	/** Bytes the output buffer needs for that many 16-bit samples: the PCM itself. */
	public int getOutputBufferSize(int samples) {
		return samples * 2;
	}

	/** Copies the PCM into out and returns the bytes written (0 for no input). */
	public int encode(byte[] pcm, int off, int len, byte[] out) {
		if (len <= 0) {
			return 0;
		}
		int n = Math.min(len, out.length);
		System.arraycopy(pcm, off, out, 0, n);
		return n;
	}

	/** Nothing is held back, so there is nothing to flush. */
	public byte[] flush() {
		return null;
	}

	public synchronized void close() {
		mInitialized = false;
	}
}
