// Stand-in for aacdecoder's PlayerCallback: the player events interface that AudioInfo implements; no AAC player drives it here.
package com.spoledge.aacdecoder;

public interface PlayerCallback {

	void playerStarted();

	void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs);

	void playerStopped(int perf);

	void playerException(Throwable error);

	void playerMetadata(String key, String value);
}
