/*
 * Runs a looper thread that turns queued 16-bit PCM chunks into MP3 bytes with LameUtil and
 * appends them to a file. The recording side calls enqueue from its own thread, the AudioRecord
 * delivers onPeriodicNotification through this thread's handler so each period encodes one chunk,
 * and message 1 drains what is left, flushes the encoder, closes the file and ends the loop.
 * getHandler blocks until run has created the handler, so start must be called first.
 */
package com.draroren.xqjyt.audio;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 负责音频编码，将PCM数据编码为MP3并写入文件
 */
public class AudioEncodeThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
    private EncodeHandler handler;
    /**
     * Counted down once in run after the handler exists; getHandler waits on it.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Synchronized because enqueue runs on the recording thread while encodeNext removes entries
     * on this thread.
     */
    private List<PcmBuffer> pendingBuffers = Collections
            .synchronizedList(new ArrayList<PcmBuffer>());
    private byte[] mp3Buffer;
    private FileOutputStream outputStream;

    public AudioEncodeThread(File file, int bufferSize) throws FileNotFoundException {
        outputStream = new FileOutputStream(file);
        // Sized from the chunk length, e.g. a bufferSize of 3840 gives 7200 + 3840*2*1.25 = 16800
        // bytes.
        mp3Buffer = new byte[(int) (7200 + (bufferSize * 2 * 1.25))];
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new EncodeHandler(this);
        readyLatch.countDown();
        Looper.loop();
    }

    /**
     * Handler消息处理器，负责处理编码线程中的异步所发送来的编码消息
     */
    static class EncodeHandler extends Handler {
        WeakReference<AudioEncodeThread> owner;

        public EncodeHandler(AudioEncodeThread encodeThread) {
            owner = new WeakReference<AudioEncodeThread>(encodeThread);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // PreCon
                AudioEncodeThread threadRef = owner.get();

                // Job
                while (threadRef.encodeNext() > 0) {
                }
                // Drops queued periodic notifications so nothing encodes after the flush.
                removeCallbacksAndMessages(null);
                threadRef.flushAndClose();
                // PostCon
                getLooper().quit();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 等待编码线程启动后返回其Handler
     */
    public Handler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return handler;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    /**
     * 该方法会被反复执行<br / >
     * 每160帧数据被调用一次<br / >
     * 因为：<br / >setPositionNotificationPeriod(160);<br / >
     */
    @Override

    public void onPeriodicNotification(AudioRecord recorder) {
        encodeNext();
    }

    private int encodeNext() {
        int result = 0;
        if (pendingBuffers.size() > 0) {
            PcmBuffer audio = pendingBuffers.remove(0);
            short[] buffer = audio.getSamples();
            // Returning the sample count lets the drain loop in handleMessage tell an empty queue
            // (0) from work done.
            result = audio.getLength();
            // The same mono samples are passed as both left and right input.
            int encodedSize = LameUtil.encode(buffer, buffer, result, mp3Buffer);
            if (encodedSize > 0) {
                try {
                    outputStream.write(mp3Buffer, 0, encodedSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    private void flushAndClose() {
        int flushResult = LameUtil.flush(mp3Buffer);
        if (flushResult > 0) {
            try {
                outputStream.write(mp3Buffer, 0, flushResult);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                LameUtil.close();
            }
        }
    }

    public void enqueue(short[] rawAudio, int readSize) {
        pendingBuffers.add(new PcmBuffer(rawAudio, readSize));
    }

    private class PcmBuffer {
        private short[] samples;
        private int length;

        public PcmBuffer(short[] rawAudio, int readSize) {
            // Copied because the recorder reuses one array for every read; without the copy,
            // queued chunks would be overwritten by later reads.
            samples = rawAudio.clone();
            length = readSize;
        }

        public short[] getSamples() {
            return samples;
        }

        public int getLength() {
            return length;
        }
    }
}
