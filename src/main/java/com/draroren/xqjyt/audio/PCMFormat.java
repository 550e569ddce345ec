/*
 * Names the one sample format used for recording. It pairs the AudioFormat encoding passed to
 * AudioRecord with the bytes each frame takes, so a byte count divided by 2 gives frames: 3200
 * bytes is 1600 frames.
 */
package com.draroren.xqjyt.audio;

import android.media.AudioFormat;

/**
 * 录音的 PCM 格式：AudioRecord 的编码与每帧字节数
 */
public enum PCMFormat {
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT, 2);

    private final int audioFormat;
    private final int bytesPerFrame;

    PCMFormat(int audioFormat, int bytesPerFrame) {
        this.audioFormat = audioFormat;
        this.bytesPerFrame = bytesPerFrame;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }
}
