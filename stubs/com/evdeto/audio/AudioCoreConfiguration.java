// Stand-in for the native AAC encoder's configuration: names the encoder type (only AAC), which AudioCoreJNI takes.
package com.evdeto.audio;

public class AudioCoreConfiguration {

	public enum EncoderType {
		AAC
	}

	final EncoderType mEncoderType;

	public AudioCoreConfiguration(EncoderType encoderType) {
		mEncoderType = encoderType;
	}
}
