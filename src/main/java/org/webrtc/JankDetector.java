/*
 * Counts frame-interval spikes and reports them in batches. onFrame is meant to be called once per
 * frame. Each gap between calls is compared with the moving average of the previous three gaps.
 * Spikes add to counters that the listener receives about once per detect interval, after which
 * the counters reset.
 */
package org.webrtc;

import android.os.SystemClock;

class JankDetector {
  private static final String TAG = "JankDetector";
  private static final int JANK_THRESHOLD = 83;

  private final int mDetectInterval;
  private final Listener mListener;
  private final MovingAverage mMovingAverage = new MovingAverage(3);
  private long mLastDetectTs = -1;
  private long mLastFrameTs = -1;
  private int mJankCount;
  private long mMaxJankTimestamp;
  private long mMaxJankDuration;
  private long mTotalJankDuration;

  JankDetector(int detectInterval, Listener listener) {
    mDetectInterval = detectInterval;
    mListener = listener;
  }

  public void onFrame() {
    long now = SystemClock.elapsedRealtime();
    // The first call only records timestamps, because there is no earlier frame to measure a gap
    // from.
    if (mLastDetectTs < 0 && mLastFrameTs < 0) {
      mLastFrameTs = now;
      mLastDetectTs = now;
      return;
    }

    // The average is read before the current gap is added, so the gap is compared only with
    // earlier gaps. For example, with earlier gaps of 33, 33 and 34 the average is 33, so a 100 ms
    // gap exceeds both 66 and 83 and counts as jank.
    long average = mMovingAverage.getAverageRoundedDown();
    long duration = now - mLastFrameTs;
    mLastFrameTs = now;
    mMovingAverage.addSample(duration);

    // A value of -1 means no earlier gap exists, so the second frame only seeds the average.
    if (average < 0) {
      return;
    }

    if (duration > 2 * average && duration > JANK_THRESHOLD) {
      // Jank detected
      if (mMaxJankDuration < duration) {
        mMaxJankDuration = duration;
        // This is wall-clock time, while the gaps use elapsedRealtime.
        mMaxJankTimestamp = System.currentTimeMillis();
      }
      mTotalJankDuration += duration;
      mJankCount++;
    }

    if (now - mLastDetectTs >= mDetectInterval) {
      mListener.onDetect(mJankCount, mMaxJankTimestamp, mMaxJankDuration, mTotalJankDuration);
      mJankCount = 0;
      mMaxJankTimestamp = 0;
      mMaxJankDuration = 0;
      mTotalJankDuration = 0;
      mLastDetectTs = now;
    }
  }

  // Moving average over the last mWindowSize samples.
  private static class MovingAverage {
    private final long[] mHistory;
    private final int mWindowSize;
    private long mCount;
    private long mSum;

    public MovingAverage(int windowSize) {
      mWindowSize = windowSize;
      mHistory = new long[windowSize];
    }

    public void addSample(long sample) {
      // The history is a ring buffer: once it is full, the oldest slot is subtracted from the sum
      // and then overwritten.
      long ind = mCount % mWindowSize;
      if (mCount >= mWindowSize) {
        mSum -= mHistory[(int) ind];
      }
      mHistory[(int) ind] = sample;
      mSum += sample;
      mCount++;
    }

    public long getAverageRoundedDown() {
      if (mCount == 0) {
        return -1;
      }
      return mSum / size();
    }

    public int getAverageRoundedToClosest() {
      if (mCount == 0) {
        return -1;
      }
      return (int) ((mSum + size() / 2) / size());
    }

    public float getUnroundedAverage() {
      if (mCount == 0) {
        return -1;
      }
      return (float) mSum / size();
    }

    public void reset() {
      mCount = 0;
      mSum = 0;
    }

    /**
     * The divisor is the number of samples held, which is capped at the window size.
     */
    private long size() {
      return Math.min(mCount, mWindowSize);
    }
  }

  public interface Listener {
    void onDetect(int count, long timestamp, long maxDuration, long totalDuration);
  }
}
