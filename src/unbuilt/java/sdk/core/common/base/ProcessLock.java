/*
 * Two separate cross-process locks on files whose paths come from UploadHelper:
 * acquireBlockingLock waits until its file's lock is granted, while tryAcquireLock returns at
 * once, reporting whether it got the other file's lock. Each side creates its File and FileChannel
 * on first use and keeps them, with the lock, in static fields shared by all callers. The matching
 * release method drops the lock and then closes the channel, so the next acquire reopens it. All
 * four methods are synchronized on the class, so threads of one process take turns on this state.
 */
package sdk.core.common.base;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import sdk.core.common.upload.UploadHelper;

/**
 * File based locks: one acquired blocking, one acquired without waiting.
 */
public class ProcessLock {

  public static File blockingLockFile;
  public static FileChannel blockingChannel;
  public static FileLock blockingLock;

  public static File tryLockFile;
  public static FileChannel tryLockChannel;
  public static FileLock tryLockHeld;

  public static synchronized void acquireBlockingLock() {
    Logger.trace();

    if(blockingLockFile == null){
      blockingLockFile = new File(UploadHelper.getBlockingLockFilePath());
    }

    // If the file cannot be created or opened, the method returns without taking the lock.
    if (!blockingLockFile.exists()) {
      try {
        blockingLockFile.createNewFile();
      } catch (Exception e) {
        return;
      }
    }

    if (blockingChannel == null) {
      try {
        blockingChannel = new RandomAccessFile(blockingLockFile,"rw").getChannel();
      } catch (Exception e) {
        return;
      }
    }
    try {
      // lock() waits until no other process holds a lock on the file; any Throwable is swallowed,
      // leaving blockingLock unchanged.
      blockingLock = blockingChannel.lock();
    } catch (Throwable e) {
    }
  }

  public static synchronized void releaseBlockingLock() {
    Logger.trace();

    if (blockingLock != null) {
      try {
        blockingLock.release();
      } catch (Exception ignored) {
      } finally {
        // Clearing the field in finally means a failed release still lets the next acquire lock
        // afresh.
        blockingLock = null;
      }
    }

      if (blockingChannel != null) {
      try {
          blockingChannel.close();
      } catch (Exception ignored) {
      } finally {
          blockingChannel = null;
      }
    }
  }

  public static synchronized boolean tryAcquireLock() {
    Logger.trace();

    boolean acquire = false;

        if(tryLockFile == null){
      tryLockFile = new File(UploadHelper.getTryLockFilePath());
    }

        if (!tryLockFile.exists()) {
      try {
          tryLockFile.createNewFile();
      } catch (Exception e) {
        return acquire;
      }
    }

    if (tryLockChannel == null) {
      try {
          tryLockChannel = new RandomAccessFile(tryLockFile,"rw").getChannel();
      } catch (Exception e) {
        return acquire;
      }
    }

    try {
      // tryLock() returns null when another process holds the lock, so acquire stays false.
      FileLock fileLock = tryLockChannel.tryLock();
      if(fileLock != null){
        tryLockHeld = fileLock;
        acquire = true;
      }
    } catch (Throwable ignore) {
    }

    return acquire;
  }

  public static synchronized void releaseTryLock() {
    Logger.trace();

   if (tryLockHeld != null) {
        try {
          tryLockHeld.release();
        } catch (Exception ignored) {
        } finally {
          tryLockHeld = null;
        }
      }

    if (tryLockChannel != null) {
      try {
          tryLockChannel.close();
      } catch (Exception ignored) {
      } finally {
          tryLockChannel = null;
      }
    }
  }
}
