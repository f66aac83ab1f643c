/*
 * Holds no state; getInstanse ignores its argument and returns a new instance on every call.
 */
package com.lanlarel.ui.lover;

/**
 * 扩展录音器。情侣空间只取得实例并保存在字段中，录音由 MP3Recorder 完成。
 */
public class ExtAudioRecorder {

	public static ExtAudioRecorder getInstanse(boolean recordingCompressed) {
		return new ExtAudioRecorder();
	}
}
