/*
 * Records mono 16-bit audio from the microphone at 44100 Hz and hands it to an AudioEncodeThread
 * that writes MP3 to the given file. start prepares the AudioRecord and encoder, then a reader
 * thread loops while isRecording, queuing each read chunk for encoding and showing its loudness on
 * the progress bar. stop only clears the flag; the reader thread then stops and releases the
 * recorder and sends message 1 so the encoder drains, flushes and closes.
 */
package com.draroren.xqjyt.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.widget.ProgressBar;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;//单声道
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    private AudioEncodeThread encodeThread;
    private AudioRecord audioRecord = null;
    /**
     * volatile because stop writes it from the caller's thread while the reader thread polls it.
     */
    private volatile boolean isRecording = false;

    private int bufferSize;
    /**
     * 自定义 每160帧作为一个周期，通知一下需要进行编码
     */
    private static final int FRAME_COUNT = 160;
    private short[] audioBuffer;
    private File outputFile;
    private ProgressBar progressBar;
    /*实现录音过程中获取当期录
   *  音信号振幅的状态，从而实
   *   现动态显示录音状态*/
    private int volume;

    /**
     * 设置进度条
     * @param progressBar
     */
    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;

        this.progressBar.setIndeterminate(false);//设置是否不明确
        this.progressBar.setMax(getMaxProgress());//设置进度最大值

    }

    public int getMaxProgress() {
        return 1000;
    }

    public void stop() {
        isRecording = false;
    }

    public AudioRecorder(File recordFile){
        outputFile=recordFile;
    }


    /**
     * A second call while recording does nothing. setProgressBar must be called first, since every
     * successful read updates progressBar.
     */
    public void start() throws IOException {
        if (!isRecording) {
            prepare();
            audioRecord.startRecording();
            isRecording = true;
            new Thread(){
                @Override
                public void run() {
                    //设置线程权限
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    while (isRecording) {
                        int readSize = audioRecord.read(audioBuffer, 0, bufferSize);
                        if (readSize > 0) {
                            encodeThread.enqueue(audioBuffer, readSize);
                            updateVolume(audioBuffer, readSize);
                        }
                    }
                    // Reached only after stop; message 1 is sent afterwards, so no further chunks
                    // are queued while the encoder drains.
                    audioRecord.stop();
                    audioRecord.release();
                    audioRecord = null;
                    Message msg = Message.obtain(encodeThread.getHandler(), 1);
                    msg.sendToTarget();
                }

                /**
                 * 更新音量大小
                 * @param audioBuffer
                 * @param readSize
                 */
                private void updateVolume(short[] audioBuffer, int readSize) {
                    long v = 0;
                    for (int i = 0; i < readSize; i++) {
                        v += (audioBuffer[i] * audioBuffer[i]);
                    }
                    if (readSize > 0) {
                        // Root mean square of the samples, with integer division: samples 300 and
                        // -400 give (90000+160000)/2 = 125000 and a volume of about 353, on a bar
                        // whose maximum is 1000. Each square of a short fits in an int.
                        double mean = v / readSize;
                        volume = (int) Math.sqrt(mean);
                        progressBar.setProgress(volume);
                    }
                }
            }.start();
        }
    }


    private void prepare() throws IOException {
        /**
         * 计算最小录音缓冲区大小
         * 采样率：44.1KHz
         * 采样位数：16bit
         */
        int minBufferSize = AudioRecord.getMinBufferSize(
                DEFAULT_SAMPLING_RATE,
                DEFAULT_CHANNEL_CONFIG,
                DEFAULT_AUDIO_FORMAT.getAudioFormat());

        int bytesPerFrame = DEFAULT_AUDIO_FORMAT.getBytesPerFrame();
        // With 2 bytes per frame, a minimum of 3584 bytes is 1792 frames; 1792 % 160 = 32, so 128
        // frames are added, giving 1920 frames and 3840 bytes.
        int frameSize = minBufferSize / bytesPerFrame;
        // 将帧数向上取整为FRAME_COUNT的整数倍
        if (frameSize % FRAME_COUNT != 0) {
            frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
            minBufferSize = frameSize * bytesPerFrame;
        }
        /*指定audio总的buffer大小
        * minBufferSize有可用的最小buffer大小，
        *  但不保证一定以这个为最小单位进行采样
        *  */
        bufferSize = minBufferSize;

        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                DEFAULT_SAMPLING_RATE,
                DEFAULT_CHANNEL_CONFIG,
                DEFAULT_AUDIO_FORMAT.getAudioFormat(),
                bufferSize);
        // Holds bufferSize shorts, and each read asks for up to bufferSize of them.
        audioBuffer = new short[bufferSize];
        // The encoder is initialised before the encode thread starts, so its first encode call
        // finds it ready.
        LameUtil.init(DEFAULT_SAMPLING_RATE, 1, DEFAULT_SAMPLING_RATE, 32, 7);

        //在独立线程中执行mp3编码
        encodeThread = new AudioEncodeThread(outputFile, bufferSize);
        encodeThread.start();
        // getHandler blocks until the thread started on the line above has built its handler, so
        // start must stay before it; notifications then arrive on the encode thread.
        audioRecord.setRecordPositionUpdateListener(encodeThread, encodeThread.getHandler());

        // Every 160 frames the recorder calls onPeriodicNotification, which encodes one queued
        // chunk.
        audioRecord.setPositionNotificationPeriod(FRAME_COUNT);
    }

}
