package com.lanlarel.ui.lover;

/**
 * 录音器。聊天录音由 MP3Recorder 完成；情侣空间只创建本对象并保存在字段中。
 */
public class AudioRecorder {
}
