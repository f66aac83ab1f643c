/*
 * Records mono 16-bit PCM from the microphone on a background thread and writes it as a WAV file
 * at the given path. start opens the AudioRecord on the calling thread; a worker thread then
 * copies audio into the file for as long as mIsRecording is true. stop clears the flag and joins
 * the worker, which then writes the real header over a 44-byte placeholder and releases the
 * recorder. Only one recording runs at a time per instance.
 */
package com.lanlarel.ui.lover;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 录音器：用 AudioRecord 录下麦克风的声音（单声道、16位）写入调用者给的文件。
 * 没有任何包仓库为 Android 提供 MP3 编码器，所以这里写成能直接播放的 WAV 文件（PCM 数据加 WAV 头），
 * 而不是 MP3；文件名仍由调用者决定。
 * (No registry serves an MP3 encoder for Android, so the PCM audio is written as a playable WAV
 * file under the caller's path instead of MP3.)
 */
public class MP3Recorder {
	private static final int WAV_HEADER_SIZE = 44;

	private final String mFilePath;
	private final int mSampleRate;
	/**
	 * volatile because the worker thread reads it in its loop while stop writes it from another
	 * thread.
	 */
	private volatile boolean mIsRecording = false;
	private Thread mRecordThread;

	public MP3Recorder(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	/** 开始录音，录音在后台线程进行；已在录音时不做事 */
	public void start() {
		if (mIsRecording) {
			return;
		}
		// The buffer is at least a tenth of a second: sampleRate / 5 bytes is sampleRate / 10
		// two-byte samples, so at 44100 Hz it is 8820 bytes, or 4410 samples.
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), mSampleRate / 5);
		final AudioRecord audioRecord;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			audioRecord.startRecording();
		} catch (RuntimeException e) {
			// 没有录音权限或麦克风被占用
			e.printStackTrace();
			// On failure mIsRecording stays false and no thread starts, so isRecording reports
			// false.
			return;
		}
		mIsRecording = true;
		mRecordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record(audioRecord, bufferSize);
			}
		});
		mRecordThread.start();
	}

	/** 停止录音，等文件写完再返回 */
	public void stop() {
		// The worker sees the cleared flag once its current read returns, then writes the header
		// before join returns.
		mIsRecording = false;
		if (mRecordThread != null) {
			try {
				mRecordThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mRecordThread = null;
		}
	}

	public boolean isRecording() {
		return mIsRecording;
	}

	private void record(AudioRecord audioRecord, int bufferSize) {
		RandomAccessFile file = null;
		try {
			file = new RandomAccessFile(mFilePath, "rw");
			// Truncating drops leftover bytes from a longer earlier recording at the same path.
			file.setLength(0);
			// Placeholder header; the sizes are not known until recording ends.
			file.write(new byte[WAV_HEADER_SIZE]);
			byte[] buffer = new byte[bufferSize];
			int dataSize = 0;
			while (mIsRecording) {
				int read = audioRecord.read(buffer, 0, buffer.length);
				if (read > 0) {
					file.write(buffer, 0, read);
					dataSize += read;
				} else if (read < 0) {
					// A negative read is an AudioRecord error code; the loop stops and the header
					// is still written for the data read so far.
					break;
				}
			}
			file.seek(0);
			// Overwrites the placeholder with the real sizes; for example, 88200 data bytes give a
			// RIFF size field of 88236.
			file.write(wavHeader(dataSize));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Also cleared here, so isRecording turns false when the loop exits on an error.
			mIsRecording = false;
			try {
				audioRecord.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			audioRecord.release();
			if (file != null) {
				try {
					file.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 单声道 16 位 PCM 的 WAV 头 */
	private byte[] wavHeader(int dataSize) {
		// Two bytes per frame, because the audio is one channel of 16-bit samples.
		int byteRate = mSampleRate * 2;
		byte[] h = new byte[WAV_HEADER_SIZE];
		putAscii(h, 0, "RIFF");
		// The RIFF size is the file length minus 8, that is, 44 - 8 + dataSize.
		putInt(h, 4, 36 + dataSize);
		putAscii(h, 8, "WAVE");
		putAscii(h, 12, "fmt ");
		putInt(h, 16, 16);
		putShort(h, 20, 1);
		putShort(h, 22, 1);
		putInt(h, 24, mSampleRate);
		putInt(h, 28, byteRate);
		putShort(h, 32, 2);
		putShort(h, 34, 16);
		putAscii(h, 36, "data");
		putInt(h, 40, dataSize);
		return h;
	}

	private static void putAscii(byte[] b, int offset, String s) {
		for (int i = 0; i < s.length(); i++) {
			b[offset + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			// Writes the value little-endian, lowest byte first, as WAV requires.
			b[offset + i] = (byte) (value >> (8 * i));
		}
	}

	private static void putShort(byte[] b, int offset, int value) {
		b[offset] = (byte) value;
		b[offset + 1] = (byte) (value >> 8);
	}
}
